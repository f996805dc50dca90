/*
 * Draws a horizontal meter as a row of icons and lights a share of them equal to value divided by
 * max, leaving the rest empty. The width decides how many icons fit, and lit icons are colored in
 * thirds: low first, then medium, then full. All sizing and spacing use the empty icon's
 * dimensions, so the four icons are expected to match it.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import com.lorrodor.shasta.resource.ResourceManager;

class LevelMeter extends JPanel {
    private static final Icon emptyIcon;
    private static final Icon fullIcon;
    private static final Icon mediumIcon;
    private static final Icon lowIcon;
    private static final int margin = 1;
    private int value;
    private int max;
    
    
    public LevelMeter(int initialValue, int max) {
        super();
        
        value = initialValue;
        this.max = max;                
        
        setBorder(new CompoundBorder(
                new LineBorder(SystemColor.controlDkShadow, 1),
                new LineBorder(Color.BLACK, 2)));
        setBackground(Color.BLACK);
        
        Insets insets = getInsets();
        Dimension size = new Dimension();
        
        // The borders give insets of 3 on each side, so a 10-pixel-high icon gives a 16 by 16
        // preferred size.
        size.height = insets.top +  emptyIcon.getIconHeight() + 
                                    insets.bottom;
        size.width = size.height;
        
        setMinimumSize(size);
        setPreferredSize(size);
    }
    
    
    public int getValue() {
        return value;
    }
    
    
    public void setValue(int value) {
        this.value = value;
        
        invalidate();
        repaint();
    }
    
    
    public int getMax() {
        return max;
    }
    
    
    /**
     * Unlike setValue this does not repaint, so the new max shows on the next paint.
     */
    public void setMax(int max) {
        this.max = max;
    }
    
    
    @Override
    protected void paintComponent(Graphics gc) {
        super.paintComponent(gc);
                
        Dimension size = getSize();
        Insets insets = getInsets();
        // Room for one icon is reserved first, and each further icon needs its width plus the
        // margin. For example, width 100, insets 3 and icon width 8 give 86/9 = 9, plus one makes
        // 10 icons.
        int number = (size.width - (insets.left + insets.right + 
                                    emptyIcon.getIconWidth())) / 
                    (emptyIcon.getIconWidth() + LevelMeter.margin);
        number++;
        
        int x = insets.left;
        int y = insets.top;
        int lowLimit = number / 3;
        int mediumLimit = lowLimit * 2;
        // For max 100 and value 45 this is 0.45, and ceil(10 * 0.45) lights 5 icons: 0 to 2 low,
        // since lowLimit is 3, then 3 and 4 medium, and the rest empty. A value above max lights
        // all icons and a negative one lights none. With max 0, a positive value lights all and
        // zero lights none.
        double fullFactor = (double)this.value / 
                            (double)this.max;
        int fullImages = (int)Math.ceil((double)number * 
                            fullFactor);
                
        for (int i = 0; i < number; ++i) {          
            Icon image;
            
            if (i >= fullImages)
                image = emptyIcon;
            else if (i < lowLimit)
                image = lowIcon;
            else if (i < mediumLimit) {
                image = mediumIcon;
            } else
                image = fullIcon;
                        
            image.paintIcon(this, gc, x, y);
            
            x += emptyIcon.getIconWidth() + LevelMeter.margin;
        }        
    }
    
    
    // Reverses the XOR masking applied to the string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        
        for (int i = 0; i < chars.length; ++i) {
            int key;
            
            // The key cycles through five values by character position, and applying the same XOR
            // twice restores each character.
            switch (i % 5) {
                case 0: key = 47; break;
                case 1: key = 35; break;
                case 2: key = 61; break;
                case 3: key = 63; break;
                default: key = 30; break;
            }
            
            chars[i] = (char)(chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
    
    
    static {
        // The icons load once at class initialization, so every meter shares the same four
        // instances.
        ResourceManager resources = ResourceManager.getInstance();
        
        emptyIcon = resources.loadIcon(decode(""));
        fullIcon = resources.loadIcon(decode(""));
        mediumIcon = resources.loadIcon(decode(""));
        lowIcon = resources.loadIcon(decode(""));
    }

}
