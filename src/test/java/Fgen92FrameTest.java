/*
 * Drives Fgen92Frame as main does, from a temporary parameter file, and checks the fields, the
 * canvas scaling, the results text and the statuses 3, 4 and 5 left in fgen92.status. Generate is
 * pressed by calling the button's listener on the event thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;

/**
 * Tests of the main window as main builds it: reading the parameter file, Generate, and the
 * error statuses 3, 4 and 5.
 */
public class Fgen92FrameTest {

  /**
   * The trailing words on the first and last lines check that only each line's first word is kept;
   * "1.50" checks that a field shows the file's text until Generate rewrites it as 1.5.
   */
  static final String[] PARAMETERS = {"40 truncated x", "20", "1.50", "2.0", "5.0", "2.0", "0.0",
      "1", "6.0", "4.0", "15", "64", "32 full y"};

  static Fgen92Frame open(String... lines) throws Exception {
    File file = File.createTempFile("fgen92", ".gen");
    file.deleteOnExit();
    Files.write(file.toPath(), Arrays.asList(lines));
    Fgen92Frame frame = new Fgen92Frame(file.getPath());
    frame.setVisible(true);
    return frame;
  }

  static void clickGenerate(Fgen92Frame frame) throws Exception {
    // invokeAndWait blocks until generate has finished; the null event is never read by the
    // listener.
    EventQueue.invokeAndWait(() -> frame.generateButton.getActionListeners()[0].actionPerformed(null));
  }

  @Test
  public void generateShowsFieldParametersAndResults() throws Exception {
    Fgen92Frame frame = open(PARAMETERS);
    assertEquals("1.50", frame.fields[2].getText());
    clickGenerate(frame);
    assertEquals(0, fgen92.status);
    assertEquals(40, fgen92.NTRUNC[0]);
    assertEquals(20, frame.canvas.yBoxes);
    assertEquals((fgen92.HFLD[7][3][0] - fgen92.min) / (fgen92.max - fgen92.min),
        frame.canvas.cData[7][3], 1e-12);
    // The model x extent that generate sets is 40 nodes times spacing 1.5, that is 60.
    assertEquals(60., frame.canvas.getXCoordFromPixelPos(frame.canvas.xUsedLen), 1e-9);
    double[] used = fgen92.getParameters();
    for (int i = 0; i < used.length; i++) {
      // After a run every field is rewritten from getParameters, whole numbers without a fraction.
      assertEquals(used[i], Double.parseDouble(frame.fields[i].getText()), 0.);
    }
    assertEquals("1.5", frame.fields[2].getText());
    assertTrue(frame.results.getText().contains("Output variance              " + fgen92.oHvar));
    frame.dispose();
  }

  @Test
  public void unreadableFileLeavesFieldsEmpty() throws Exception {
    // The missing directory raises FileNotFoundException, giving status 3 with no field filled.
    Fgen92Frame frame = new Fgen92Frame(new File("no such dir", "fgen92.gen").getPath());
    assertEquals(3, fgen92.status);
    assertEquals("", frame.fields[0].getText());
    frame.dispose();
    // With 12 lines readLine returns null for the thirteenth, giving status 4; fields are only
    // filled after all 13 are read, so all stay empty.
    frame = open(Arrays.copyOf(PARAMETERS, 12));
    assertEquals(4, fgen92.status);
    assertEquals("", frame.fields[0].getText());
    frame.dispose();
  }

  @Test
  public void emptyFieldGivesNumberFormatErrorAndNoField() throws Exception {
    Fgen92Frame frame = open(PARAMETERS);
    // An empty variance fails Double.parseDouble, so generate sets status 5 and stops before any
    // field is drawn.
    frame.fields[5].setText("");
    clickGenerate(frame);
    assertEquals(5, fgen92.status);
    assertTrue(frame.canvas.isClear);
    frame.dispose();
  }
}
