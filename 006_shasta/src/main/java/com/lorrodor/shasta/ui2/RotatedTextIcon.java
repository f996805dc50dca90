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

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils2;

/**
 * Vertical text renderer and layout provider.
 * <p/>
 * Given text string is rendered vertically, either stacked character by character (CJK)
 * or rotated by 90&deg; (to the left for RTL text, to the right otherwise).
 * {@link #detectOrientation(String,int) detectOrientation()} static method is provided
 * to detect appropriate orientation based on the script of the string.
 */
public class RotatedTextIcon implements Icon, PropertyChangeListener {

	String text;     // Text of the instance.
	String[] chars;  // Individual characters split for stacked layout.
	int[] charWidths; // Widths of individual chars.
	int[] charKinds; // Character kinds (align).
	int width;
	int height;
	int lineHeight;
	int descent;

	/**
	 * Text rendering orientation: horizontal (default)
	 * stacked (CJK) or rotated (otherwise)
	 */
	int orientation;

	Component component;
	static final int HORIZONTAL = 0;
	static final int STACKED = 1;
	static final int ROTATED_LEFT = 2;

	/**
	 * Horizontal text orientation mode.
	 */
	public static final int ORIENT_HORIZONTAL = 0;
	/**
	 * Stacked text orientation mode. Used for <em>CJK</em> texts.
	 */
	public static final int ORIENT_STACKED = 1;

	/**
	 * Rotated text orientation mode. Used for RTL text.
	 */
	public static final int ORIENT_ROTATED_LEFT = 2;

	/**
	 * Rotated text orientation mode. Used for LTR text.
	 */
	public static final int ORIENT_ROTATED_RIGHT = 4;

	static final int INDENT = 1;

	static final int PADDING_LIMIT = 7;

	static final int MARGIN = 4;

	static final int SPACING = 6;

	static final int BORDER = 2;

	static final double RIGHT_ANGLE = Math.toRadians(90);
	static final int PAD = 5;
	private static final String PROPERTY_NAME = "".intern();

	/**
	 * Text drawn after a truncated stacked text.
	 */
	private final static String ELLIPSIS = "".intern();

	/**
	 * Chars drawn shifted up and right by a third of the line height in stacked layout.
	 */
	final static String TOP_ALIGNED_CHARS = decode("\u3066\u303e\u3009\u3076\u307f\u3044\u30fe\u30c9\u30b6\u30b8\u3086\u30de\u30e9\u3096\u309f\u30e4\u309e\u30a9\u30d6\u30d8\u30d2\u308b");

	/**
	 * Chars drawn shifted up and right by two thirds of the line height in stacked layout.
	 */
	final static String RIGHT_ALIGNED_CHARS = "".intern();

