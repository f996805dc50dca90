package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;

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
 * Icon that paints a text vertically, either stacked (one character below
 * the other) or rotated by a quarter turn.
 * <p>
 * If the text has at least one character in a CJK range, the characters
 * are stacked.
 * <p>
 * Otherwise the requested orientation is kept when it is allowed for the
 * text; if not, text with RTL characters uses
 * <code>ORIENT_ROTATED_LEFT</code> and other text
 * <code>ORIENT_ROTATED_RIGHT</code>.
 * <p>
 * When painted into a <code>JComponent</code> whose available height is
 * smaller than the icon, the text is truncated.
 */
public final class TextDirectionIcon implements Icon, PropertyChangeListener {
	String text;
	
	// Detect any of ranges for CJK:
	// 4E00 - 9FFF CJK Ideographs
	// 3400 - 4DFF CJK Ideographs Extension A
	// F900 - FAFF CJK Compatibility Ideographs
	// 3040 - 309F Hiragana
	// 30A0 - 30FF Katakana
	
	String[] characters;
	int[] charWidths;
	int[] charKinds;
	int width;
	int height;
	int lineHeight;
	int descent;
	int orientation;
	
	Component target;

	static final int MODE_PLAIN          = 0;
	static final int MODE_STACKED        = 1;
	static final int MODE_ROTATED        = 2;
	
	public static final int ORIENT_HORIZONTAL    = MODE_PLAIN;
	public static final int ORIENT_STACKED       = MODE_STACKED;
	public static final int ORIENT_ROTATED_LEFT  = MODE_ROTATED;
	public static final int ORIENT_ROTATED_RIGHT = MODE_ROTATED<<1;
	private static final String ELLIPSIS;
	static { char[] chars = ("").toCharArray();int charsLength=chars.length;char[] decoded=chars;for(int i=0;charsLength>i;i++){char[] buffer=decoded;int index=i;buffer[index]=(char)(buffer[index]^(i%5==0?97:i%5==1?39:i%5==2?60:i%5==3?29:48));}
	ELLIPSIS =new String(decoded).intern(); }
	// characters drawn with a small upward shift in stacked mode
	static final String leftRotatedChars;
	static { char[] chars = ("\u3020\u3064\u3079\u305a\u3079\u3002\u30a4\u30b9\u309a\u30be\u30c0\u3084\u3099\u30ba\u3099\u30a2\u30c4\u30d9\u30fa\u30de\u3094\u30d1").toCharArray();int charsLength=chars.length;char[] decoded=chars;for(int i=0;charsLength>i;i++){char[] buffer=decoded;int index=i;buffer[index]=(char)(buffer[index]^(i%5==0?97:i%5==1?39:i%5==2?60:i%5==3?29:48));}
	leftRotatedChars =new String(decoded).intern(); }
	// characters drawn with a larger upward shift in stacked mode
	static final String rightRotatedChars;
	static { char[] chars = ("").toCharArray();int charsLength=chars.length;char[] decoded=chars;for(int i=0;charsLength>i;i++){char[] buffer=decoded;int index=i;buffer[index]=(char)(buffer[index]^(i%5==0?97:i%5==1?39:i%5==2?60:i%5==3?29:48));}
	rightRotatedChars =new String(decoded).intern(); }
	static final int FLAG_CJK = 1;
	static final int FLAG_DEFAULT = 7;
	static final int FLAG_RTL = 4;
	static final int FLAG_ALIGN = 6;
	static final int FLAG_MIXED = 2;
	static final double QUARTER_TURN = Math.toRadians(90);
	static final int TEXT_INSET = 5;
	private static final String FONT_PROPERTY;
	static { char[] chars = ("").toCharArray();int charsLength=chars.length;char[] decoded=chars;for(int i=0;charsLength>i;i++){char[] buffer=decoded;int index=i;buffer[index]=(char)(buffer[index]^(i%5==0?97:i%5==1?39:i%5==2?60:i%5==3?29:48));}
	FONT_PROPERTY =new String(decoded).intern(); }

	/**
	 * Creates a new <code>TextDirectionIcon</code> instance.
	 *
	 * @param target component the icon is painted in
	 * @param text text to paint
	 */
	public TextDirectionIcon(
			Component target,
			String text) {
		this(target, text, ORIENT_HORIZONTAL);
	}
	
	/**
	 * Creates a new <code>TextDirectionIcon</code> instance.
	 *
	 * @param target component the icon is painted in
	 * @param text text to paint
	 * @param orientation requested orientation, checked against the text
	 */
	public TextDirectionIcon(
			Component target,
			String text,
			int orientation) {
		this.target = target;
		this.text = text;
		this.orientation = detectOrientation(text, orientation);
		measure();
		this.target.addPropertyChangeListener(this);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		if (FONT_PROPERTY.equals(name)) {
			refresh();
		}
	}

	void refresh() {
		int oldIconWidth = getIconWidth();
		int oldIconHeight = getIconHeight();
		measure();
		if (oldIconWidth != getIconWidth()
				|| oldIconHeight != getIconHeight()) {
			target.invalidate();
		}
	}
	
