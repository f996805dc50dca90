/*
 * Paints a horizontal bar whose filled width is the progress fraction of the inner rectangle, over
 * a background fill, with a formatted label centred on top. Progress, bar colour and padding are
 * plain fields read at paint and sizing time. Size queries return stored dimensions when set,
 * otherwise a fixed width and a font-based height.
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

/** A horizontal progress bar display.
  */
public class ProgressBar extends JComponent {
    
    private static final Color defaultBarColor;
    private static final Color defaultBackground;
    
    private Color barColor;
    /**
     * Multiplied by the inner width when painting, with no clamping, so values outside 0 to 1 are
     * drawn as given.
     */
    private float progress = 0;
    /**
     * Read only by getPreferredSize; painting uses the component insets instead.
     */
    private Insets padding;
    private Dimension preferredSize;//returned instead of the computed size if set
    private Dimension minimumSize;
    private static final int defaultWidth = 40;
    private static final String labelFormat;
    
    public ProgressBar() { this(defaultBarColor); }
    
    public ProgressBar(Color barColor) {
        this.padding = new Insets(2, 2, 2, 2);
        this.barColor = barColor;
        setBackground(defaultBackground);
    }
    
    public Color getBarColor() { return barColor; }
    public void setBarColor(Color barColor) { this.barColor = barColor; }
    
    public float getProgress() { return progress; }
    public void setProgress(float prog) {
        progress = prog;	
    }    
    
    public Insets getPadding() { return padding; }
    public void setPadding(Insets padding) {
        this.padding = padding;	
    }    
    
    protected void paintComponent(Graphics gfx) {
        Insets insets = getInsets();
        Dimension size = getSize();
        Rectangle r = new Rectangle(insets.left, insets.top,
            size.width - insets.right, size.height - insets.bottom);
            
        //first paint the background
        gfx.setColor(getBackground());
        gfx.fillRect(r.x, r.y, r.width, r.height);
        
        //then paint the bar
        int width = (int) (r.width * progress);
        gfx.setColor(getBarColor());
        // The width above truncates toward zero: 0.5 of a 99-pixel width fills 49 pixels.
        gfx.fillRect(r.x, r.y, width, r.height);
        
        //finally paint the text label
        QResourceManager mgr = QResourceManager.getInstance();
        String text = mgr.getFormattedString(labelFormat, new Float(getProgress()));
        gfx.setColor(getForeground());
        gfx.setFont(getFont());
        FontMetrics metrics = gfx.getFontMetrics();
        int textwidth = metrics.stringWidth(text);
        int x = (r.width - textwidth) / 2;
        int textheight = metrics.getHeight();
        // drawString takes the baseline, so the ascent is added after centring the line box: a
        // 20-pixel area with height 14 and ascent 11 gives 3 + 11 = 14.
        int y = (r.height - textheight) / 2 + metrics.getAscent();
        gfx.drawString(text, r.x + x, r.y + y);
    }
    
    public Dimension getMinimumSize() {
        if (minimumSize != null)
            return minimumSize;
        // Without a stored minimum, the minimum equals the preferred size.
        return getPreferredSize();
    }
    
    public Dimension getPreferredSize() {
        if (preferredSize != null ) 
            return preferredSize;
        // A 16-pixel font height with the default 2-pixel padding gives 20, so 40 by 20.
        int height = getFontMetrics(getFont()).getHeight() + padding.top + padding.bottom;
        return new Dimension(defaultWidth, height);
    }

    static {
        labelFormat = "";
        defaultBarColor = Color.GRAY;
        defaultBackground = Color.WHITE;
    }
}
