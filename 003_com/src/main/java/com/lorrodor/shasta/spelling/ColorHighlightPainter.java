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
 * Paints a wavy underline of one colour beneath a misspelled word while spell
 * checking is on.
 */
public class ColorHighlightPainter implements Highlighter.HighlightPainter {

    private static final int WAVE_HEIGHT = 3;

    protected Color color;
    final PopupManager owner;

    public ColorHighlightPainter(PopupManager owner, Color color) {
        this.owner = owner;
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    @Override
    public void paint(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c) {
        if (!SpellChecker.getInstance().isEnabled()) {
            return;
        }
        TextUI mapper = c.getUI();
        try {
            Rectangle r0 = mapper.modelToView(c, offs0);
            Rectangle r1 = mapper.modelToView(c, offs1);
            Rectangle rb = bounds.getBounds();
            int topBaselineY = r0.y + r0.height - WAVE_HEIGHT;
            int bottomBaselineY = r1.y + r1.height - WAVE_HEIGHT;
            g.setColor(color);
            if (r0.y == r1.y) {
                drawWave(g, r0.x, r1.x, topBaselineY);
                return;
            }
            // the word runs over several lines: finish the first line, fill the
            // middle lines and end on the last one
            drawWave(g, r0.x, rb.x + rb.width, topBaselineY);
            for (int midY = topBaselineY + 1 + r0.height; midY < r1.y; midY += r0.height) {
                drawWave(g, rb.x, rb.x + rb.width, midY - 1);
            }
            drawWave(g, rb.x, r1.x, bottomBaselineY);
        } catch (BadLocationException e) {
            // nothing to paint where the text has no view
        }
    }

    protected void drawWave(Graphics g, int x0, int x1, int y) {
        int x = x0;
        while (x < x1) {
            g.drawLine(x, y, Math.min(x + WAVE_HEIGHT - 1, x1), y + WAVE_HEIGHT - 1);
            x += 2;
            g.drawLine(x, y + WAVE_HEIGHT - 1, Math.min(x + WAVE_HEIGHT - 1, x1), y);
            x += 2;
        }
    }
}
