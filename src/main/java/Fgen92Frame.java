import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;

/**
 * Main window of the program: the 13 parameters read from the parameter file, the generated
 * field on a Fgen92Canvas, the run's results, and the autocovariance plots
 */
public class Fgen92Frame
    extends Frame {

  /** parameter labels, in fgen92.getParameters() order */
  private static final String[] LABELS = {"Truncated x", "Truncated y", "Spacing x",
      "Spacing y", "Mean", "Variance", "Nugget", "Type (1 Gauss, 2 exp)", "Scale x", "Scale y",
      "Seed", "Full x", "Full y"};
  /** number format of the mouse readout */
  protected NumberFormat nf = NumberFormat.getInstance();

  /**
   * Starts the program on the parameter file named by the first argument, else fgen92.gen
   * @param args the command line
   */
  public static void main(String[] args) {
    // Without an argument the parameter file is read from fgen92.gen in the working directory.
    new Fgen92Frame(args.length > 0 ? args[0] : "fgen92.gen").setVisible(true);
  }

  /**
   * constructor to initialize the form and read the parameter file
   * @param fileName the parameter file
   */
  public Fgen92Frame(String fileName) {
    nf.setMaximumFractionDigits(4);
    initComponents();
    // Has to follow initComponents, which creates the text fields that readParameters fills.
    readParameters(fileName);
    // Sized after the fields are filled so the layout fits their text.
    pack();
  }

  /**
   * Method to initialize components
   */
  private void initComponents() {
    canvas = new Fgen92Canvas();
    fields = new TextField[LABELS.length];
    results = new TextArea("", 16, 52, TextArea.SCROLLBARS_BOTH);
    generateButton = new Button("Generate");
    autoCovButton = new Button("Auto Covariance");
    scheme = new Choice();
    readout = new Label();
    Panel parameters = new Panel(new GridLayout(LABELS.length, 2));
    Panel buttons = new Panel();
    Panel side = new Panel(new BorderLayout());

    setTitle("FGEN - random field generator");
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        System.exit(0);
      }
    });

    for (int i = 0; i < LABELS.length; i++) {
      fields[i] = new TextField(10);
      parameters.add(new Label(LABELS[i]));
      parameters.add(fields[i]);
    }
    results.setEditable(false);
    results.setFont(new Font("Monospaced", Font.PLAIN, 12));

    generateButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        generate();
      }
    });
    autoCovButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        Fgen92PlotFrame plot = new Fgen92PlotFrame();
        plot.initComponentsWithData();
        plot.setVisible(true);
      }
    });
    scheme.add("Smooth");
    scheme.add("5 % steps");
    scheme.add("10 % steps");
    // The items follow SHADE_SMOOTH, SHADE_5_PER and SHADE_10_PER, which are consecutive.
    scheme.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        canvas.setColorScheme(Fgen92Canvas.SHADE_SMOOTH + scheme.getSelectedIndex(), 0);
      }
    });

    canvas.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseMoved(java.awt.event.MouseEvent evt) {
        canvasMouseMoved(evt);
      }
    });
    canvas.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseExited(java.awt.event.MouseEvent evt) {
        canvas.clearVertSlider();
        canvas.clearHorizSlider();
      }
    });

    buttons.add(generateButton);
    buttons.add(autoCovButton);
    buttons.add(scheme);
    side.add(parameters, BorderLayout.NORTH);
    side.add(results, BorderLayout.CENTER);
    side.add(buttons, BorderLayout.SOUTH);
    add(side, BorderLayout.WEST);
    add(canvas, BorderLayout.CENTER);
    add(readout, BorderLayout.SOUTH);
  }

  /**
   * Method to read the 13 parameters, the first word of each line, into the fields; sets
   * fgen92.status to 3 if the file can't be opened and to 4 if a line can't be read
   * @param fileName the parameter file
   */
  private void readParameters(String fileName) {
    String[] values = new String[LABELS.length];
    try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
      for (int i = 0; i < values.length; i++) {
        String line = in.readLine();
        if (line == null) {
          throw new IOException("missing line " + (i + 1));
        }
        // Only the first whitespace-separated word counts, so "40 truncated x" gives "40".
        // Trimming first keeps leading blanks from giving an empty first word. A blank line gives
        // "", which generate later rejects with status 5.
        values[i] = line.trim().split("\\s+")[0];
      }
    } catch (FileNotFoundException e) {
      fgen92.status = 3;
      return;
    } catch (IOException e) {
      fgen92.status = 4;
      return;
    }
    // The fields are set only once all 13 lines have been read, so a short file leaves every field
    // empty.
    for (int i = 0; i < values.length; i++) {
      fields[i].setText(values[i]);
    }
  }

  /**
   * Method telling which parameters are whole numbers: sizes, type and seed
   * @param i the parameter index
   * @return true for a whole number
   */
  private static boolean isWhole(int i) {
    // Indices 0 and 1 are the truncated sizes, 7 the type, and 10 to 12 the seed and full sizes.
    // These go through Integer.parseInt, so "40.0" fails with status 5.
    return i < 2 || i == 7 || i > 9;
  }

  /**
   * Method to generate a field from the fields' values and show it with the run's results
   */
  private void generate() {
    double[] p = new double[LABELS.length];
    try {
      for (int i = 0; i < p.length; i++) {
        String text = fields[i].getText().trim();
        // Empty or non-numeric text throws here, and the run stops before the generator is called.
        p[i] = isWhole(i) ? Integer.parseInt(text) : Double.parseDouble(text);
      }
    } catch (NumberFormatException e) {
      fgen92.status = 5;
      canvas.printErrorInfo();
      return;
    }
    int tx = (int) p[0];
    int ty = (int) p[1];
    canvas.printProgressMessage();
    // The third dimension is always fixed: full and truncated size 1, spacing 1, scale 0. Argument
    // order is seed, full sizes, truncated sizes, spacings, mean, variance, nugget, type, scales.
    fgen92.setPara_cal((int) p[10], new int[] {(int) p[11], (int) p[12], 1}, new int[] {tx, ty, 1},
        new double[] {p[2], p[3], 1.}, p[4], p[5], p[6], (int) p[7], new double[] {p[8], p[9], 0.});
    // A nonzero status is an abort, for example 1 when the full field is out of bounds and 2 when
    // the truncated size exceeds the full one. No field is drawn in that case.
    if (fgen92.status != 0) {
      canvas.printErrorInfo();
      return;
    }
    // Must run before normalize, which maps fgen92.min..max onto 0..1.
    fgen92.setMinMax();
    // One whole box per truncated node.
    int box = Math.max(1, 500 / Math.max(tx, ty));
    canvas.setCanvasSize(tx * box + 50, ty * box + 25);
    canvas.setBoxNum(tx, ty);
    // Model extent is nodes times spacing, so 40 nodes at 1.5 span 0..60.
    canvas.setModelCoords(0, 0, tx * p[2], ty * p[3]);
    canvas.normalize();

    // Shows the values the generator actually used. "1.50" comes back as "1.5", and whole numbers
    // are shown without ".0".
    double[] used = fgen92.getParameters();
    for (int i = 0; i < used.length; i++) {
      fields[i].setText(isWhole(i) ? String.valueOf((int) used[i]) : String.valueOf(used[i]));
    }
    showResults();
    // Packed again because the canvas size has just changed.
    pack();
    canvas.repaint();
  }

  /**
   * Method to list the results for H that fgen92 stores, in its console labels
   */
  private void showResults() {
    String nodes = "", lengths = "";
    for (int i = 0; i < fgen92.NDIM; i++) {
      nodes += " " + fgen92.hNodePerCorLen[i];
      lengths += " " + fgen92.hCorLenPerField[i];
    }
    String text = "Nodes per correlation length  " + nodes
        + "\nCorrelation lengths per field" + lengths
        + "\nSpectral densities at (0,0)  " + fgen92.hSpecDense[0]
        + "\n                   at (N,0)  " + fgen92.hSpecDense[1]
        + (fgen92.NDIM > 1 ? "\n                   at (0,N)  " + fgen92.hSpecDense[2] : "")
        + "\nTotal input variance         " + fgen92.hVout
        + "\nIntegrated spectrum          " + fgen92.hInt
        + "\nSpectral content (%)         " + fgen92.hCont
        + "\nSpectral content losses (%)"
        + "\n   at (0,0)                  " + fgen92.hCont0
        + "\n   in truncation             " + fgen92.hTrunc
        + "\nOutput mean                  " + fgen92.hAvg
        + "\nOutput variance              " + fgen92.oHvar
        + "\nOutput standard deviation    " + fgen92.hStd
        + "\nField min                    " + fgen92.min
        + "\nField max                    " + fgen92.max;
    results.setText(text);
  }

  /**
   * Method to follow the mouse over the field with the sliders and the readout
   * @param evt the event
   */
  private void canvasMouseMoved(java.awt.event.MouseEvent evt) {
    // Without a successful run, HFLD may not hold the field that is drawn.
    if (fgen92.status != 0 || canvas.isClear) {
      return;
    }
    int x = evt.getX();
    int y = evt.getY();
    canvas.updateVertSliderDisplay(x, y);
    canvas.updateHorizSliderDisplay(x, y);
    // A negative model index means the pointer is off the field, so no value is shown.
    int i = canvas.getXModelCoord(x);
    int j = canvas.getYModelCoord(y);
    readout.setText("x = " + nf.format(canvas.getXCoordFromPixelPos(x))
        + "   y = " + nf.format(canvas.getYCoordFromPixelPos(y))
        + (i < 0 || j < 0 ? "" : "   value = " + nf.format(fgen92.HFLD[i][j][0])));
  }

  Fgen92Canvas canvas;
  TextField[] fields;
  TextArea results;
  Button generateButton;
  private Button autoCovButton;
  private Choice scheme;
  private Label readout;

}
