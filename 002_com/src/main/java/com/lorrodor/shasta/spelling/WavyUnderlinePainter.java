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
 * Highlight painter for the spell checker. Draws a wavy underline below the
 * highlighted range while spell checking is enabled.
 */
public class WavyUnderlinePainter implements Highlighter.HighlightPainter 
{ 
    final HighlightContext owner;
    
    public WavyUnderlinePainter(HighlightContext owner, Color color)  { 
        this.owner = owner;
	this.color = color;
    }

    public WavyUnderlinePainter(HighlightContext owner)  { 
        this(owner, Color.red);
    }

    public Color getColor() { 
        return color; 
    } 

    // inherit docs
    @Override
    public void paint(Graphics g, int p0, int p1, Shape b, JTextComponent c) {
	if (!SpellChecker.getInstance().isEnabled()) return;
        
        // handle start and end pos

	TextUI mapper = c.getUI();

	try  {
	    Rectangle p0Rect = mapper.modelToView(c, p0);
	    Rectangle p1Rect = mapper.modelToView(c, p1);
            Rectangle b1 = b.getBounds();

            int wavyLineStartX = p0Rect.x;
            int wavyLineEndX = p1Rect.x;
            int wavyLineStartY = p0Rect.y;
            int wavyLineEndY = p1Rect.y;
            
            int wavyLineStartWaveY = wavyLineStartY + p0Rect.height - waveHeight;
            int wavyLineEndWaveY = wavyLineEndY + p1Rect.height - waveHeight;
            
	    g.setColor(color);
            
	    if (wavyLineStartY == wavyLineEndY) {
		// same line
		drawWave(g, wavyLineStartX, wavyLineEndX, wavyLineStartWaveY);
	    } 
            else {
		// different lines (draw to the end of THAT line)
		drawWave(g, wavyLineStartX, b1.x + b1.width, wavyLineStartWaveY);

		for (int line = wavyLineStartWaveY + 1 + p0Rect.height; line < wavyLineEndY; line += p0Rect.height)
                    drawWave(g, b1.x, b1.x + b1.width, line - 1);

		// ends on different line (draw from start of LAST line)
		drawWave(g, b1.x, wavyLineEndX, wavyLineEndWaveY);
	    }
	}
        catch (BadLocationException e) { 
            // can't render underline if model is changing
        }
    } 

    public void setColor(Color c) {
        color = c;
    } 

    // Draw a wavy line with its baseline at baseY from wavyLineStartX to wavyLineEndX
    protected void drawWave(Graphics g, final int wavyLineStartX, final int wavyLineEndX, 
                            final int baseY) {
        for (int i = wavyLineStartX; i < wavyLineEndX;) {
            g.drawLine(i, baseY, 
                       Math.min(i + waveHeight - 1, wavyLineEndX), baseY + waveHeight - 1);
            i += 2;

            g.drawLine(i, baseY + waveHeight - 1, 
                       Math.min(i + waveHeight - 1, wavyLineEndX), baseY);
            i += 2;
        }
    }


    private static final int waveHeight = 3;
    protected Color color;      // color for the underline
}
