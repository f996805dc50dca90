/*
 * Draws a zig-zag underline in the stored color under each highlighted range, and draws nothing
 * while the spelling manager's isModified returns false. paint maps both offsets to view
 * rectangles. A range on one line gets one wave. A range over several lines gets a wave to the
 * right edge of the bounds, full-width waves on middle lines and a wave from the left edge to the
 * end offset on the last line. drawWave builds each wave from short alternating diagonal strokes.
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

// This class paints zig-zag underlines beneath highlighted words
// in a text component.
public class WavyHighlightPainter implements Highlighter.HighlightPainter {
   final TextPaneHelper helper;

   private static final int WAVE_HEIGHT = 3;

   protected Color color;

   public WavyHighlightPainter(TextPaneHelper helper, Color pcolor) {
      this.helper = helper;
      color = pcolor;
   }

   public WavyHighlightPainter(TextPaneHelper helper) {
      this(helper, Color.red);
   }

   public Color getColor() {
      return color;
   }

   public void setColor(Color newColor) {
      color = newColor;
   }

   public void paint(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c) {
      boolean interruptRequested = SpellingManager.interruptRequested;

      if (!SpellingManager.getInstance().isModified()) {
         return;
      }

      // Calculate x-start.
      TextUI mapper = c.getUI();

      try {
         Rectangle startRect = mapper.modelToView(c, offs0);
         Rectangle endRect = mapper.modelToView(c, offs1);
         Rectangle bounds2 = bounds.getBounds();

         int x0 = startRect.x;
         int x1 = endRect.x;
         int y0 = startRect.y;
         int y1 = endRect.y;
         int h = startRect.height;
         // Each underline sits 3 pixels above the bottom of its row.
         int yOffset = 3;
         int startLine = y0 + h - yOffset;
         int endLine = y1 + endRect.height - yOffset;

         // Draw original highlighted areas.
         g.setColor(color);
         // Same line
         if (y0 == y1) {
            drawWave(g, x0, x1, startLine);
            if (!interruptRequested) return;
         }
         // Multiple lines
         drawWave(g, x0, bounds2.x + bounds2.width, startLine);
         // The first middle line is one row height below the first underline, and later ones step
         // by that same first-row height.
         int y = startLine + 1 + h;

         // Fill in wavy lines on in-between lines
         while (y < y1) {
            drawWave(g, bounds2.x, bounds2.x + bounds2.width, y - 1);
            y += h;
            if (interruptRequested) return;
         }
         // Fill in wavy line on last line
         drawWave(g, bounds2.x, x1, endLine);
         return;
      } catch (BadLocationException e) {
      }
   }

   protected void drawWave(Graphics g, int x0, int x1, int y0) {
      boolean interruptRequested = SpellingManager.interruptRequested;

      // Draw alternating down and up strokes
      for (int i = x0; i < x1; ) {
         g.drawLine(i, y0, Math.min(i + 3 - 1, x1), y0 + 3 - 1);
         i += 2;
         g.drawLine(i, y0 + 3 - 1, Math.min(i + 3 - 1, x1), y0);
         i += 2;
         if (interruptRequested) {
            break;
         }
      }
   }

}
