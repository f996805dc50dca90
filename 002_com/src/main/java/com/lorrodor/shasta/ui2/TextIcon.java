package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;

import com.lorrodor.shasta.util.StringUtils2;

/**
 * TextIcon is an Icon that paints text. The orientation
 * of the text depends on the text contents. Programmers may
 * override this at construction time.
 */
public class TextIcon implements Icon, PropertyChangeListener {
	String text;
	String[] glyphs;
	int[] glyphWidths;
	int[] glyphKinds;

	int iconWidth, iconHeight, lineHeight, descent, orientation;
	Component comp;

	static final int GLYPH_NORMAL = 0;
	static final int GLYPH_RAISED = 1;
	static final int GLYPH_FAR_RAISED = 2;

	public static final int ORIENT_DEFAULT = 0;
	public static final int ORIENT_STACKED = 1;
	public static final int ORIENT_ROTATED_LEFT = 2;
	public static final int ORIENT_ROTATED_RIGHT = 4;

	private static final String TRUNCATION_MARK;
	static final String RAISED_CHARS;
	static final String FAR_RAISED_CHARS;
	static final int STACKED_ONLY = 1;
	static final int ALL_ORIENTATIONS = 7;
	static final int ROTATED_RIGHT_ONLY = 4;
	static final int HORIZONTAL_OR_ROTATED = 6;
	static final int ROTATED_LEFT_ONLY = 2;
	static final double QUARTER_TURN;
	static final int LATIN_TEXT = 5;
	private static final String WATCHED_PROPERTY;

