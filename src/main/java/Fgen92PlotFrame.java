import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.text.NumberFormat;

/**
 * Class to control properties of frame for auto covariance plot
 */
public class Fgen92PlotFrame
    extends Frame {

  /** font used for drawing */
  protected Font font = new Font("Monospaced", Font.PLAIN, 12);
  /** background color */
  protected Color bgColor = new Color(255, 255, 255);
  /** number format */
  protected NumberFormat nf = NumberFormat.getInstance();

  /**
   * constructor to initialize the form
   */
  public Fgen92PlotFrame() {
    // Caps printed values at four fractional digits; the format is shared through the protected
    // field, so changing it affects every user of nf.
    nf.setMaximumFractionDigits(4);
    initComponents();
    pack();
  }

  /**
   * Method to initialize components
   */
  private void initComponents() {
    iCanvas = new Fgen92IcovCanvas();
    jCanvas = new Fgen92JcovCanvas();

    // Closing the window only disposes this frame; it does not exit the program.
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        exitForm(evt);
      }
    });

    iCanvas.setName("canvas6"); // NOI18N

    jCanvas.setName("canvas7"); // NOI18N

    // Frame uses BorderLayout by default, so the two canvases stack top and bottom with nothing in
    // the center.
    add(iCanvas, java.awt.BorderLayout.NORTH);
    add(jCanvas, java.awt.BorderLayout.SOUTH);
  }

  /**
   * Method to close the form
   * @param evt the event
   */
  private void exitForm(java.awt.event.WindowEvent evt) {
    dispose();
  }

  /**
   * Method to initialize info and canvas
   */
  public void initComponentsWithData() {
    setTitle("Auto Covarance");
    // Two 330-pixel canvases take 660 of the 700-pixel height, leaving the rest for the frame
    // decorations.
    setSize(510, 700);
    iCanvas.setSize(510, 330);
    jCanvas.setSize(510, 330);
    iCanvas.repaint();
    jCanvas.repaint();
  }

  private Fgen92IcovCanvas iCanvas;
  private Fgen92JcovCanvas jCanvas;

}
