/*
 * Holds the progress fraction and the fill colour as plain fields and reads them only when
 * painting. None of the setters call repaint, so callers must trigger a repaint themselves. Sizing
 * falls back to computed values: the preferred size is a fixed 40-pixel width by the font height
 * plus the top and bottom padding, and the minimum size is the preferred size. Painting fills the
 * inner area with the background colour, then fills the progress portion, then draws the label
 * centred over both.
 */
package com.lorrodor.shasta.account;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

import com.lorrodor.shasta.resource.ResourceManager;

/**
 * A bar filled with the fillColor member up to the given progress fraction
 * of its width. A label, formatted by the LABEL_KEY resource with the
 * progress value, is drawn centered over it.
 **/
public class ProgressBar extends JComponent {
	private static final Color DEFAULT_FILL;
	private static final Color DEFAULT_BACKGROUND;
	private static final int PREFERRED_WIDTH = 40;
	private static final String LABEL_KEY;
	
	private Color fillColor;
	/**
	 * Expected to lie between 0 and 1, because painting multiplies the inner width by it.
	 */
	private float progress = 0.0f;
	private Dimension preferredSize;
	private Dimension minimumSize;
	/**
	 * Used only to compute the preferred height, not when painting.
	 */
	private Insets padding = new Insets(2, 2, 2, 2);
	
	static {
		LABEL_KEY = decode("");
		DEFAULT_FILL = Color.GRAY;
		DEFAULT_BACKGROUND = Color.WHITE;
	}
	
	// Resource keys in this class are stored XOR-encoded.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 20;
				break;
			case 1:
				key = 126;
				break;
			case 2:
				key = 39;
				break;
			case 3:
				key = 85;
				break;
			default:
				key = 80;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ProgressBar() {
		this(DEFAULT_FILL);
	}
	
	public ProgressBar(Color fill) {
		fillColor = fill;
		setBackground(DEFAULT_BACKGROUND);
	}
	
	public Color getFillColor() {
		return fillColor;
	}
	
	public void setFillColor(Color fill) {
		fillColor = fill;
	}
	
	public float getProgress() {
		return progress;
	}
	
	public void setProgress(float prog) {
		progress = prog;
	}
	
	public Insets getPadding() {
		return padding;
	}
	
	public void setPadding(Insets pad) {
		padding = pad;
	}
	
	protected void paintComponent(Graphics g) {
		Dimension fSize = getSize();
		Insets fInsets = getInsets();
		Rectangle fBorderRect = new Rectangle(fInsets.left, fInsets.top, fSize.width - fInsets.right, fSize.height - fInsets.bottom);
			
		g.setColor(getBackground());
		g.fillRect(fBorderRect.x, fBorderRect.y, fBorderRect.width, fBorderRect.height);
		
		// The cast truncates toward zero: a width of 75 at progress 0.5 fills 37 pixels.
		int fillAmount = (int)(fBorderRect.width * progress);
		
		g.setColor(getFillColor());
		g.fillRect(fBorderRect.x, fBorderRect.y, fillAmount, fBorderRect.height);
		
		// The label is formatted from a resource pattern with the progress passed as a Float.
		String fText = ResourceManager.getInstance().formatString(LABEL_KEY, new Float(getProgress()));
		g.setColor(getForeground());
		g.setFont(getFont());
		FontMetrics fMetrics = g.getFontMetrics();
		// Centring example: a box 100 wide and 20 high, text 30 wide, font height 14 and ascent 11
		// give x = 35 and a baseline at (20-14)/2 + 11 = 14.
		g.drawString(fText, 	fBorderRect.x + (fBorderRect.width - fMetrics.stringWidth(fText))/2,
						fBorderRect.y + (fBorderRect.height - fMetrics.getHeight())/2 + fMetrics.getAscent());
	}
	
	public Dimension getMinimumSize() {
		Dimension result = null;
		// With no explicit minimum set, the minimum equals the preferred size.
		if (minimumSize != null) {
			result = minimumSize;
		} else {
			result = getPreferredSize();
		}
		return result;
	}
	
	public Dimension getPreferredSize() {
		Dimension result = null;
		if (preferredSize != null) {
			result = preferredSize;
		} else {
			// Example: font height 15 with the default padding of 2 above and 2 below gives a
			// preferred size of 40 by 19.
			int fHeight = getFontMetrics(getFont()).getHeight() + padding.top + padding.bottom;
			result  = new Dimension(PREFERRED_WIDTH, fHeight);
		}
		return result;
	}
}
