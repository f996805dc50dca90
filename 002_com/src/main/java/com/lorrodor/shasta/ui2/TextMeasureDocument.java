package com.lorrodor.shasta.ui2;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class TextMeasureDocument extends DefaultStyledDocument {
	private int pos;

	/**
	 * Count the number of words in this document.
	 *
	 * @return the number of words in the document.
	 */
	public int countWords() {
		int wdCount = 0;
		boolean lastSpc = true, space = true;
		String ch;
		try {
			for (int i = 0; i < getLength(); i++) {
				ch = getText(i, 1);
				if (ch != null && ch.length() == 1) {
					space = (Character.isWhitespace(ch.charAt(0)));
					if (lastSpc && !space) {
						wdCount++;
					}
				}
				lastSpc = space;
			}
		} catch (BadLocationException e) {
			return 0;
		}
		return wdCount;
	}

	/**
	 * Return the width of the widest word.
	 *
	 * @return the width of the widest word, plus padding.
	 */
	public int maxWordWidth() {
		int w, maxWidth = 0;
		resetPosition();
		while ((w = nextWordWidth()) != -1) {
			maxWidth = Math.max(maxWidth, w);
		}
		// Fixed padding of 8 pixels.
		maxWidth += 8;
		return maxWidth;
	}

	/**
	 * Return the width of the widest line.
	 *
	 * @return the width of the widest line, plus padding.
	 */
	public int maxLineWidth() {
		int w, maxWidth = 0;
		resetPosition();
		while ((w = nextLineWidth()) != -1) {
			maxWidth = Math.max(maxWidth, w);
		}
		// Fixed padding of 8 pixels.
		maxWidth += 8;
		return maxWidth;
	}

	/**
	 * Reset the document's internal position.
	 */
	private void resetPosition() {
		pos = 0;
	}

	/**
	 * Return the width of the next word.
	 *
	 * @return the width of the next word.
	 */
	private int nextWordWidth() {
		return measureSegment(true);
	}

	/**
	 * Return the width of the next line.
	 *
	 * @return the width of the next line.
	 */
	private int nextLineWidth() {
		return measureSegment(false);
	}

	private int measureSegment(boolean wordWrap) {
		int w = 0;
		FontMetrics fm;
		if (pos >= getLength()) {
			return -1;
		}
		boolean done = false;
		while (!done) {
			try {
				AttributeSet attr = getCharacterElement(pos).getAttributes();
				fm = metricsFor(getFont(attr));
				String ch = getText(pos, 1);
				done = wordWrap && ch.equals(" ") || (ch.equals("\n"));
				w += fm.stringWidth(ch);
				pos++;
			} catch (Exception e) {
				// measurement failures are ignored
			}
		}
		return w;
	}

	/**
	 * Convenience method to obtain the FontMetrics correlated
	 * with the given font.
	 *
	 * @param font the font to use for FontMetrics.
	 */
	private static FontMetrics metricsFor(Font font) {
		BufferedImage buffer = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice().getDefaultConfiguration()
				.createCompatibleImage(1, 1, Transparency.TRANSLUCENT);
		Graphics g = buffer.createGraphics();
		FontMetrics fm = g.getFontMetrics(font);
		return fm;
	}
}
