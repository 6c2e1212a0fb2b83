import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Canvas of the autocovariance plot frame: draws the x-direction autocovariance of the latest
 * field (fgen92.HCOVI) against lag distance. Fgen92JcovCanvas draws the y direction.
 */
public class Fgen92IcovCanvas extends Canvas{

  /**
   * Subclasses override this and covariances() to plot another direction.
   */
  protected int axis() { return 0; }  // index into fgen92.NFULL and fgen92.SSTEP
  protected double[] covariances() { return fgen92.HCOVI; }

  public void paint(Graphics g) {
    // The parent must be a Fgen92PlotFrame, which supplies the colours, font and number format.
    Fgen92PlotFrame frame=(Fgen92PlotFrame)getParent();
    Dimension d=getSize();
    g.setColor(frame.bgColor);
    g.fillRect(0,0,d.width,d.height);
    g.setFont(frame.font);
    FontMetrics fm=g.getFontMetrics();
    g.setColor(Color.black);
    g.drawString("Auto covariance in "+"xyz".charAt(axis())+" direction vs. lag distance",60,fm.getAscent()+4);
    // Lag 0 is not plotted. A direction with one node has no lags, and only the title is drawn.
    int lags=fgen92.NFULL[axis()]-1;
    if(lags<1) return;
    double[] cov=covariances();
    double step=fgen92.SSTEP[axis()];
    // Starting the range at 0 keeps the zero line inside the plot.
    double lo=0.,hi=0.;  // 0 stays on the covariance axis
    for(int lag=1;lag<=lags;lag++) {
      lo=Math.min(lo,cov[lag]);
      hi=Math.max(hi,cov[lag]);
    }
    // A flat curve would otherwise divide by zero below.
    if(hi==lo) hi=lo+1.;
// plot area: left x0, width w, top 25, height h
    int x0=80,w=d.width-x0-30,h=d.height-25-2*fm.getHeight()-10;
    // For example, hi 2, lo -0.5 and h 200 put covariance 0 at row 25 + 160 = 185.
    int y0=25+(int)(h*hi/(hi-lo));  // pixel row of covariance 0
    g.drawLine(x0,25,x0,25+h);
    g.drawLine(x0,25+h,x0+w,25+h);
    g.drawLine(x0,y0,x0+w,y0);
    for(int i=0;i<=4;i++) {
      // The x labels are lag distances, for example 63 lags at step 1 give 0, 15.75, 31.5, 47.25
      // and 63.
      String label=frame.nf.format(lags*step*i/4);
      int pos=x0+w*i/4;
      g.drawLine(pos,25+h,pos,25+h+3);
      g.drawString(label,pos-fm.stringWidth(label)/2,25+h+fm.getHeight());
      label=frame.nf.format(hi-(hi-lo)*i/4);
      pos=25+h*i/4;
      g.drawLine(x0-3,pos,x0,pos);
      g.drawString(label,x0-5-fm.stringWidth(label),pos+fm.getAscent()/2);
    }
    int[] xs=new int[lags],ys=new int[lags];
    for(int lag=1;lag<=lags;lag++) {
      // The last lag lands on the right edge. Lag 1 sits one step right of the axis.
      xs[lag-1]=x0+(int)((double)w*lag/lags);
      ys[lag-1]=25+(int)(h*(hi-cov[lag])/(hi-lo));
    }
    g.setColor(Color.blue);
    g.drawPolyline(xs,ys,lags);
  }
}