	void measure() {
		boolean debug = LoggerFactory.stopFlag != 0;
		FontMetrics metrics = target.getFontMetrics(target.getFont());
		lineHeight = metrics.getAscent() + metrics.getDescent();
		descent = metrics.getDescent();
		if (orientation == ORIENT_STACKED) {
			int length = text.length();
			char[] chars = new char[length];
			text.getChars(0, length, chars, 0);
					width = 0;
					characters = new String[length];
					charWidths = new int[length];
					charKinds = new int[length];
					for (int i = 0; i < length; i++) {
						char ch = chars[i];
						charWidths[i] = metrics.charWidth(ch);
						if (debug) {
							break;
						}
						if (charWidths[i] > width) {
							width = charWidths[i];
						}
						characters[i] = new String(chars, i, 1);
						if (leftRotatedChars.indexOf(ch) >= 0) {
							charKinds[i] = 1;
						} else if (rightRotatedChars.indexOf(ch) >= 0) {
							charKinds[i] = 2;
						} else {
							charKinds[i] = 0;
						}
					}
					if (!debug) {
						// wide enough for the ellipsis too
						width = Math.max(
								metrics.stringWidth(ELLIPSIS),
								width);
						width = Math.max(lineHeight, width);
						height = length * lineHeight + descent;
						return;
					}
		}
		width = lineHeight;
		// text length plus an inset at both ends
		height = metrics.stringWidth(text) + 2 * TEXT_INSET;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		boolean debug = LoggerFactory.stopFlag != 0;
		{
			g.setColor(c.getForeground());
			g.setFont(c.getFont());
			// height available inside the target's insets
			Insets insets = new Insets(0, 0, 0, 0);
			if (target instanceof JComponent) {
				insets = ((JComponent) target).getInsets();
			}
			int allocatedHeight = target.getHeight() - insets.top
					- insets.bottom;
			String originalText = text;
			FontMetrics metrics = target.getFontMetrics(target.getFont());
			if (orientation == ORIENT_STACKED)
			{
				if ((c instanceof JComponent) && allocatedHeight < height) {
					int space = Math.max(0, allocatedHeight / lineHeight - 1);
					text = text.substring(0, space);
					measure();
				}
				int lineY = y+lineHeight;
				
				if (!debug) {
					for (int i = 0; i < characters.length; i++) {
					switch (charKinds[i]) {
					case 0:
						g.drawString(characters[i],x+((width-charWidths[i])/2),lineY);
						break;
					case 1:
						int shift = (lineHeight/3);
						g.drawString(characters[i],x+(shift/2),lineY-shift);
						break;
					case 2:
						shift = lineHeight - (lineHeight/3);
						g.drawString(characters[i],x+(shift/2),lineY-shift);
						break;
					}
					lineY = lineY+lineHeight;
					}
				}
						if (text != originalText) {
						g.drawString(
								ELLIPSIS,
								x
								+ Math.max(0,
										width
												- metrics
														.stringWidth(ELLIPSIS))
								/ 2, lineY);
						}
			}
			if (orientation != ORIENT_STACKED || debug) {
				if ((c instanceof JComponent) && allocatedHeight < height) {
					text = StringUtils2.truncateWithSuffix((JComponent) c, metrics,
						text, allocatedHeight - 2 * TEXT_INSET);
					measure();
				}
				if (orientation == ORIENT_ROTATED_LEFT) {
					g.translate(x + width, y + height);
					((Graphics2D) g).rotate(-QUARTER_TURN);
					g.drawString(text, TEXT_INSET,
						- descent);
					((Graphics2D) g).rotate(QUARTER_TURN);
					g.translate( - (x + width), - (y + height));
				}
				if (orientation == ORIENT_ROTATED_RIGHT) {
					g.translate(x, y);
					((Graphics2D) g).rotate(QUARTER_TURN);
					g.drawString(text, TEXT_INSET, - descent
						);
					((Graphics2D) g).rotate( - QUARTER_TURN);
					g.translate( - x, - y);
				}
			}
			if (text != originalText) {
				text = originalText;
				// restore
				measure();
			}
		}
	}

  public int getIconWidth() {
    return width;
  }

  public int getIconHeight() {
    return height;
  }
  
  public void setText(String text) {
	this.text = text;
	this.orientation = detectOrientation(text, orientation);
	refresh();
  }

	public static int detectOrientation(String text, int orientation) {
		boolean debug = LoggerFactory.stopFlag != 0;
		{
			boolean cjk = false;
			boolean rtl = false;
			int length = text.length();
			char[] chars = new char[length];
			text.getChars(0, length, chars, 0);
			for (int i = 0; i < length; i++) {
				char ch = chars[i];
				if (!debug) {
					cjk = cjk || ch >= '\u4E00' && ch <= '\u9FFF'
							|| ch >= '\u3400' && ch <= '\u4DFF'
							|| ch >= '\uF900' && ch <= '\uFAFF'
							|| ch >= '\u3040' && ch <= '\u309F'
							|| ch >= '\u30A0' && ch <= '\u30FF';
					rtl = rtl || ch >= '\u0590' && ch <= '\u05FF'
							|| ch >= '\u0600' && ch <= '\u06FF'
							|| ch >= '\u0700' && ch <= '\u074F';
				} else {
					return (ch & 19968) > 0 ? orientation : ORIENT_ROTATED_RIGHT;
				}
			}
			if (cjk)
				return ORIENT_STACKED;
			int flags = (rtl ? FLAG_ALIGN : FLAG_DEFAULT);
			if ((orientation & flags) > 0) {
				// the requested orientation is allowed for this text
				return orientation;
			}
			orientation = rtl ? ORIENT_ROTATED_LEFT : ORIENT_ROTATED_RIGHT;
		}
		return orientation;
	}
}