	static {
		String[] encoded = { "", "", "",
				"\u3018\u3051\u3056\u300b\u3012\u303a\u3091\u3096\u30cb\u30d5\u30f8\u30b1\u30b6\u30eb\u30f2\u309a\u30f1\u30f6\u30ab\u30b5\u30ac\u30e4" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] dynKey = new char[encoded[n].length()];
			encoded[n].getChars(0, dynKey.length, dynKey, 0);
			for (int i = 0; i < dynKey.length; ++i) {
				dynKey[i] = (char) ((int) dynKey[i]
						^ new int[] { 0x0059, 0x0012, 0x0013, 0x004c, 0x005b }[i % 5]);
			}
			decoded[n] = new String(dynKey).intern();
		}
		WATCHED_PROPERTY = decoded[0];
		FAR_RAISED_CHARS = decoded[1];
		TRUNCATION_MARK = decoded[2];
		RAISED_CHARS = decoded[3];
		QUARTER_TURN = Math.toRadians(90.0);
	}

	/**
	 * Creates a TextIcon for a particular component and with text whose orientation is automatically
	 * detected. The rules used are:
	 * <ul>
	 * <li>If the text contains a CJK ideograph or a Japanese kana character, the text is laid out vertically.
	 * <li>If the text contains one or more Middle Eastern (RTL) characters, it is rotated left/counter-clockwise.
	 * <li>Otherwise, it is rotated right/clockwise.
	 * </ul>
	 * 
	 * @param comp The owner component.
	 * @param text The text.
	 * @see TextIcon#TextIcon(Component, String, int)
	 */
	public TextIcon(Component comp, String text) {
		this(comp, text, 0);
	}

	/**
	 * Creates a TextIcon for a particular component and with text. Orientation can be manually
	 * specified by the programmer. <tt>orientation</tt> can be one of:
	 * <ul>
	 * <li>0 - No preference
	 * <li>{@link #ORIENT_ROTATED_LEFT}
	 * <li>{@link #ORIENT_ROTATED_RIGHT}
	 * <li>{@link #ORIENT_STACKED}
	 * </ul>
	 * Note that if the text contains CJK ideographs or Japanese kana characters,
	 * the text will be force rendered vertically regardless of the specified
	 * orientation.
	 * 
	 * @param comp The owner component.
	 * @param text The text.
	 * @param orientation The preferred orientation, or 0 if no preference.
	 * @see TextIcon#TextIcon(Component, String)
	 */
	public TextIcon(Component comp, String text, int orientation) {
		this.comp = comp;
		this.text = text;
		this.orientation = detectOrientation(text, orientation);
		computeLayout();
		comp.addPropertyChangeListener(this);
	}

	public void setText(String s) {
		this.text = s;
		this.orientation = detectOrientation(text, orientation);
		refresh();
	}

	/**
	 * Recomputes the layout when the watched property of the owner component changes.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if (WATCHED_PROPERTY.equals(name)) {
			refresh();
		}
	}

	void refresh() {
		int w = getIconWidth(), h = getIconHeight();
		computeLayout();
		if ((w != getIconWidth()) || (h != getIconHeight())) {
			comp.invalidate();
		}
	}

	/**
	 * Figures out the size of each glyph.
	 */
	void computeLayout() {
		FontMetrics fm;
		fm = comp.getFontMetrics(comp.getFont());
		lineHeight = fm.getAscent() + fm.getDescent();
		descent = fm.getDescent();
		if (orientation == ORIENT_STACKED) {
			int len = text.length();
			char[] chars = new char[len];
			text.getChars(0, len, chars, 0);
			char c;
			iconWidth = 0;
			glyphs = new String[len];
			glyphWidths = new int[len];
			glyphKinds = new int[len];
			for (int n = 0; n < len; n++) {
				c = chars[n];
				glyphWidths[n] = fm.charWidth(c);
				if (glyphWidths[n] > iconWidth) {
					iconWidth = glyphWidths[n];
				}
				glyphs[n] = new String(chars, n, 1);
				if (RAISED_CHARS.indexOf(c) >= 0) {
					glyphKinds[n] = GLYPH_RAISED;
				} else if (FAR_RAISED_CHARS.indexOf(c) >= 0) {
					glyphKinds[n] = GLYPH_FAR_RAISED;
				} else {
					glyphKinds[n] = GLYPH_NORMAL;
				}
			}
			iconWidth = Math.max(lineHeight, Math.max(fm.stringWidth(TRUNCATION_MARK), iconWidth));
			iconHeight = glyphs.length * lineHeight + descent;
		} else {
			iconWidth = lineHeight;
			iconHeight = fm.stringWidth(text) + 10;
		}
	}

	public void paintIcon(Component comp, Graphics g, int x, int y) {
		g.setColor(comp.getForeground());
		g.setFont(comp.getFont());
		Insets insets = new Insets(0, 0, 0, 0);
		if (this.comp instanceof JComponent) {
			insets = ((JComponent) this.comp).getInsets();
		}
		int ih = this.comp.getHeight() - (insets.top + insets.bottom);
		String oldText = this.text;
		FontMetrics fm = this.comp.getFontMetrics(this.comp.getFont());

		// stacked orientation
		if (orientation == ORIENT_STACKED) {
			if ((comp instanceof JComponent) && (ih < iconHeight)) {
				int fit = Math.max(0, (ih / lineHeight) - 1);
				text = text.substring(0, fit);
				computeLayout();
			}
			int baseline = y + lineHeight;
			for (int r = 0; r < glyphs.length; r++) {
				int offset;
				switch (glyphKinds[r]) {
				case GLYPH_NORMAL:
					g.drawString(glyphs[r], x + (iconWidth - glyphWidths[r]) / 2, baseline);
					break;

				case GLYPH_RAISED:
					offset = lineHeight / 3;
					g.drawString(glyphs[r], x + offset / 2, baseline - offset);
					break;

				case GLYPH_FAR_RAISED:
					offset = lineHeight - lineHeight / 3;
					g.drawString(glyphs[r], x + offset / 2, baseline - offset);
					break;
				}
				baseline += lineHeight;
			}
			if (text != oldText) {
				g.drawString(TRUNCATION_MARK, x + Math.max(0, iconWidth - fm.stringWidth(TRUNCATION_MARK)) / 2,
						baseline);
			}
		} else {

			// rotated orientations: truncate the text to the available height

			if ((comp instanceof JComponent) && (ih < iconHeight)) {
				text = StringUtils2.truncateWithSuffix((JComponent) comp, fm, text, ih - 10);
				computeLayout();
			}
		}
		if (orientation == ORIENT_ROTATED_LEFT) {
			g.translate(x + iconWidth, y + iconHeight);
			((Graphics2D) g).rotate(-QUARTER_TURN);
			g.drawString(text, 5, -descent);
			((Graphics2D) g).rotate(QUARTER_TURN);
			g.translate(-(x + iconWidth), -(y + iconHeight));
		}
		if (orientation == ORIENT_ROTATED_RIGHT) {
			g.translate(x, y);
			((Graphics2D) g).rotate(QUARTER_TURN);
			g.drawString(text, 5, -descent);
			((Graphics2D) g).rotate(-QUARTER_TURN);
			g.translate(-x, -y);
		}
		if (text != oldText) { // restore
			text = oldText;
			computeLayout();
		}
	}

	/**
	 * @see javax.swing.Icon#getIconWidth
	 */
	public int getIconWidth() {
		return iconWidth;
	}

	/**
	 * @see javax.swing.Icon#getIconHeight
	 */
	public int getIconHeight() {
		return iconHeight;
	}

	public static int detectOrientation(String txt, int orientation) {
		boolean rtl = false, eastAsian = false;
		int len = txt.length();
		char[] chars = new char[len];
		txt.getChars(0, len, chars, 0);
		char c;
		for (int i = 0; i < len; i++) { // 19968-40959, 13312-19967, 63744-64255, 12352-12447, 12448-12543
			c = chars[i];
			if ((c >= 0x4e00 && c <= 0x9fff) || (c >= 0x3400 && c <= 0x4dff) || (c >= 0xf900 && c <= 0xfaff)
					|| (c >= 0x3040 && c <= 0x309f) || (c >= 0x30a0 && c <= 0x30ff)) {
				eastAsian = true;
			}
			if ((c >= 0x590 && c <= 0x5ff) || // 1424-1535 Hebrew
					(c >= 0x600 && c <= 0x6ff) || // 1536-1791 Arabic
					(c >= 0x700 && c <= 0x74f)) { // 1792-1871 Syriac
				rtl = true;
			}
		}
		if (eastAsian) { // any east asian is rendered vertical
			return 1;
		} else {
			int mask = 7;
			if (rtl) {
				mask = 6;
			}
			if ((orientation & mask) > 0) {
				return orientation;
			}
			if (rtl) {
				return 2;
			}
		}
		return 4;
	}
}
