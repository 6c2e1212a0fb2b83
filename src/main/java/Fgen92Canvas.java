/*
 * Draws a two-dimensional field, read from the static members of fgen92, as a grid of colored
 * boxes with axis tick labels, and overlays slider lines and cross-section markers. A caller sets
 * the grid geometry with setBoxSize, setBoxNum or setCanvasSize, each of which reallocates cData.
 * normalize() then fills cData with values scaled to 0..1, and paint maps each value to a color
 * through the current scheme and draws the axes. Sliders and markers are drawn in XOR mode, so
 * drawing the same shape twice erases it; the fields holding previous positions record what is
 * currently on screen. A nonzero fgen92.status replaces the plot with an abort message.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.text.NumberFormat;

public class Fgen92Canvas extends Canvas{

/*--- constants --*/

  public static final int SHADE_UNDEFINED = 0;
  /**
   * SMOOTH computes each color directly; 5_PER and 10_PER use 20- and 10-entry palettes; PALETTE
   * uses the count passed to setColorScheme.
   */
  public static final int SHADE_SMOOTH    = 1;
  public static final int SHADE_5_PER     = 2;
  public static final int SHADE_10_PER    = 3;
  public static final int SHADE_PALETTE   = 4;

/*--- instance variables ---*/

  protected boolean isClear;
  protected boolean messageDisplayed;
  protected Color backgroundColor;
  /**
   * Rebuilt by initPalette and read only by getPaletteColor, so it matters only for schemes other
   * than SHADE_SMOOTH.
   */
  protected Color[] palette;
  protected int numColors;  // number of colors in color palette
  protected int colorScheme;
  /**
   * After setCanvasSize these are the canvas size minus 50 and 25 pixels, which leaves room for
   * the tick labels on the right and below.
   */
  protected int xLen,yLen;  // length of canvas displaying data
  /**
   * Box-aligned part of xLen/yLen, which integer division can make shorter; for example xLen 500
   * with box size 7 gives 71 boxes and 497 pixels.
   */
  protected int xUsedLen,yUsedLen;
  protected int xDiv,yDiv;  // number of divisions along each axis
  protected NumberFormat nf;
  protected double xMin,xMax,yMin,yMax;

  /**
   * Indexed [x][y] and sized [xBoxes][yBoxes]; values lie in 0..1 once normalize has run.
   */
  protected double[][] cData;   // normalized data
  protected int xBoxSize,yBoxSize;
  protected int xBoxes,yBoxes;

  /**
   * -1 means no slider line is currently drawn, so there is nothing to erase.
   */
  protected int prevHorizSliderPos=-1,prevVertSliderPos=-1;
  /**
   * -1 marks an empty slot whose marker is not on screen.
   */
  protected int[][] csSliderMarkers;  // {{x1,x2,x3,..x5},{y1,y2,y3,..y5}}
  /**
   * Kept because XOR erasure must redraw exactly the same shape, which depends on this flag.
   */
  protected boolean[] csSliderStatus;  // stale flag for each marker

  public Fgen92Canvas() {
// 0,0 is upper left corner of canvas
    isClear=true;
    messageDisplayed=false;
    backgroundColor=new Color(238,238,238);
    xLen=yLen=500;
    xUsedLen=yUsedLen=500;
    xMin=0.01; xMax=1.0;
    yMin=-0.5; yMax=0.5;
    xBoxSize=5; yBoxSize=5;
    // 500/5 gives 100 boxes on each axis.
    xBoxes=xLen/xBoxSize; yBoxes=yLen/yBoxSize;
    yDiv=10; xDiv=10;
    nf=NumberFormat.getInstance();
    nf.setMaximumFractionDigits(3);
    // Unlike setCanvasSize, no label margin is subtracted here.
    setSize(xLen,yLen);
    setBackground(backgroundColor);
    cData=new double[xBoxes][yBoxes];
    csSliderMarkers=new int[2][5];
    csSliderStatus=new boolean[5];
    for(int i=0;i<csSliderMarkers[0].length;i++) {
      csSliderMarkers[0][i]=csSliderMarkers[1][i]=-1;
      csSliderStatus[i]=false;
    }
    colorScheme=SHADE_UNDEFINED;
    // colorScheme was set to UNDEFINED first so that this call passes the unchanged-scheme check.
    // SMOOTH builds no palette, which is why initPalette follows.
    setColorScheme(SHADE_SMOOTH,0);  // default color scheme uses 0 colors
    initPalette(512);  // 512 color palette
  }

  /**
   * Keeps the data area fixed and derives the box count from it. Zero or negative sizes are
   * ignored. cData is reallocated, so normalize must run again before paint shows data.
   */
  public void setBoxSize(int xsize,int ysize) {
    if(xsize<=0 || ysize<=0) return;
    xBoxSize=xsize; yBoxSize=ysize;
    xBoxes=xLen/xBoxSize; yBoxes=yLen/yBoxSize;
    xUsedLen=xBoxes*xBoxSize;
    yUsedLen=yBoxes*yBoxSize;
    cData=new double[xBoxes][yBoxes];
  }

  /**
   * Inverse of setBoxSize: a fixed box count gives the size, for example xLen 500 with 3 boxes
   * gives size 166 and 498 used pixels.
   */
  public void setBoxNum(int xnum,int ynum) {
    if(xnum<=0 || ynum<=0) return;
    xBoxes=xnum; yBoxes=ynum;
    xBoxSize=xLen/xBoxes; yBoxSize=yLen/yBoxes;
    xUsedLen=xBoxes*xBoxSize;
    yUsedLen=yBoxes*yBoxSize;
    cData=new double[xBoxes][yBoxes];
  }

  /**
   * For example 550x525 gives a 500x500 data area; the margins hold the labels that drawHashMarks
   * places at xUsedLen+5 and yUsedLen+3.
   */
  public void setCanvasSize(int x,int y) {
    super.setSize(x,y);
    xLen=x-50; yLen=y-25;
    xBoxes=xLen/xBoxSize; yBoxes=yLen/yBoxSize;
    xUsedLen=xBoxes*xBoxSize;
    yUsedLen=yBoxes*yBoxSize;
    cData=new double[xBoxes][yBoxes];
  }

  public void setModelCoords(double x0,double y0,double x1,double y1) {
// sets model coord system using real-length values
    xMin=x0;xMax=x1;yMin=y0;yMax=y1;
  }

  /**
   * An unchanged scheme returns early, except PALETTE, so PALETTE can be reapplied with a new
   * color count. Only schemes from SHADE_5_PER upward rebuild the palette, and colors is read only
   * in the default branch.
   */
  public void setColorScheme(int newScheme,int colors) {
    int prevScheme=colorScheme;
    if(prevScheme==newScheme && newScheme!=SHADE_PALETTE)
      return;
    colorScheme=newScheme;
    if(colorScheme >= SHADE_5_PER)
      switch (colorScheme) {
       case SHADE_5_PER : initPalette(20);break;
       case SHADE_10_PER : initPalette(10);break;
       default : initPalette(colors);break;
       }
    repaint();
  }

  public int getXBoxSize() { return xBoxSize; }
  public int getYBoxSize() { return yBoxSize; }

  /**
   * Maps each HFLD[i][j][0] to (v-min)/(max-min); for example min 2, max 6, v 5 gives 0.75. cData
   * must be at least NTRUNC[0] by NTRUNC[1]. A flat field maps to 0 instead of dividing by zero.
   */
  public void normalize() {
    isClear=false;
    double min=fgen92.min;
    double max=fgen92.max;
    if(max==min) {  // all points have same conc
      for(int j=0;j<fgen92.NTRUNC[1];j++)
        for(int i=0;i<fgen92.NTRUNC[0];i++)
          cData[i][j]=0.0;  // set all points to lowest conc
      return;
    }
    for(int j=0;j<fgen92.NTRUNC[1];j++)
      for(int i=0;i<fgen92.NTRUNC[0];i++)
        cData[i][j]=(fgen92.HFLD[i][j][0]-min)/(max-min);
  }

  /**
   * Redrawing the previous line in XOR mode erases it.
   */
  public void clearVertSlider() {
    if(prevVertSliderPos>=0) {
      Graphics g=getGraphics();
      g.setXORMode(Color.white);
      g.drawLine(prevVertSliderPos,0,prevVertSliderPos,yBoxSize*yBoxes);
      prevVertSliderPos=-1;
      g.dispose();
    }
  }

  /**
   * Draws the new line, then XORs over the previous one to erase it; with no previous line that
   * second line falls at x=-1, off the canvas. Positions past the grid width are ignored, and y is
   * not used.
   */
  public void updateVertSliderDisplay(int x,int y) {
    if(x>xBoxSize*xBoxes) return;
    if(x!=prevVertSliderPos) {
      Graphics g=getGraphics();
      g.setXORMode(Color.white);
      g.drawLine(x,0,x,yBoxSize*yBoxes);
      g.drawLine(prevVertSliderPos,0,prevVertSliderPos,yBoxSize*yBoxes);
      prevVertSliderPos=x;
      g.dispose();
    }
  }

  /**
   * Horizontal counterpart of clearVertSlider.
   */
  public void clearHorizSlider() {
    if(prevHorizSliderPos>=0) {
      Graphics g=getGraphics();
      g.setXORMode(Color.white);
      g.drawLine(0,prevHorizSliderPos,xBoxSize*xBoxes,prevHorizSliderPos);
      prevHorizSliderPos=-1;
      g.dispose();
    }
  }

  /**
   * Horizontal counterpart of updateVertSliderDisplay, keyed on y.
   */
  public void updateHorizSliderDisplay(int x,int y) {
    if(y>yBoxSize*yBoxes) return;
    if(y!=prevHorizSliderPos) {
      Graphics g=getGraphics();
      g.setXORMode(Color.white);
      g.drawLine(0,y,xBoxSize*xBoxes,y);
      g.drawLine(0,prevHorizSliderPos,xBoxSize*xBoxes,prevHorizSliderPos);
      prevHorizSliderPos=y;
      g.dispose();
    }
  }

  /**
   * Drawn through getGraphics, so it is not retained, and the next paint replaces it. The text
   * appears only when the box area is under 25 pixels: 4x4 shows it, 5x5 does not.
   */
  public void printProgressMessage() {
    Dimension d=getSize();
    Graphics g=getGraphics();
    Font f=new Font("Serif",Font.BOLD,24);
    g.setColor(backgroundColor);
    g.fillRect(0,0,d.width,d.height);
    if(xBoxSize*yBoxSize<25) {
      g.setFont(f);
      g.setColor(Color.red);
      g.drawString("Please be patient ...",50,50);
      g.drawString("The new grid is being calculated.",50,100);
      g.setColor(Color.blue);
      g.drawString("GO ILLINI!!",100,200);
    }
    g.dispose();
    messageDisplayed=true;
  }

  /**
   * Status codes 1 to 5 each get a message; any other status only clears the canvas.
   */
  public void printErrorInfo() {
    Dimension d=getSize();
    Graphics g=getGraphics();
    Font f=new Font("Serif",Font.BOLD,16);
    g.setColor(backgroundColor);
    g.fillRect(0,0,d.width,d.height);
    if(fgen92.status==1) {
       g.setFont(f);
       g.setColor(Color.red);
       g.drawString("Full field larger than PARAMETER dimensions",50,50);
       g.drawString("***** FGEN ABORTED *****",50,100);
    }
    else if(fgen92.status==2) {
       g.setFont(f);
       g.setColor(Color.red);
       g.drawString("Truncated field larger than computed field",50,50);
       g.drawString("***** FGEN ABORTED *****",50,100);
    }
    else if(fgen92.status==3) {
       g.setFont(f);
       g.setColor(Color.red);
       g.drawString("Open fgen92.gen file error",50,50);
       g.drawString("***** FGEN ABORTED *****",50,100);
    }
    else if(fgen92.status==4) {
       g.setFont(f);
       g.setColor(Color.red);
       g.drawString("Read fgen92.gen file error",50,50);
       g.drawString("***** FGEN ABORTED *****",50,100);
    }
    else if(fgen92.status==5) {
       g.setFont(f);
       g.setColor(Color.red);
       g.drawString("Number format error",50,50);
       g.drawString("***** FGEN ABORTED *****",50,100);
    }
    g.dispose();
    messageDisplayed=false;
  }

  /**
   * Status 0 means data is available; isClear stays true until normalize runs, leaving a blank
   * background.
   */
  public void paint(Graphics g) {
    Dimension d=getSize();
    g.setColor(backgroundColor);
    g.fillRect(0,0,d.width,d.height);
    if(fgen92.status==0) {
      if(isClear) return;
      // Boxes larger than 9 pixels in area are drawn with fillRect. Smaller ones, such as 3x3 or
      // 1x1, are written into one pixel array and drawn as a single image instead of one fillRect
      // per box.
      if(xBoxSize*yBoxSize > 9) {
        int yStart=0;
        for(int y=0;y<yBoxes;y++) {
          int xStart=0;
          for(int x=0;x<xBoxes;x++) {
            g.setColor(getColor((float)cData[x][y]));
            g.fillRect(xStart,yStart,xBoxSize,yBoxSize);
            xStart+=xBoxSize;
          }
          yStart+=yBoxSize;
        }
      }
      else {  //manually fill pixel array
        // Pixels past the used width stay 0, which has zero alpha in the default ARGB model, so
        // the background shows through there.
        int[] pixels=new int[xLen*yLen];
        int colorInt;
        int yStart=0;
        for(int y=0;y<yBoxes;y++) {
          int xStart=0;
          for(int x=0;x<xBoxes;x++) {
            colorInt=getColor((float)cData[x][y]).getRGB();
            for(int j=0;j<yBoxSize;j++)
              for(int k=0;k<xBoxSize;k++)  // fill pixels in regions
                pixels[y*xLen*yBoxSize+x*xBoxSize+j*xLen+k]=colorInt;
            xStart+=xBoxSize;
          }
          yStart+=yBoxSize;
        }
        Image plot=createImage(new MemoryImageSource(xLen,yLen,pixels,0,xLen));
// note: xLen used for scanline stride is correct!
        g.drawImage(plot,0,0,null);
      }
      drawHashMarks(g);
      // The background fill erased every XOR line and marker, so their recorded positions are
      // dropped; otherwise the next XOR draw would repaint a ghost instead of erasing it.
      resetAllMarkers();
    }
    else if(fgen92.status==1) {
       Font f=new Font("Serif",Font.BOLD,16);
       g.setFont(f);
       g.setColor(Color.red);
       g.drawString("Full field larger than PARAMETER dimensions",50,50);
       g.drawString("***** FGEN ABORTED *****",50,100);
    }
    else if(fgen92.status==2) {
       Font f=new Font("Serif",Font.BOLD,24);
       g.setFont(f);
       g.setColor(Color.red);
       g.drawString("Truncated field larger than computed field",50,50);
       g.drawString("***** FGEN ABORTED *****",50,100);
    }
    else if(fgen92.status==3) {
       Font f=new Font("Serif",Font.BOLD,24);
       g.setFont(f);
       g.setColor(Color.red);
       g.drawString("Open fgen92.gen file error",50,50);
       g.drawString("***** FGEN ABORTED *****",50,100);
    }
    else if(fgen92.status==4) {
       Font f=new Font("Serif",Font.BOLD,24);
       g.setFont(f);
       g.setColor(Color.red);
       g.drawString("Read fgen92.gen file error",50,50);
       g.drawString("***** FGEN ABORTED *****",50,100);
    }
    else if(fgen92.status==5) {
       Font f=new Font("Serif",Font.BOLD,24);
       g.setFont(f);
       g.setColor(Color.red);
       g.drawString("Number format error",50,50);
       g.drawString("***** FGEN ABORTED *****",50,100);
    }
  }

