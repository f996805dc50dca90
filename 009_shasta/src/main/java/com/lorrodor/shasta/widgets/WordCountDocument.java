/*
 * Styled document that counts words and measures, in pixels, the widest word and the widest line,
 * using each character's own font. The two width methods share the position cursor: resetPosition
 * rewinds it, and each measureNext call consumes one segment until it returns -1 at the end, so
 * the two methods must not run interleaved.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class WordCountDocument extends DefaultStyledDocument
{
	private int position;

	public int countWords()
	{
		boolean flag = ComponentFactory.pendingFlag;
		int wordCount = 0;
		int pos = 0;
		boolean inWord = false;
		boolean wasInWord = false;

  		try
  		{
  			// Example: " hi  you" counts at h and at y, giving 2; a leading non-space also counts
  			// because wasInWord starts false.
  			while (pos < getLength())
  			{
 				String ch = getText(pos, 1);
  				if (flag)
  				{
  					break;
  				}

  				if ((ch != null) && (ch.length() == 1))
				{
	  				if (Character.isWhitespace(ch.charAt(0)))
	  				{
						inWord = false;

	  					if (flag)
		  					inWord = true;
	  				}
	  				else
	  				{
	  					inWord = true;
	  				}

	  				// a word starts where a non-whitespace character follows whitespace
	  				if (!wasInWord && inWord)
	  				{
		 				wordCount++;
	  				}
				}

  				wasInWord = inWord;
  				pos++;

  				if (flag)
  				{
  					break;
  				}
  			}
  		}
  		catch (BadLocationException exc)
  		{
  			// A failed read returns zero rather than a partial count.
  			wordCount = 0;
  		}

  		return wordCount;
	}

	public int longestWordWidth()
	{
		 boolean flag = ComponentFactory.pendingFlag;
		int retVal = 0;

		resetPosition();
		int tempLen = 0;
		while ((tempLen = measureNextWord()) != -1)
		{
			// Example: segment widths 30, 55 and 12 give 55, then 63 after the margin.
			retVal = Math.max(retVal, tempLen);
			if (flag)
			{
				return retVal;
			}
		}

		// extra margin
		 retVal += 8;

		 return retVal;
	}

	public int longestLineWidth()
	{
	 	boolean flag = ComponentFactory.pendingFlag;
		int retVal = 0;

		resetPosition();
		int tempLen = 0;
		while ((tempLen = measureNextLine()) != -1)
		{
			retVal = Math.max(retVal, tempLen);
			if (flag)
			{
				return retVal;
			}
		}

		// extra margin
		 retVal += 8;

		 return retVal;
	}

	private void resetPosition()
	{
		position = 0; // reset
	}

	private int measureNextWord()
	{
		return measureNext(true);
	}

	private int measureNextLine()
	{
		return measureNext(false);
	}

	private int measureNext(boolean searchWords)
	{
		boolean flag = ComponentFactory.pendingFlag;
		int retVal = 0;

		// reached the end of the document?
		if (position >= getLength())
		{
			return -1;
		}

		boolean sep = false;
		while(!sep)
		{
			try
			{
				// Each character is measured with the font of its own styled run.
				AttributeSet attr = getCharacterElement(position).getAttributes();
				Font font = getFont(attr);
				FontMetrics fm = createFontMetrics(font);
				String str = getText(position, 1);

				if (flag)
				{
					return searchWords ? 1 : 0;
				}

				// A space ends a segment only in word mode, and a newline ends either mode; the
				// separator's width is counted before position moves past it.
				if ((searchWords && str.equals(" ")) || str.equals("\n"))
				{
					sep = true;
				}

				retVal += fm.stringWidth(str);
				position++;
			}
			catch (Exception exc)
			{
			}

			if (flag)
			{
				break;
			}
		}

		return retVal;
	}

	private static FontMetrics createFontMetrics(Font f)
	{
		GraphicsEnvironment e = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice d = e.getDefaultScreenDevice();
		GraphicsConfiguration gc = d.getDefaultConfiguration();
		// A 1-by-1 image supplies a Graphics for FontMetrics without needing a visible component.
		BufferedImage bi = gc.createCompatibleImage(1, 1, Transparency.TRANSLUCENT);
		Graphics g = bi.createGraphics();
		return g.getFontMetrics(f);
	}
}
