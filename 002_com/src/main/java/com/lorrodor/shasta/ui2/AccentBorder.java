/*
 * Paints a border whose top edge is a three-pixel accent band crossed by a one-pixel black line.
 * Below the band, two-pixel side strips are repainted in the component's own background, and there
 * is no bottom edge; FontListCellRenderer uses it for its placeholder entry.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/** Border implementation for FontFamilyComboBox.
 *
 */
class AccentBorder implements Border {

    /**
     * Top 3, sides 2, bottom 0; paintBorder reads this same object, so the painted sizes match the
     * space reserved.
     */
    private Insets insets = new Insets( 3, 2, 0, 2 );

    private Color accentColor;
    
    public AccentBorder( Color AccentColor ) {
        accentColor = AccentColor;
    }
    
    public Insets getBorderInsets( Component component ) { return insets; }
    
    public boolean isBorderOpaque() { return false; }
    
    public void paintBorder( Component component, Graphics gc,
        int x, int y, int width, int height ) {
        // Draws from the origin using the component's own size, not the x, y, width and height
        // passed in.
        Dimension size = component.getSize();
        gc.setColor( accentColor );
        gc.fillRect( 0, 0, size.width, insets.top );
        gc.setColor( Color.BLACK );
        gc.drawLine( 0, 1, size.width, 1 );
        gc.setColor( component.getBackground() );
        gc.fillRect( 0, insets.top, 2, size.height - insets.top );
        gc.fillRect( size.width - 2, insets.top, 2, size.height - insets.top );
    }
}
