package com.lorrodor.shasta.spelling;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Custom painter used by JTextComponent.Highlighter's to paint spellcheck
 * highlight.
 * <p/>
 * We only use this to paint the squiggle.
 */

public class SpellSquigglePainter implements Highlighter.HighlightPainter {

    /**
     * The height of the spell-check wave in pixels
     */
    private final static int WAVE_HEIGHT = 3;

    /**
     * Color of highlight.
     */
    protected Color color;

    /**
     * SpellCheckHost this painter was created for.
     */
    final SpellCheckHost owner;

    /**
     * Constructor with color option.
     *
     * @param owner   SpellCheckHost
     * @param aColor  Color
     */
    public SpellSquigglePainter(SpellCheckHost owner, Color aColor) {

        this.owner = owner;
        color = aColor;
    }

    /**
     * Default constructor.
     *
     * @param owner SpellCheckHost
     */
    public SpellSquigglePainter(SpellCheckHost owner) {
        this(owner, Color.red);
    }

    /*
    * Property getters/setters 
    */

    /**
     * Getting the color of a spell-check renderer instance
     *
     * @return The current color of our spell-check renderer instance
     */
    public Color getColor() {
        return color;
    }

    /**
     * Paints the surrounding squiggle at the given rectangle
     *
     * @param g Graphics content for drawing
     * @param p0 Offset value of the starting point of the rendered text
     * @param p1 Offset value of the ending point of the rendered text
     * @param bounds Area of the rendered text
     * @param c Text component context
     */
    @Override
    public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {

        if (!SpellChecker.getInstance().isEnabled()) {
            return;
        }

        TextUI mapper = c.getUI();

        try {
            // get the view rectangle of the text range            
            Rectangle p0Rect = mapper.modelToView(c, p0);
            Rectangle p1Rect = mapper.modelToView(c, p1);
            Rectangle textBounds = bounds.getBounds();
            int p0Y, p1Y, p0XBegin, p0XEnd, p1YEnd;
            p0XBegin = p0Rect.x;
            p1YEnd = p1Rect.x;
            p0Y = p0Rect.y;
            p1Y = p1Rect.y;
            p0XEnd = textBounds.x + textBounds.width;
            int p0Ybottom = (int) (p0Y + p0Rect.getHeight() - WAVE_HEIGHT);
            int p1Ybottom = (int) (p1Y + p1Rect.getHeight() - WAVE_HEIGHT);
            // set color
            g.setColor(color);
            /* Check if both points are inside the same line, just see if they
             * have the same base line height. If yes, paint only one wave and
             * skip directly to the end
             */
            if (p0Y == p1Y) {
                // paint a wave between p0XBegin and p1YEnd (the x of p1)
                drawWave(g, p0XBegin, p1YEnd, p0Ybottom);
            } else {
                // p0 and p1 not in same line, start off with cutting of the first line

                // paint a wave between p0XBegin and p0XEnd (right edge of the bounds)
                drawWave(g, p0XBegin, p0XEnd, p0Ybottom);

                // increase p0Ybottom to be the start of the next line
                p0Ybottom += p0Rect.getHeight() + 1;

                // draw for the rest of the lines
                while (p0Ybottom < p1Y) {
                    drawWave(g, textBounds.x, p0XEnd, p0Ybottom - 1);
                    p0Ybottom += p0Rect.getHeight();
                }

                // paint the last line from the left edge of the bounds to the x of p1
                drawWave(g, textBounds.x, p1YEnd, p1Ybottom);
            }
        } catch (BadLocationException badLocException) {
            // ignore badLocException
        }
    }

    /**
     * Sets the color of a spell-check renderer instance
     *
     * @param newColor The new color to set our spell-check renderer to
     */
    public void setColor(Color newColor) {
        color = newColor;
    }

    /**
     * Draws a wave that starts at x and ends at xEnd.
     *
     * @param g Graphics object for drawing
     * @param x Starting X coordinate where we draw the wave
     * @param xEnd X coordinate where the wave ends
     * @param y Top Y coordinate of our wave
     */
    protected void drawWave(Graphics g, int x, int xEnd, int y) {

        while (x < xEnd) {
            // first edge from y down to y + WAVE_HEIGHT - 1
            g.drawLine(x, y, Math.min(x + (WAVE_HEIGHT - 1), xEnd), y + (WAVE_HEIGHT - 1));

            // move 2 pixels to the right
            x += 2;

            // second edge back up to y
            g.drawLine(x, y + (WAVE_HEIGHT - 1), Math.min(x + (WAVE_HEIGHT - 1), xEnd), y);

            // move 2 pixels to the right
            x += 2;
        } // end while
    }

} // end class SpellSquigglePainter
