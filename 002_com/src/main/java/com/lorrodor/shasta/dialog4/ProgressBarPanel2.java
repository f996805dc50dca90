package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
A panel showing a progress bar.
*/
public class ProgressBarPanel2 extends JComponent {

    /**
    Default color for the part of the progress bar representing the fraction
    completed.
    */
    private static final Color DEFAULT_FILL_COLOR;

    static {
        DEFAULT_FILL_COLOR = Color.GRAY;
    }

    private static final Color DEFAULT_BACKGROUND;

    static {
        DEFAULT_BACKGROUND = Color.WHITE;
    }

    /**
    The initial preferred width of the progress bar component. The height
    will be adjusted to fit the font.
    */
    private static final int PREFERRED_WIDTH = 40;

    /**
    Resource key of the format for displaying the progress bar label.
    */
    private static final String formatKey;

    static {
        char[] keyChars = "".toCharArray();
        for( int i = 0, n = keyChars.length; i < n; i++) {
            switch( i % 5) {
                case 0: keyChars[ i] = (char) ((int) keyChars[ i] ^ 27); break;
                case 1: keyChars[ i] = (char) ((int) keyChars[ i] ^ 70); break;
                case 2: keyChars[ i] = (char) ((int) keyChars[ i] ^ 40); break;
                case 3: keyChars[ i] = (char) ((int) keyChars[ i] ^ 119); break;
                default: keyChars[ i] = (char) ((int) keyChars[ i] ^ 70);
            }
        }
        formatKey = (new String( keyChars)).intern();
    }

    /**
    Fill color.
    */
    private Color fillColor;

    /**
    Fraction of the progress bar filled.
    */
    private float fraction = 0;

    /**
    Preferred size of the progress bar panel.
    */
    private Dimension preferredSize;

    /**
    Minimum size of the progress bar panel.
    */
    private Dimension minimumSize;

    /**
    Padding around the text inside the progress bar.
    */
    private Insets padding = new Insets( 2, 2, 2, 2);

    /**
    Constructs the progress bar panel with the default fill color.
    */
    public ProgressBarPanel2() {
        this( DEFAULT_FILL_COLOR);
    }

    /**
    Constructs the progress bar panel with the given fill color.
    @param fillColor Fill color.
    */
    public ProgressBarPanel2( Color fillColor) {
        this.fillColor = fillColor;

        setBackground( DEFAULT_BACKGROUND);
    }

    /**
    Returns the fill color.
    @return Fill color.
    */
    public Color getFillColor() {
        return fillColor;
    }

    /**
    Sets the fill color.
    @param fillColor Fill color.
    */
    public void setFillColor( Color fillColor) {
        this.fillColor = fillColor;
    }

    /**
    Returns the fraction of the task completed.
    @return Task completed fraction, between 0 and 1.
    */
    public float getFraction() {
        return fraction;
    }

    /**
    Sets the progress bar content as the given fraction.
    @param fraction Fraction of task completed, between 0 and 1.
    */
    public void setFraction( float fraction) {
        this.fraction = fraction;
    }

    /**
    Returns the padding for the text inside the progress bar.
    @return Padding.
    */
    public Insets getPadding() {
        return padding;
    }

    /**
    Sets the padding for the text inside the progress bar.
    @param padding Padding.
    */
    public void setPadding( Insets padding) {
        this.padding = padding;
    }

    protected void paintComponent( Graphics g) {
        Dimension size = getSize();
        Insets insets = getInsets();

        Rectangle bounds = new Rectangle( (int) insets.left, (int) insets.top,
            (int) (size.width - insets.right), (int) (size.height - insets.bottom)
            );

        g.setColor( getBackground());
        g.fillRect( (int) bounds.x, (int) bounds.y, (int) bounds.width, (int) bounds.height);

        // set up fraction bounds
        int fractionWidth = (int) (bounds.width * fraction);

        // paint fill
        g.setColor( getFillColor());
        g.fillRect( (int) bounds.x, (int) bounds.y, fractionWidth, (int) bounds.height);

        // now paint text
        QResourceManager resources = QResourceManager.getInstance();
        String message = resources.getFormattedString( formatKey, new Float( getFraction()));

        g.setColor( getForeground());
        g.setFont( getFont());
        FontMetrics metrics = g.getFontMetrics();

        g.drawString( message,
            (int) (bounds.x + (bounds.width - metrics.stringWidth( message))/2),
            (int) (bounds.y + (bounds.height - metrics.getHeight()) /2 + metrics.getAscent())
            );
    }

    public Dimension getMinimumSize() {
        if( minimumSize != null) {
            return minimumSize;
        }
        return getPreferredSize();
    }

    public Dimension getPreferredSize() {
        if( preferredSize != null) {
            return preferredSize;
        }

        FontMetrics metrics = getFontMetrics( getFont());
        int height = metrics.getHeight() + padding.top + padding.bottom;

        return new Dimension( PREFERRED_WIDTH, height);
    }
}
