/*
 * Swing panel that draws a level meter from bar icons, fitting as many bars as its width allows.
 * The stored level as a fraction of the maximum gives how many bars are lit from the left, and
 * each lit bar's color depends on its position. Its size is set from the empty-bar icon height
 * plus the border insets.
 */
package com.lorrodor.yodeler;

import com.lorrodor.yodeler.resource.QResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

//
// Draws a row of level bars: a group of red, then yellow, then green, with the rest empty.
//
final
class  QLevelMeter
    extends JPanel
{
    private static final long serialVersionUID = 3312422926728441428L;

    /**
     * Icons are loaded once when the class loads; bar spacing and panel height come from EMPTY_BAR
     * alone.
     */
    private static final Icon  EMPTY_BAR = QResourceManager.getInstance().getImage("empty_bar");
    private static final Icon  GREEN_BAR = QResourceManager.getInstance().getImage("green_bar");
    private static final Icon  YELLOW_BAR = QResourceManager.getInstance().getImage("yellow_bar");
    private static final Icon RED_BAR = QResourceManager.getInstance().getImage("red_bar");

    //
    // Space between the level markers
    //
    private static final int BAR_SPACE = 1;
    private int level_;
    private int maxLevel_;

    public
    QLevelMeter(
        int level,
        int maxLevel
        )
    {
        level_ = level;
        maxLevel_ = maxLevel;

        setBorder(new CompoundBorder(new LineBorder(SystemColor.controlDkShadow, 1), new LineBorder(Color.BLACK, 2)));
        
        setBackground(Color.BLACK);

        // Insets read after setBorder include both line borders, 1 + 2 = 3 pixels per side; with a
        // 10-pixel icon the panel is 16 pixels high and, being square, 16 wide as a minimum.
        Insets insets = getInsets();
        
        Dimension size = new Dimension();
        size.height = EMPTY_BAR.getIconHeight() + insets.top + insets.bottom;
        size.width = size.height;
        
        setMinimumSize(size);
        setPreferredSize(size);
    }
    
    public
    int getLevel()
    {
        return(level_);
    }
    
    public
    void setLevel(
        int level
        )
    {
        // setLevel repaints at once; setMaxLevel does not, so a new maximum shows only at the next
        // repaint.
        level_ = level;
        
        invalidate();
        repaint();
    }
    
    
    public
    int getMaxLevel()
    {
        return(maxLevel_);
    }
    
    public
    void setMaxLevel(
        int maxLevel
        )
    {
        maxLevel_ = maxLevel;
    }

    @Override
    protected
    void      paintComponent(
        Graphics        g
        )
    {
        super.paintComponent(g);

        Dimension size = getSize();
        Insets insets = getInsets();

        int barWidth = EMPTY_BAR.getIconWidth() + BAR_SPACE;

        int availWidth = size.width;
        availWidth -= insets.left + insets.right + EMPTY_BAR.getIconWidth();
        
        // Example: width 100, insets 3 each side and 4-pixel icons give barWidth 5 and availWidth
        // 100 - 6 - 4 = 90, so 18 spaced bars; the increment adds the last bar, which needs no
        // trailing space, for 19.
        int barCount = availWidth / barWidth;
        barCount++;

        int x = insets.left;
        int y = insets.top;

        // With 19 bars, groupSize is 6: indices 0-5 are red, 6-11 yellow, and 12-18 green, so
        // green takes the remainder.
        int groupSize = barCount / 3;
        int redCount = groupSize;
        int yellowCount = groupSize * 2;
        // A maximum of 0 gives Infinity for a positive level, lighting every bar, and NaN for
        // level 0, lighting none.
        double complete = (double)level_ / (double)maxLevel_;
        
        // Rounding up lights at least one bar for any positive level: level 30 of 100 over 19 bars
        // is 5.7, so 6 are lit.
        int levelCount = (int)Math.ceil(barCount * complete);            
        for (int i = 0; i < barCount; i++)
        {
            Icon bar;
            
           if  (i >= levelCount)
            {
                bar = EMPTY_BAR;
            }
            else if (i < redCount)
            {
                bar = RED_BAR;
            }
            else if (i < yellowCount)
            {
                bar = YELLOW_BAR;
            }
            else
            {
                bar = GREEN_BAR;
            }
            bar.paintIcon(this, g, x, y);
            
            x += barWidth;
        }
    }
}