/* ----- axis hash marks and values -----*/

  private void drawHashMarks(Graphics g) {
    // X ticks sit at xUsedLen/xDiv*i, labelled xMin+i*range/xDiv and centered below the grid; with
    // width 500, 10 divisions and range 0.01 to 1, i=1 gives pixel 50 and label 0.109. The origin
    // label is the literal "0", not xMin.
    double xRange=xMax-xMin;
    double yRange=yMax-yMin;
    Font f=new Font("Default",Font.PLAIN,10);
    FontMetrics fm=g.getFontMetrics(f);
    g.setFont(f);
    g.setColor(Color.black);
    g.drawLine(0,yUsedLen,0,yUsedLen+3);
      g.drawString("0",0,yUsedLen+3+fm.getAscent());
    for(int i=1;i<xDiv+1;i++) {  // draw xAxis
      int pos=(int)((float)xUsedLen/xDiv*i);
      g.drawLine(pos,yUsedLen,pos,yUsedLen+3);
      double hashVal=(xRange/xDiv)*i+xMin;
      String hashLabel=nf.format(hashVal);
      g.drawString(hashLabel,pos-(fm.stringWidth(hashLabel)/2),
        yUsedLen+3+fm.getAscent());
    }
    g.drawLine(xUsedLen,0,xUsedLen+3,0);
      g.drawString("0",xUsedLen+5,fm.getAscent());
    // Y ticks run down the right edge from the top, so i=1 with defaults sits at pixel 50 and is
    // labelled -0.4.
    for(int i=1;i<yDiv+1;i++) {  // draw yAxis
      int pos=(int)((float)yUsedLen/yDiv*i);
      g.drawLine(xUsedLen,pos,xUsedLen+3,pos);
      double hashVal=yMin+(yRange/yDiv)*i;
      String hashLabel=nf.format(hashVal);
      g.drawString(hashLabel,xUsedLen+5,pos+(fm.getAscent()/2));
    }
  }

  /**
   * Values below 1 skip the tick loops, leaving only the "0" labels.
   */
  public void setDivisions(int xDivisions,int yDivisions) {
    xDiv=xDivisions;
    yDiv=yDivisions;
  }

