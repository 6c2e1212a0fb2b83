import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import org.junit.Test;

/**
 * Tests of the generator: the field's statistics, the reset between runs, the two aborts and the
 * model branches (covariance type, 1-D fields, the slow transform).
 */
public class fgen92Test {

  /** Runs setPara_cal with unit spacing, mean 5, variance 2 and no nugget. */
  static void generate(int seed, int fx, int fy, int tx, int ty, int type, double scale) {
    // Unit spacing makes lag one equal to one node.
    fgen92.setPara_cal(seed, new int[] {fx, fy, 1}, new int[] {tx, ty, 1},
        new double[] {1., 1., 1.}, 5., 2., 0., type, new double[] {scale, scale, 0.});
  }

  static double[][] truncatedField() {
    double[][] f = new double[fgen92.NTRUNC[0]][];
    for (int i = 0; i < f.length; i++) {
      f[i] = new double[fgen92.NTRUNC[1]];
      for (int j = 0; j < f[i].length; j++) {
        // A 2-D field lies in plane 0 of the third index.
        f[i][j] = fgen92.HFLD[i][j][0];
      }
    }
    return f;
  }

  /** The latest run ended normally with the mean and variance that generate asks for. */
  static void assertRequestedStatistics() {
    assertEquals(0, fgen92.status);
    assertEquals(5., fgen92.hAvg, .2);
    assertEquals(2., fgen92.oHvar, .4);
  }

  @Test
  public void generatesFieldWithRequestedMeanAndVariance() {
    generate(15, 128, 128, 100, 100, 1, 4.);
    assertRequestedStatistics();
    double sum = 0.;
    for (double[] row : truncatedField()) {
      for (double h : row) {
        sum += h;
      }
    }
    // 10000 is the 100 by 100 truncated nodes. hAvg is the mean of exactly these nodes.
    assertEquals("the mean is added to the field", fgen92.hAvg, sum / 10000., 1e-9);
  }

  // Seed 8's first uniform pair falls outside the unit circle: the polar method has to draw again
  // without reseeding, which once looped forever.
  @Test(timeout = 20000)
  public void sameArgumentsGiveSameFieldAndAnotherSeedAnother() {
    generate(8, 64, 64, 64, 64, 1, 4.);
    double[][] first = truncatedField();
    generate(15, 64, 64, 64, 64, 1, 4.);
    // A different seed must change the field.
    assertFalse(first[10][10] == fgen92.HFLD[10][10][0]);
    generate(8, 64, 64, 64, 64, 1, 4.);
    for (int i = 0; i < 64; i++) {
      // Zero tolerance: the same seed must reproduce the field bit for bit.
      assertArrayEquals(first[i], truncatedField()[i], 0.);
    }
  }

  @Test
  public void abortsOnFullFieldPastBoundsAndTruncatedPastFull() {
    // A full y of 257 is out of bounds, giving status 1.
    generate(15, 512, 257, 10, 10, 1, 4.);
    assertEquals(1, fgen92.status);
    // Truncated x 65 exceeds full x 64, giving status 2.
    generate(15, 64, 64, 65, 64, 1, 4.);
    assertEquals(2, fgen92.status);
  }

  @Test
  public void covarianceTypesGiveTheirLagOneCorrelations() {
    generate(15, 128, 128, 128, 128, 1, 4.);
    // Gaussian scale 4 gives a lag-one correlation of exp(-(1/4)^2) = exp(-1/16), about 0.94.
    assertEquals(Math.exp(-1. / 16.), fgen92.HCOVI[1] / fgen92.oHvar, .03);
    generate(15, 128, 128, 128, 128, 2, 4.);
    assertEquals(0, fgen92.status);
    // The grid cuts off the exponential spectrum's long tail, which lifts the correlation a little.
    assertEquals(Math.exp(-1. / 4.), fgen92.HCOVI[1] / fgen92.oHvar, .1);
    assertEquals(Math.exp(-1. / 4.), fgen92.HCOVJ[1] / fgen92.oHvar, .1);
  }

  @Test
  public void errorAnalysisSumsTheSpectrumTheGeneratorFills() {
    // Four knots a unit apart: -Nyquist, -1/4, 0 (left out) and 1/4, where the 1-D exponential
    // spectrum of variance 2 and scale 1 is 4/(1+(2*pi*f)^2).
    generate(15, 4, 1, 4, 1, 2, 1.);
    // 0.25 is the frequency step 1/4. The terms are f = 1/2 once and f = ±1/4 twice.
    assertEquals(.25 * (4. / (1. + Math.PI * Math.PI) + 8. / (1. + Math.PI * Math.PI / 4.)),
        fgen92.hInt, 1e-6);
    // G's spectrum is H's over the squared coherency, and so is its input variance.
    assertEquals(fgen92.hCont, fgen92.gCont, 1e-9);
    // Cut at the Nyquist frequencies, the 2-D exponential spectrum holds less than the variance.
    generate(15, 128, 128, 128, 128, 2, 4.);
    assertTrue("truncation loss " + fgen92.hTrunc, fgen92.hTrunc > 0.);
  }

  @Test
  public void generatesOneDimensionalField() {
    generate(15, 512, 1, 512, 1, 1, 4.);
    assertRequestedStatistics();
    assertEquals(1, fgen92.NDIM);
    assertEquals(Math.exp(-1. / 16.), fgen92.HCOVI[1] / fgen92.oHvar, .03);
  }

  @Test
  public void slowTransformMatchesFastTransform() {
    Random random = new Random(1);
    double[][] re = new double[8][4], im = new double[8][4];
    for (int i = 0; i < 8; i++) {
      for (int j = 0; j < 4; j++) {
        // Random input goes into plane 0 of the 4-D arrays, with the same values kept in re and
        // im.
        fgen92.HReal[i][j][0][0] = re[i][j] = random.nextGaussian();
        fgen92.HImag[i][j][0][0] = im[i][j] = random.nextGaussian();
      }
    }
    fgen92.FFT4D(8, 4, 1, 1, 1);
    double[][] fastRe = new double[8][4], fastIm = new double[8][4];
    for (int i = 0; i < 8; i++) {
      for (int j = 0; j < 4; j++) {
        fastRe[i][j] = fgen92.HReal[i][j][0][0];
        fastIm[i][j] = fgen92.HImag[i][j][0][0];
        // Restores the input so the slow transform starts from the same data.
        fgen92.HReal[i][j][0][0] = re[i][j];
        fgen92.HImag[i][j][0][0] = im[i][j];
      }
    }
    fgen92.SFT4D(8, 4, 1, 1, 1, new int[] {1, 1, 0, 0});
    for (int i = 0; i < 8; i++) {
      for (int j = 0; j < 4; j++) {
        assertEquals(fastRe[i][j], fgen92.HReal[i][j][0][0], 1e-6);
        assertEquals(fastIm[i][j], fgen92.HImag[i][j][0][0], 1e-6);
      }
    }
  }

  @Test
  public void sizeNotPowerOfTwoGeneratesRequestedStatistics() {
    // Neither 96 nor 60 is a power of two.
    generate(15, 96, 60, 96, 60, 1, 4.);
    assertRequestedStatistics();
    assertEquals(Math.exp(-1. / 16.), fgen92.HCOVI[1] / fgen92.oHvar, .03);
  }
}
