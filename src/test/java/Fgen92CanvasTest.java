/*
 * Checks the field canvas against fgen92's static state: each test runs the generator through
 * fgen92Test.generate, then sizes a canvas as Fgen92Frame.generate does and reads its cData,
 * paints it into an offscreen image, or moves its cross-section markers. fgen92's arrays are
 * static, so a later generate call changes what an already built canvas paints, and the abort test
 * relies on that.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import org.junit.Test;

/**
 * Tests of the field canvas: normalization of the generated field and what paint draws.
 */
public class Fgen92CanvasTest {

  /** Sizes the canvas as Fgen92Frame does: one box of the given side per truncated node. */
  static Fgen92Canvas canvasFor(int box) {
    Fgen92Canvas canvas = new Fgen92Canvas();
    // With 40 by 20 truncated nodes and box 10 this asks for 450 by 225 pixels: 40*10+50 wide and
    // 20*10+25 high.
    canvas.setCanvasSize(fgen92.NTRUNC[0] * box + 50, fgen92.NTRUNC[1] * box + 25);
    canvas.setBoxNum(fgen92.NTRUNC[0], fgen92.NTRUNC[1]);
    // setMinMax has to run before normalize, in Fgen92Frame's order, so cData is scaled by this
    // run's min and max.
    fgen92.setMinMax();
    canvas.normalize();
    return canvas;
  }

  static BufferedImage paint(Fgen92Canvas canvas) {
    BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(),
        BufferedImage.TYPE_INT_RGB);
    // Painting straight into the image's Graphics needs no window on screen.
    canvas.paint(image.getGraphics());
    return image;
  }

  @Test
  public void normalizeMapsFieldMinToZeroAndMaxToOne() {
    // Seed 15, a 64 by 32 full field, 40 by 20 truncated nodes, Gaussian type and scale 4.
    fgen92Test.generate(15, 64, 32, 40, 20, 1, 4.);
    Fgen92Canvas canvas = canvasFor(10);
    // Both searches start at node (0,0) and keep the first node holding the extreme value.
    int[] lo = {0, 0}, hi = {0, 0};
    for (int i = 0; i < 40; i++) {
      for (int j = 0; j < 20; j++) {
        if (fgen92.HFLD[i][j][0] < fgen92.HFLD[lo[0]][lo[1]][0]) {
          lo = new int[] {i, j};
        }
        if (fgen92.HFLD[i][j][0] > fgen92.HFLD[hi[0]][hi[1]][0]) {
          hi = new int[] {i, j};
        }
      }
    }
    assertEquals(0., canvas.cData[lo[0]][lo[1]], 0.);
    assertEquals(1., canvas.cData[hi[0]][hi[1]], 0.);

    // A constant field has min equal to max, and cData is then expected to be 0 at every node
    // rather than a division result.
    for (int i = 0; i < 40; i++) {
      for (int j = 0; j < 20; j++) {
        fgen92.HFLD[i][j][0] = 3.;
      }
    }
    canvas = canvasFor(10);
    for (int i = 0; i < 40; i++) {
      for (int j = 0; j < 20; j++) {
        assertEquals(0., canvas.cData[i][j], 0.);
      }
    }
  }

  @Test
  public void paintDrawsFieldColoursWithLargeAndSmallBoxes() {
    fgen92Test.generate(15, 64, 32, 40, 20, 1, 4.);
    // Each box is sampled at its centre, for box 10 node (7,3) at pixel (75,35).
    for (int box : new int[] {10, 2}) {  // fillRect above 9 pixels a box, a pixel array below
      Fgen92Canvas canvas = canvasFor(box);
      BufferedImage image = paint(canvas);
      for (int i = 0; i < 40; i++) {
        for (int j = 0; j < 20; j++) {
          assertEquals(canvas.getColor((float) canvas.cData[i][j]).getRGB(),
              image.getRGB(i * box + box / 2, j * box + box / 2));
        }
      }
    }
  }

  @Test
  public void paintShowsAbortTextInsteadOfField() {
    fgen92Test.generate(15, 64, 32, 40, 20, 1, 4.);
    Fgen92Canvas canvas = canvasFor(10);
    // A full x of 1024 makes this run abort, while the canvas still holds the sizes and cData of
    // the run before.
    fgen92Test.generate(15, 1024, 32, 40, 20, 1, 4.);
    BufferedImage image = paint(canvas);
    int red = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      // The abort text is looked for as red pixels in the top 110 rows.
      for (int y = 0; y < 110; y++) {
        red += image.getRGB(x, y) == Color.red.getRGB() ? 1 : 0;
      }
    }
    assertTrue(red > 100);
    // Pixel (395,195) lies inside the 450 by 225 canvas, where a field box would be, and is
    // expected to show the grey background instead.
    assertEquals(new Color(238, 238, 238).getRGB(), image.getRGB(395, 195));
  }

  @Test
  public void crossSectionMarkerFollowsTheAxes() {
    Fgen92Canvas canvas = new Fgen92Canvas();
    Frame frame = new Frame();
    frame.add(canvas);
    frame.pack();
    // The default model y runs from -0.5 at the top to 0.5 at the bottom of 500 pixels.
    canvas.updateCrossSectionMarkers(new double[][] {{.505}, {0.}}, new boolean[] {false});
    // For y = 0 the trace is (0 - (-0.5)) / 1 * 500 = 250 pixels.
    assertEquals(250, canvas.csSliderMarkers[0][0]);
    assertEquals(250, canvas.csSliderMarkers[1][0]);
    frame.dispose();
  }
}