/*--- color palette and color scheme info ---*/

  private void initPalette(int n) {
    // Entry i is the smooth color at i/n; for example n=10, entry 3 takes the color for 0.3.
    numColors=n;
    palette=new Color[numColors];
    for(int i=0;i<numColors;i++) {
      palette[i]=getSmoothColor((float)i/numColors);  // paletteIndex/numColors
    }
  }

  public Color getColor(float normConc) {
// assumes normConc is normalized
    switch (colorScheme) {
      case SHADE_SMOOTH : return getSmoothColor(normConc);
      default : return getPaletteColor(normConc);
    }
  }

  /**
   * Index is floor(normConc*numColors), clamped to the palette; with 20 colors, 0.37 gives 7 and
   * 1.0 gives 20, which is clamped to 19.
   */
  private Color getPaletteColor(float normConc) {
// maps concentration to closest color
    int colorIndex=(int)(normConc*numColors);
    if(colorIndex>=numColors) colorIndex=numColors-1;
    else if(colorIndex<0) colorIndex=0;
    return palette[colorIndex];
  }

  /**
   * Five bands of width 0.2, each with one channel on a half cosine; for example 0.9 gives (1,
   * 0.5, 0), 1.0 gives red, 0.8 gives yellow, 0.2 gives blue and 0 gives black. Out-of-range
   * values and NaN fall to white.
   */
  private Color getSmoothColor(float normConc) {
// sine wave colors moving thru R,G,B combinations
    float r,g,b;
    if(normConc<=1.0 && normConc>=0.8) {
      r=1.0f;
      g=(float)(0.5*Math.cos(5*Math.PI*(normConc-0.8))+.5);
      b=0.0f;
    }
    else if(normConc<0.8 && normConc>=0.6) {
      r=(float)(0.5*Math.cos(5*Math.PI*(normConc-0.8))+.5);
      g=1.0f;
      b=0.0f;
    }
    else if(normConc<0.6 && normConc>=0.4) {
      r=0.0f;
      g=1.0f;
      b=(float)(0.5*Math.cos(5*Math.PI*(normConc-0.4))+.5);
    }
    else if(normConc<0.4 && normConc>=0.2) {
      r=0.0f;
      g=(float)(0.5*Math.cos(5*Math.PI*(normConc-0.4))+.5);
      b=1.0f;
    }
    else if(normConc<0.2 && normConc>=0.0) {
      r=0.0f;
      g=0.0f;
      b=(float)(0.5*Math.cos(5*Math.PI*(normConc-0.2))+.5);
    }
    else {
// concentration conversion error
      r=1.0f;
      g=1.0f;
      b=1.0f;
    }
    return new Color(r,g,b);
  }

