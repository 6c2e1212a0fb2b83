/*
 * Opens the autocovariance window and counts blue pixels, the curve colour of Fgen92IcovCanvas, on
 * the x and y canvases after a 2-D run and a 1-D run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import org.junit.Test;

/**
 * Tests of the autocovariance window: each canvas draws its direction's curve.
 */
public class Fgen92PlotFrameTest {

  /** Paints on the event thread, as the program does, since the canvases share frame.nf. */
  static int curvePixels(Canvas canvas) throws Exception {
    BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(),
        BufferedImage.TYPE_INT_RGB);
    EventQueue.invokeAndWait(() -> canvas.paint(image.getGraphics()));
    int count = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        count += image.getRGB(x, y) == Color.blue.getRGB() ? 1 : 0;
      }
    }
    return count;
  }

  @Test
  public void canvasesPlotXAndYAutocovariances() throws Exception {
    Fgen92PlotFrame frame = new Fgen92PlotFrame();
    frame.initComponentsWithData();
    frame.setVisible(true);
    Canvas x = (Fgen92IcovCanvas) frame.getComponent(0);
    Canvas y = (Fgen92JcovCanvas) frame.getComponent(1);
    assertEquals(330, x.getHeight());

    // The canvases read fgen92 each time they paint, so runs made after the window opens are what
    // they draw.
    fgen92Test.generate(15, 64, 32, 64, 32, 1, 4.);
    assertTrue(curvePixels(x) > 300);
    assertTrue(curvePixels(y) > 300);
    // With full y 1 the y canvas has NFULL[1]-1 = 0 lags and stops after its title, so no blue is
    // drawn.
    fgen92Test.generate(15, 64, 1, 64, 1, 1, 4.);
    assertTrue(curvePixels(x) > 300);
    assertEquals("no y direction in a 1-D field", 0, curvePixels(y));
    frame.dispose();
  }
}
