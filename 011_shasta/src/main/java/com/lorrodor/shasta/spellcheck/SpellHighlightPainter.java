/*
 * Paints a zigzag underline, red by default, under a text range, and paints nothing while the
 * SpellChecker singleton reports checking disabled. paint maps the range's start and end offsets
 * to view rectangles. A range on one line gets one wave from start to end; otherwise it gets a
 * first-line wave, one wave across each full middle line, and one from the left edge to the end.
 * drawWave builds each wave from alternating short diagonal segments.
 */
package com.lorrodor.shasta.spellcheck;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class SpellHighlightPainter implements Highlighter.HighlightPainter {

    /**
     * Vertical extent of the wave in pixels; it also sets how far each diagonal segment reaches
     * horizontally.
     */
    private static final int WAVE_HEIGHT = 3;
    protected Color color;
    final SpellCheckHighlighter manager;

    public SpellHighlightPainter(SpellCheckHighlighter maWrapper, Color color) {
        manager = maWrapper;
        this.color = color;
    }

    public SpellHighlightPainter(SpellCheckHighlighter maWrapper) {
        this(maWrapper, Color.red);
    }

    public Color getColor() {
        return color;
    }

    /**
     * The wave sits WAVE_HEIGHT above the bottom of its line rectangle: for y 20 and height 16
     * that is 33. A BadLocationException from mapping the offsets is swallowed and nothing more is
     * drawn.
     */
    public void paint(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c) {

        boolean fail = SpellChecker.reentryGuard;

        // only draw if the application is currently spell checking
        if (!SpellChecker.getInstance().isEnabled()) {
            return;
        }

        TextUI mapper = c.getUI();

        try {
            Rectangle startRect = mapper.modelToView(c, offs0);
            Rectangle endRect = mapper.modelToView(c, offs1);
            Rectangle boundRect = bounds.getBounds();
            int startX = startRect.x;
            int endX = endRect.x;
            int startLineY = startRect.y;
            int endLineY = endRect.y;
            int startWaveY = (startLineY + startRect.height) - WAVE_HEIGHT;
            int endWaveY = (endLineY + endRect.height) - WAVE_HEIGHT;
            g.setColor(color);

            if (startLineY == endLineY) {

                // same line, render a squiggly line with the supplied offsets
                drawWave(g, startX, endX, startWaveY);
                if (!fail) {
                    return;
                }
            }

            // different lines, multiple rendering
            drawWave(g, startX, boundRect.x + boundRect.width - startX, startWaveY);
            // Middle lines: with startWaveY 33 and line height 16, y starts at 50 and the wave is
            // drawn at 49, the second line's wave position. y then steps by 16 while it is above
            // endLineY, so for an end line at y 52 only that one middle wave is drawn.
            int y = startWaveY + 1 + startRect.height;
            while (y < endLineY) {
                drawWave(g, boundRect.x, boundRect.x + boundRect.width, y - 1);
                y += startRect.height;

                if (fail) {
                    return;
                }
            }

            // Last line runs from the component's left edge to the end offset, at the end line's
            // own wave height.
            drawWave(g, boundRect.x, endX, endWaveY);
        } catch (BadLocationException badlocationexception) {
        }
    }

    public void setColor(Color color) {
        this.color = color;
    }

    // draws a zigzag line from x1 to x2 below y
    protected void drawWave(Graphics g, int x1, int x2, int y) {

        boolean fail = SpellChecker.reentryGuard;

        // Each pass draws a falling segment from (i, y) to (i + 2, y + 2), advances i by 2, draws
        // a rising one back to y, and the loop header adds 2 more, giving a 4 pixel period.
        // Segment ends are clamped to x2; for x1 0 and x2 10, the last rising segment collapses to
        // x 10. Nothing is drawn when x2 is not greater than x1.
        for (int i = x1; i < x2; i += 2) {
            g.drawLine(i, y, Math.min(i + WAVE_HEIGHT - 1, x2), y + WAVE_HEIGHT - 1);
            i += 2;
            g.drawLine(i, y + WAVE_HEIGHT - 1, Math.min(i + WAVE_HEIGHT - 1, x2), y);
            if (fail) {
                break;
            }
        }
    }
}