/*--- functions for cross section display ---*/

  public int getXModelCoord(int pos) {
    // Converts a pixel to a box index, or -1 past the grid; with box size 5, pixel 23 gives 4.
    pos/=xBoxSize;
    return (pos<xBoxes)?pos:-1;
  }

  public int getYModelCoord(int pos) {
    pos/=yBoxSize;
    return (pos<yBoxes)?pos:-1;
  }

  public double getConc(int xPos,int yPos) {
    xPos/=xBoxSize;
    yPos/=yBoxSize;
    // Points outside the grid read as 0.0, the lowest normalized value.
    return (xPos<xBoxes && yPos<yBoxes)?cData[xPos][yPos]:0.0;
  }

  public void updateCrossSectionMarkers(double[][] rawDataPoints,
    boolean[] status) {
    // rawDataPoints holds model x and y rows. Each point maps to a rounded pixel, for example x
    // 0.505 on 0.01..1 over 500 pixels gives 250. The old marker in the same slot is XOR-erased
    // before the new one is drawn. status needs at least as many entries as the points used.
    if(rawDataPoints==null || 2>rawDataPoints.length) return;
    Graphics g=getGraphics();
    g.setXORMode(Color.white);
    int xPixel,yPixel;
    int numPts=Math.min(rawDataPoints[0].length,5);  // max 5 points
// rawDataPoints is [2][numPts] ([xPos,yPos][i])
    for(int i=0;i<numPts;i++) {
      // The negated test also skips NaN coordinates.
      if(!(rawDataPoints[0][i]>0.0)) continue;  // legit points greater than 0.0
      xPixel=(int)((1.0-((xMax-rawDataPoints[0][i])/(xMax-xMin)))*xUsedLen+0.5);
      yPixel=(int)(((rawDataPoints[1][i]-yMin)/(yMax-yMin))*yUsedLen+0.5);
      if(csSliderMarkers[0][i]>=0)
        drawMarker(g,csSliderMarkers[0][i],csSliderMarkers[1][i],
          csSliderStatus[i]);
      drawMarker(g,xPixel,yPixel,status[i]);  // draw new points
      csSliderMarkers[0][i]=xPixel;
      csSliderMarkers[1][i]=yPixel;
      csSliderStatus[i]=status[i];
    }
    g.setPaintMode();
    g.dispose();
  }

  public void clearCrossSectionMarkers() {
    Graphics g;
    int ctr=0;
    // Without marker storage there is nothing to erase.
    if(csSliderMarkers==null) return;
    g=getGraphics();
    g.setXORMode(Color.white);
    // Empty (-1) slots are skipped, since a point skipped for x not above zero leaves a gap.
    while(ctr<5) {  // erase old points
      if(csSliderMarkers[0][ctr]>=0)
        drawMarker(g,csSliderMarkers[0][ctr],csSliderMarkers[1][ctr],
          csSliderStatus[ctr]);
      csSliderMarkers[0][ctr]=-1;
      csSliderMarkers[1][ctr]=-1;
      ctr++;
    }
    g.setPaintMode();
    g.dispose();
  }

  /**
   * Stale markers are hollow 5-pixel circles and current ones are filled 7-pixel circles, both
   * centered on (x,y).
   */
  public void drawMarker(Graphics g,int x,int y,boolean stale) {
    if(stale) g.drawOval(x-2,y-2,5,5);
    else g.fillOval(x-3,y-3,7,7);
  }

  /**
   * Forgets positions without erasing anything, for use after a full repaint has already cleared
   * the canvas.
   */
  public void resetAllMarkers() {
    prevHorizSliderPos=-1;
    prevVertSliderPos=-1;
    for(int i=0;i<5;i++)
      csSliderMarkers[0][i]=csSliderMarkers[1][i]=-1;
  }

// converts mouse coords to data coords
  public double getXCoordFromPixelPos(int x) {
    // Linear inverse of the marker mapping, without rounding; pixel 250 gives 0.01+0.99/500*250 =
    // 0.505.
    return xMin+ ((xMax-xMin)/xUsedLen)*x;
  }
  public double getYCoordFromPixelPos(int y) {
    return yMin+ ((yMax-yMin)/yUsedLen)*y;
  }

  public double[] getXLimits() {
    // A new array is returned each time, so changes made by the caller do not reach the fields.
    return new double[]{xMin,xMax};
  }

 public double[] getYLimits() {
    return new double[]{yMin,yMax};
  }
}

/* Notes on coordinate mapping:
 getXModelCoord() returns array offset (assuming xBoxSize=1)
 mapping between modelCoord and pixelPos depends on boxSize:
 boxSize=10, modelCoord=5, pixelPos=50
 boxSize=2, modelCoord=10, pixelPos=20
 in other words... modelCoord=pixelPos/xBoxSize
*/
