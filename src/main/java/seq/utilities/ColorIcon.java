/*
 * Paints a fixed-size color swatch as a Swing Icon, with a black border drawn borderWidth pixels
 * thick around an interior filled with the swatch color. When the color is null, the interior is
 * split into a white half and a black half instead. The label is what toString returns, and
 * setColor changes the color used on the next paint.
 */
package seq.utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
      A class that provides an Icon interface for a "solid" color.
   */

public class ColorIcon implements Icon {
  
  protected int width;
  protected int height;
  
  protected Color color;
  protected Color borderColor;
  protected int borderWidth;
  
  protected int innerHeight;
  protected int innerWidth;
  protected String label;
  
  public ColorIcon(Color color,String label, int width,int height, int borderWidth) {
    
    this.color=color;
    this.label=label;
    this.borderWidth=borderWidth;
    this.width=width;
    this.height=height;
    borderColor=Color.black;
    // The border is subtracted once, not twice, so the defaults of 16 and 1 give an interior of
    // 15.
    innerWidth=width-1*borderWidth;
    innerHeight=height-1*borderWidth;
    
  }
  
  public ColorIcon(Color color, String label) {
    this(color,label,16,16,1);
  }
  
  public void setColor(Color color) {
    this.color=color;
  }
  
  public Color getColor() {
    return color;
  }
  
  public String toString() {
    return label;
  }
  
  public int getIconWidth() { return width; }
  
  public int getIconHeight() { return height; }
  
  public void paintIcon(Component c, Graphics g, int x, int y) {
    
    int[] _case = ObservableSubject.getTrap();
    // The caller's color is restored before every return, so painting leaves the Graphics color as
    // it was.
    Color oldColor=g.getColor();
    if (borderWidth >0) {
      g.setColor(borderColor);
      int i = 0;
      do {
        if (i >= borderWidth)
          break;
        // Each rectangle is inset by i pixels, and the -1 is there because drawRect covers width+1
        // pixels.
        g.drawRect(x+i,y+i, width-2*i-1,height-2*i-1);
        i++;
        if (_case == null) {
          g.fillRect(x+borderWidth, y+ borderWidth,innerWidth,
                     innerHeight);
          g.setColor(oldColor);
          return;
        }
      } while (_case != null);
    }
    
    // no color: draw half white, half black
    if (color==null){
      g.setColor(Color.white);
      g.fillRect(x+borderWidth, y+ borderWidth,innerWidth,
                 innerHeight);
      g.setColor(Color.black);
      // The black half starts at the midpoint and takes the remainder, so an inner width of 15
      // gives 7 white columns and 8 black ones.
      g.fillRect(x+borderWidth+innerWidth/2, y+ borderWidth,innerWidth-innerWidth/2,
                   innerHeight);
      if (_case != null) {
        g.setColor(oldColor);
        return;
      }
    }
    g.setColor(color);
    g.fillRect(x+borderWidth, y+ borderWidth,innerWidth,
               innerHeight);
    g.setColor(oldColor);
  } // paintIcon
} // class
