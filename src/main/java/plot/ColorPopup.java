/*
 * A tooltip that paints a colour-ramp legend. It draws a white background with "0" at the left and
 * secondValue at the right, then a translucent base-colour band overlaid with a horizontal
 * gradient from firstColor to secondColor. ShadowBorder adds a grey shadow along the bottom and
 * right edges. setValue can only raise secondValue and repaints to show the new label.
 */
package plot;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JToolTip;
import javax.swing.border.AbstractBorder;

class ColorPopup extends JToolTip
{
    protected Color firstColor=null;
    protected Color secondColor=null;
    protected int secondValue=0;
    protected Color baseColor=null;

    private Font legendFont = new Font("Arial",Font.BOLD,10);
    /**
     * Opacity used for the base band and the gradient; 0.4 means 40% opaque.
     */
    private double alpha = 0.4f;
    
    public ColorPopup(Color firstColor, 
		      Color secondColor,
		      int secondValue, 
		      Color baseColor)
    {
	setPreferredSize(new Dimension(100,60));
	this.firstColor = firstColor;
	this.secondColor = secondColor;
	this.secondValue = secondValue;
	this.baseColor=baseColor;
	setBorder(new ShadowBorder(this));
    }

    public void setBaseColor(Color baseColor)
    {
	this.baseColor=baseColor;
    }

    /**
     * The value is clamped to 0–255, and secondValue can only grow. For example, with secondValue
     * 100, setValue(300) makes it 255, while setValue(50) leaves it at 100.
     */
    public synchronized void setValue(int value)
    {
	if( value < 0 )
	    value = 0;
	if( value  > 255 )
	    value = 255;
	if( value  > secondValue )
	    secondValue = value;
	repaint();
    }
    public void setAlpha(double newAlpha)
    {
	alpha=newAlpha;
    }


    public synchronized void paintComponent(Graphics g) 
    {
	try
	{
	    super.paintComponent(g);

	    // Without both end colours only the default tooltip painting is done.
	    if((firstColor==null)||(secondColor==null))
		return;

	    Graphics2D g2 = (Graphics2D)g;

	    g2.setClip(0,0,getWidth(),getHeight());

	    g2.setColor(Color.white);
	    g2.fillRect(0,0,getWidth(),getHeight());

	    g2.setFont(legendFont);
	    g2.setColor(Color.black); 
	    FontMetrics fm = g2.getFontMetrics(legendFont);
	    g2.drawString("0",5,fm.getHeight());
	    String secondStr=""+secondValue;
	    g2.drawString(""+secondValue,getWidth()-5-fm.stringWidth(secondStr),fm.getHeight());

	    // The composite is set after the labels, so the text stays opaque while both later fills
	    // blend at alpha.
	    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 
						       (float)alpha));

	    g2.setColor(baseColor);
	    g2.fillRect(5,5+fm.getHeight(),getWidth()-11,30);

	    // Rebuilding the colours from their RGB parts makes them opaque, dropping any alpha the
	    // given colours carried.
	    int r1 = firstColor.getRed();
	    int gr1 = firstColor.getGreen();
	    int b1 = firstColor.getBlue(); 
	    int r2 = secondColor.getRed();
	    int gr2 = secondColor.getGreen();
	    int b2 = secondColor.getBlue();

	    // Both end points share the same y, so the colour changes only from left (x=5) to right
	    // (x=width-11).
	    GradientPaint paint = 
		new GradientPaint(5,
				  6+fm.getHeight(),
				  new Color(r1,
					    gr1,
					    b1),
				  getWidth()-11, 
				  6+fm.getHeight(), 
				  new Color(r2,
					    gr2,
					    b2) );

	    g2.setPaint(paint);
	    g2.fillRect(5,5+fm.getHeight(),getWidth()-11,30);
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}
    }

    /**
     * Shadow border two pixels wide on the bottom and right edges, drawn in grey at alpha 128
     * (about half transparent).
     */
    static class ShadowBorder extends AbstractBorder
    {
	protected Color shadowColor;
	protected ColorPopup owner;
	
	public ShadowBorder(ColorPopup owner) 
	{
	    this.owner = owner;
	    shadowColor = null;
	    shadowColor =new Color(100,100,100,128);
	}
	   
	public void paintBorder( Component c, Graphics g, int x, int y, int width, int height ) 
	{
	    
	    int w = width;
	    int h = height;
	    // Translating first lets the lines use coordinates relative to the border's origin; the
	    // translation is undone after drawing.
	    g.translate( x, y );
	    g.setColor(shadowColor);
	    g.drawLine(0,h-1,w-1,h-1);
	    g.drawLine(0,h-2,w-1,h-2);
	    g.drawLine(w-1,0,w-1,h-1);
	    g.drawLine(w-2,0,w-2,h-1);
	    g.translate( -x, -y );
	}
    }
}