	/**
	 * Restores a string stored masked by XOR with a five-value key.
	 */
	private static String decode(String masked) {
		char[] cs = masked.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 49;
					break;
				default:
					key = 54;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	/**
	 * Constructs the text icon with the orientation detected from the caption.
	 *
	 * @param component target UI component to install to.
	 * @param text caption of text icon.
	 *
	 * @see #RotatedTextIcon(java.awt.Component, String, int)
	 */
	public RotatedTextIcon(Component component, String text) {
		this(component, text, ORIENT_HORIZONTAL);
	}

	/**
	 * Constructs {@link RotatedTextIcon} instance for {@link JComponent} with given caption,
	 * forcedly rendered by given text orientation
	 *
	 * @param component target UI component to install to.
	 * @param text caption of text icon.
	 * @param forcedOrientation text orientation to use. Note, that {@link #detectOrientation(String, int)} static method is
	 * provided to detect appropriate orientation based on script of the text
	 *
	 * @see #detectOrientation(String, int)
	 */
	public RotatedTextIcon(Component component, String text, int forcedOrientation) {
		this.component = component;
		this.text = text;
		this.orientation = detectOrientation(text, forcedOrientation);
		this.measure();
		this.component.addPropertyChangeListener(this);
	}

	/**
	 * Resets text value of the label and recalculates its dimensions.
	 *
	 * @param text new text
	 */
	public void setText(String text) {
		this.text = text;
		this.orientation = detectOrientation(text, this.orientation);
		this.refresh();
	}

	/**
	 * Property change listener of the component, refreshing the icon
	 * when the watched property changes.
	 *
	 * @param ev Property change event object.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent ev) {
		String property = ev.getPropertyName();
		if (PROPERTY_NAME.equals(property)) this.refresh();
	}

	/**
	 * Recalculates the icon dimensions and invalidates the component if they changed.
	 *
	 * @see #measure() 
	 */
	void refresh() {
		int w = this.getIconWidth();
		int h = this.getIconHeight();
		this.measure();
		if (w != this.getIconWidth() || h != this.getIconHeight()) {
			component.invalidate();
		}
	}

	void measure() {
		int flag = LoggerFactory.stopFlag;
		FontMetrics fm = component.getFontMetrics(component.getFont());
		lineHeight = fm.getAscent() + fm.getDescent();
		descent = fm.getDescent();
		if (this.orientation == STACKED) {
			int charCount = text.length();
			char[] charBuffer = new char[charCount];
			text.getChars(0, charCount, charBuffer, 0);
			width = 0;
			chars = new String[charCount];
			charWidths = new int[charCount];
			charKinds = new int[charCount];
			for (int i = 0; i < charCount; i++) {
				char c = charBuffer[i];
				charWidths[i] = fm.charWidth(c);
				int cw = charWidths[i];
				if (flag != 0) break;
				// Width of widest char
				if (cw > width) {
					width = charWidths[i];
				}
				chars[i] = new String(charBuffer, i, 1);

				// Alignment kind
				if (TOP_ALIGNED_CHARS.indexOf(c) >= 0) {
					charKinds[i] = 1;
				} else if (RIGHT_ALIGNED_CHARS.indexOf(c) >= 0) {
					charKinds[i] = 2;
				} else {
					charKinds[i] = 0;
				}
			}
			if (flag == 0) {
				int cw = fm.stringWidth(ELLIPSIS);
				width = Math.max(cw, width);
				width = Math.max(lineHeight, width);
				height = lineHeight * charCount + descent;
				return;
			}
		}
		width = lineHeight;
		height = fm.stringWidth(text) + 10;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int flag = LoggerFactory.stopFlag;
		g.setColor(c.getForeground());
		g.setFont(c.getFont());
		Insets ins = new Insets(0, 0, 0, 0);
		if (component instanceof JComponent) ins = ((JComponent) component).getInsets();
		int h = component.getHeight() - (ins.top + ins.bottom);
		String oldText = text;
		FontMetrics fm = component.getFontMetrics(component.getFont());

		if (this.orientation == STACKED) {
			if (c instanceof JComponent && h < height) {
				int maxChars = (h / lineHeight) - 1;
				text = text.substring(0, maxChars);
				measure();
			}

			// Baseline of the current character
			int cy = y + lineHeight;
			for (int i = 0; i < chars.length && flag == 0; i++) {
				switch (charKinds[i]) {
					case 0:
						g.drawString(chars[i], x + (width - charWidths[i]) / 2, cy);
						break;
					case 1: {
						int shift = lineHeight / 3;
						g.drawString(chars[i], x + shift / 2, cy - shift);
						break;
					}
					case 2: {
						int shift = lineHeight - (lineHeight / 3);
						g.drawString(chars[i], x + shift / 2, cy - shift);
						break;
					}
				}
				cy += lineHeight;
			}

			if (text != oldText) {
				int cw = Math.max(0, width - fm.stringWidth(ELLIPSIS));
				g.drawString(ELLIPSIS, x + cw / 2, cy);
			}
		}

		if (this.orientation != STACKED || flag != 0) {
			if (c instanceof JComponent && h < height) {
				text = StringUtils2.ellipsize((JComponent)c, fm, text, h - 10);
				measure();
			}

			if (this.orientation == ROTATED_LEFT) {
				g.translate(x + width, y + height);
				((Graphics2D) g).rotate(-RIGHT_ANGLE);
				g.drawString(text, PAD, -descent);
				((Graphics2D) g).rotate(RIGHT_ANGLE);
				g.translate(-(x + width), -(y + height));
			}

			if (this.orientation == ORIENT_ROTATED_RIGHT) {
				g.translate(x, y);
				((Graphics2D) g).rotate(RIGHT_ANGLE);
				g.drawString(text, PAD, -descent);
				((Graphics2D) g).rotate(-RIGHT_ANGLE);
				g.translate(-x, -y);
			}
		}

		if (text != oldText) {
			text = oldText;
			measure();
		}
	}

	/**
	 * Returns the icon's width.
	 *
	 * @return an int specifying the fixed width of the icon.
	 */
	@Override
	public int getIconWidth() {
		return width;
	}

	/**
	 * Returns the icon's height.
	 *
	 * @return an int specifying the fixed height of the icon.
	 */
	@Override
	public int getIconHeight() {
		return height;
	}

	/**
	 * Detects proper orientation depending on the text script.
	 *
	 * @param text text which rendering to analyze and handle.
	 * @param forcedOrientation an option value to handle. The default is set to {@link #ORIENT_HORIZONTAL}.
	 *
	 * @return {@link #ORIENT_STACKED} for <em>CJK</em> text, otherwise <code>forcedOrientation</code>
	 * if it is one of the allowed orientations, else {@link #ORIENT_ROTATED_LEFT} for <em>RTL</em> text
	 * and {@link #ORIENT_ROTATED_RIGHT} for other text
	 */
	public static int detectOrientation(String text, int forcedOrientation) {
		int flag = LoggerFactory.stopFlag;
		boolean isCJK = false;
		boolean isRTL = false;
		int charCount = text.length();
		char[] charBuffer = new char[charCount];
		text.getChars(0, charCount, charBuffer, 0);
		for (int i = 0; i < charCount; i++) {
			char c = charBuffer[i];
			if (flag != 0) {
				if ((c & 0x4e00) > 0) return forcedOrientation;
				return isRTL ? ORIENT_ROTATED_LEFT : ORIENT_ROTATED_RIGHT;
			}
			if (c >= 0x4e00 && c <= 0x9fff
				|| c >= 0x3400 && c <= 0x4dff
				|| c >= 0xf900 && c <= 0xfaff
				|| c >= 0x3040 && c <= 0x309f // Hiragana
				|| c >= 0x30a0 && c <= 0x30ff // Katakana 
			) isCJK = true;
			if (c >= 0x0590 && c <= 0x5ff
				|| c >= 0x0600 && c <= 0x6ff
				|| c >= 0x0700 && c <= 0x74f
			) isRTL = true;
		}

		if (isCJK) return ORIENT_STACKED;
		// Forced orientations that are honoured: both rotations, and stacking unless the text is RTL
		int vo = ORIENT_ROTATED_LEFT | ORIENT_ROTATED_RIGHT;
		if (!isRTL) vo |= ORIENT_STACKED;
		if ((forcedOrientation & vo) > 0) return forcedOrientation;
		// RTL - left rotation, otherwise right rotation
		return isRTL ? ORIENT_ROTATED_LEFT : ORIENT_ROTATED_RIGHT;
	}
}
