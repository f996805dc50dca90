/*
 * Swing highlight painter that draws a zigzag underline, red by default, under a text range while
 * spell checking is enabled. paint maps both offsets to view rectangles. It draws one wave when
 * they share a line; otherwise it draws from the start offset to the right edge of the bounds,
 * full-width waves on the middle lines, and from the left edge to the end offset. drawWave
 * produces each zigzag.
 */
package com.lorrodor.shasta.spelling;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class SquiggleHighlightPainter implements Highlighter.HighlightPainter {

    private static final int WAVE_HEIGHT = 3;

    protected Color color;
    final MisspellingOwner owner;

    public SquiggleHighlightPainter(MisspellingOwner owner, Color col) {
        this.owner = owner;
        this.color = col;
    }

    public SquiggleHighlightPainter(MisspellingOwner owner) {
        this(owner, Color.red);
    }

    public Color getColor() {
        return color;
    }

    @Override
    public void paint(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c) {

        boolean tracingOn = SpellingChecker.abortFlag;

        // When checking is off nothing is drawn, though the highlights themselves stay in place.
        if (!SpellingChecker.getInstance().isEnabled()) {
            return;
        }

        TextUI mapper = c.getUI();
        try {
            Rectangle r0 = mapper.modelToView(c, offs0);
            Rectangle r1 = mapper.modelToView(c, offs1);
            Rectangle rb = bounds.getBounds();

            int left   = r0.x;
            int right  = r1.x;
            int topY   = r0.y;
            int bottomY = r1.y;

            // Places the wave in the bottom WAVE_HEIGHT pixels of each line; e.g. y=10 and
            // height=16 give 10+16-3 = 23.
            int topBaselineY = topY + r0.height - WAVE_HEIGHT;
            int bottomBaselineY = bottomY + r1.height - WAVE_HEIGHT;

            g.setColor(color);
            // Equal y values mean both offsets lie on the same visual line.
            if (topY == bottomY) {
                drawWave(g, left, right, topBaselineY);
                if (!tracingOn) return;
            }
            // The highlight spans several lines: finish the first line, fill the
            // middle lines completely and end on the last line.
            drawWave(g, left, rb.x + rb.width, topBaselineY);
            int midY = topBaselineY + 1 + r0.height;
            while (midY < bottomY) {
                drawWave(g, rb.x, rb.x + rb.width, midY - 1);
                midY += r0.height;
                if (tracingOn) return;
                if (tracingOn) break;
            }
            drawWave(g, rb.x, right, bottomBaselineY);
        } catch (BadLocationException e) {
            // can't render
        }
    }

    public void setColor(Color col) {
        color = col;
    }

    protected void drawWave(Graphics g, int x0, int x1, int y) {
        boolean tracingOn = SpellingChecker.abortFlag;

        int x = x0;
        while (x < x1) {
            // Each pass draws a down-stroke and an up-stroke and advances 4 pixels, with endpoints
            // clamped to x1; from x0=0 it draws (0,y)-(2,y+2), then (2,y+2)-(4,y).
            g.drawLine(x, y, Math.min(x + WAVE_HEIGHT - 1, x1), y + WAVE_HEIGHT - 1);
            x += 2;
            g.drawLine(x, y + WAVE_HEIGHT - 1, Math.min(x + WAVE_HEIGHT - 1 , x1), y);
            x += 2;
            if (tracingOn) {
                return;
            }
        }
    }
}
