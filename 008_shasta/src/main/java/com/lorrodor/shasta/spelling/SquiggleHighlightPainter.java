/*
 * Paints a red-by-default wavy underline under a highlighted text range, but only while the shared
 * spell checker is enabled. Swing's highlighter calls paint with start and end offsets, which are
 * mapped to view rectangles. A range on one line gets one squiggle. Otherwise it runs from the
 * start to the right edge, across each full middle line and from the left edge to the end.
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

public class SquiggleHighlightPainter implements Highlighter.HighlightPainter
{

    /**
     * Each half wave spans WAVE_SIZE - 1 = 2 pixels across and 2 pixels down or up.
     */
    private static final int WAVE_SIZE = 3;

    protected Color color;

    final TextController owner;

    public SquiggleHighlightPainter(TextController owner, Color c)
    {
        this.owner = owner;
        color = c;
    }

    public SquiggleHighlightPainter(TextController owner) 
    {
        this(owner, Color.red);
    }

    public Color getColor() 
    {
        return color;
    }

    @Override
    public void paint(Graphics g, int offs0, int offs1, Shape bound, JTextComponent c) 
    {

    	// Checked on every paint, so turning spell checking on or off takes effect at the next
    	// repaint without removing highlights.
    	if (!SpellChecker.getInstance().isEnabled())
    	{
    		return;
    	}
    	
    	TextUI		        ui = c.getUI();

        try 
        {
            Rectangle           r0 = ui.modelToView(c, offs0);
            Rectangle           r1 = ui.modelToView(c, offs1);
            Rectangle           bounds = bound.getBounds();
            int                 x0 = r0.x;
            int                 x1 = r1.x;
            int                 y0 = r0.y;
            int                 y1 = r1.y;
            // The wave sits inside the line's bottom edge: with y 10 and height 16, it runs from
            // 23 to 25.
            int                 ty0 = y0 + r0.height - WAVE_SIZE;
            int                 ty1 = y1 + r1.height - WAVE_SIZE;

            g.setColor(color);

            // When bypass is non-zero, a single-line range also goes on to the multi-line drawing
            // below.
            if (y0 == y1) {
                // first and last lines are the same
                drawSquiggle(g, x0, x1, ty0);

                if (com.lorrodor.shasta.spelling.SpellChecker.bypass == 0)
                {
                	return;
                }
            }

            // draw from x0 to right bound
            drawSquiggle(g, x0, bounds.x + bounds.width, ty0);

            // any lines in between
            for (int y = ty0 + 1 + r0.height; y < y1; y += r0.height) {
                // Middle lines step by the first line's height, drawn full width.
                drawSquiggle(g, bounds.x, bounds.x + bounds.width, y - 1);
                
                if (com.lorrodor.shasta.spelling.SpellChecker.bypass != 0)
                {
                	return;
                }
            }

            // draw from left bound to x1
            drawSquiggle(g, bounds.x, x1, ty1);
        } catch (BadLocationException e) {
            // can't render
        }
    }

    public void setColor(Color c) 
    {
    	color = c;
    }

    /**
     * Each pass draws a down stroke and then an up stroke, moving 4 pixels. With x0 = 0 and x1 =
     * 8, it draws 0→2 down, 2→4 up, 4→6 down and 6→8 up.
     */
    protected void drawSquiggle(Graphics g, int x0, int x1, int y) 
    {
    	
    	for (int i = x0; i < x1; i += WAVE_SIZE - 1)
    	{
    		int end = Math.min(i + WAVE_SIZE - 1, x1);
    		g.drawLine(i, y, end, y + WAVE_SIZE - 1);
    		i+=WAVE_SIZE-1;
    		end = Math.min(i + WAVE_SIZE - 1, x1);
    		g.drawLine(i, y + WAVE_SIZE - 1, end, y);
            
            if (com.lorrodor.shasta.spelling.SpellChecker.bypass != 0)
            {
            	break;
            }
    	}
    }
}
