/*
 * Paints a horizontal bar: the inset area is cleared with the background color, then a left part
 * is filled in proportion to the stored fraction, and a label built from a resource format with
 * the fraction as its argument is centered on top. The fill color and fraction are read only at
 * paint time, and the setters just store values without calling repaint. The preferred size is a
 * fixed width and a height from the font plus the padding, unless a size was stored.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

//--------------------------------------------------------------------
/**
 * A bar that fills the given fraction of its width with a fill color
 * and draws a formatted label of that fraction in its center.
 */
public class ProgressBar extends JComponent
{
    //----------------------------------------------------------------
    private static final String LABEL_FORMAT;

    //----------------------------------------------------------------
    private static final Color DEFAULT_FILL_COLOR;

    private static final Color DEFAULT_BACKGROUND_COLOR;
    
    /**
     * Used as the preferred width whenever no preferred size is stored, whatever the label's
     * length.
     */
    private static final int DEFAULT_WIDTH = 40;
    
    //----------------------------------------------------------------
    static 
    {
        // Each character of this string is XOR-ed with one of five values picked by its position
        // modulo five, and the resulting label format is interned.
        String raw = "";

        StringBuffer bf = new StringBuffer();
        for (int k = 0; k < raw.length(); k++)
        {
            int cloak;
            switch (k % 5)
            {
                case 0: cloak = 0x7F;   break;
                case 1: cloak = 0x0C;   break;
                case 2: cloak = 0x63;   break;
                case 3: cloak = 0x6C;   break;
                default: cloak = 0x37; break;
            }
            bf.append((char)(raw.charAt(k) ^ cloak));
            
        }

        LABEL_FORMAT = bf.toString().intern();

        DEFAULT_FILL_COLOR = Color.GRAY;
        DEFAULT_BACKGROUND_COLOR = Color.WHITE;
    }

    //--------------------------------------------------------------------
    private Color fillColor;
   
    //--------------------------------------------------------------------
    private float fraction;

    //--------------------------------------------------------------------
    private Dimension preferredSize;

    //--------------------------------------------------------------------
    private Dimension minimumSize;

    //--------------------------------------------------------------------
    private Insets padding;
    
    //--------------------------------------------------------------------
    public ProgressBar()
    {
        this(DEFAULT_FILL_COLOR);
    }

    //--------------------------------------------------------------------
    public ProgressBar(Color fillColor)
    {
        // Starting at zero means the first paint shows an empty bar with the label for 0.
        this.fraction = 0;

        this.fillColor = fillColor;

        // The padding affects only the preferred height; painting uses the component's border
        // insets from getInsets instead.
        this.padding = new Insets(2, 2, 2, 2);

        setBackground(DEFAULT_BACKGROUND_COLOR);
    }
    
    //--------------------------------------------------------------------
    public Color getFillColor()
    {
        return this.fillColor;
    }

    //--------------------------------------------------------------------
    public void setFillColor(Color fillColor)
    {
        // Only stores the color; nothing here calls repaint, so the bar changes on its next paint.
        this.fillColor = fillColor;
    }

    //--------------------------------------------------------------------
    public float getFraction()
    {
        return this.fraction;
    }

    //--------------------------------------------------------------------
    public void setFraction(float fraction)
    {
        // Stored as given with no clamping; paintComponent multiplies the paint width by it
        // directly.
        this.fraction = fraction;
    }

    //--------------------------------------------------------------------
    public Insets getPadding()
    {
        return this.padding;
    }

    //--------------------------------------------------------------------
    public void setPadding(Insets padding)
    {
        // Read only by getPreferredSize, where its top and bottom values add to the height.
        this.padding = padding;
    }

    //--------------------------------------------------------------------
    @Override
    protected void paintComponent(Graphics g)
    {
        Dimension size = getSize();
        
        Insets insets = getInsets();

        // The area starts at the top-left inset, and its size is the component size less the right
        // and bottom insets, so a 100-by-20 bar with 5-pixel insets gives x=5, y=5, width 95,
        // height 15.
        Rectangle paintBounds = new Rectangle(insets.left, 
                        insets.top, 
                        size.width - insets.right, 
                        size.height - insets.bottom);
    
        g.setColor(getBackground());
        g.fillRect(paintBounds.x, 
                paintBounds.y, 
                paintBounds.width, 
                paintBounds.height);

        // The cast truncates toward zero: a 95-pixel area at fraction 0.42 fills 39 pixels, since
        // 39.9 is cut to 39.
        int width = (int)(paintBounds.width * this.fraction);
        g.setColor(getFillColor());
        g.fillRect(paintBounds.x,
                paintBounds.y,
                width,
                paintBounds.height);

        float fraction = getFraction();
        // The fraction is boxed as a Float and given as the single argument of the resource
        // format.
        String label = QResourceManager.getInstance().getFormattedString(LABEL_FORMAT, new Float(fraction));
        g.setColor(getForeground());
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();

        // The label is centered horizontally by its measured width; for the baseline, the text box
        // is centered and the ascent added, so a height of 20 with a font height of 14 and an
        // ascent of 11 puts the baseline at y + 3 + 11.
        g.drawString(label, paintBounds.x + (paintBounds.width - fm.stringWidth(label)) / 2, paintBounds.y + (paintBounds.height - fm.getHeight()) / 2 + fm.getAscent());
    }

    //--------------------------------------------------------------------
    @Override
    public Dimension getMinimumSize()
    {
        // Falls back to the preferred size when no minimum size is stored.
        if (this.minimumSize != null) 
        {
            return this.minimumSize;
        }
        else
        {
            return getPreferredSize();
        }
    }
    
    //--------------------------------------------------------------------
    @Override
    public Dimension getPreferredSize()
    {
        if (this.preferredSize != null)
        {
            return this.preferredSize;
        }
        else
        {
            // With the default padding of 2 at top and bottom and a font height of 15, the result
            // is 40 by 19.
            FontMetrics fm = getFontMetrics(getFont());
            int height =  fm.getHeight() + this.padding.top + this.padding.bottom;
            return new Dimension(DEFAULT_WIDTH, height);
        }
    }
}
