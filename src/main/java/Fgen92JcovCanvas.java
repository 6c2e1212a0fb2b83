/**
 * Canvas of the autocovariance plot frame: draws the y-direction autocovariance of the latest
 * field (fgen92.HCOVJ) against lag distance; nothing for a 1-D field.
 */
public class Fgen92JcovCanvas extends Fgen92IcovCanvas{

  /**
   * A 1-D field has NFULL[1] == 1, so nothing but the title is drawn.
   */
  protected int axis() { return 1; }
  protected double[] covariances() { return fgen92.HCOVJ; }
}
