/*
 * Displays one page's name in a small label, shortened to fit the cell, with the full name kept as
 * the tooltip. The width is assigned through setCellWidth, which also drives getWidth and the
 * preferred size, so text fitting uses the assigned width rather than the last layout's width. A
 * selected cell is coloured only when the action tracker's scope is ALL_SLIDES. The string
 * constants are built at class load through toChars and unmask.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Page;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class SlideCell extends JPanel {

	/**
	 * strings[1] is the constraint used when adding the label; strings[0] is a result that
	 * layoutText turns into null.
	 */
	private static final String[] strings = {
		// $0
		unmask(toChars("")),
		// $1
		unmask(toChars(""))
	};

	public static final int CELL_HEIGHT = 22;

	private static final Color HIGHLIGHT_COLOR;

	private static final Font CELL_FONT;

	private static final Border CELL_BORDER;

	static {
		// The base font comes from UIManager under a computed key and is scaled to 10 pt; if
		// UIManager returns null, class initialisation fails with a NullPointerException.
		CELL_FONT = UIManager.getFont(unmask(toChars(""))).deriveFont(10.0f);
		CELL_BORDER = BorderFactory.createEmptyBorder(1, 3, 1, 3);
		Color textHighlight = SystemColor.textHighlight;
		// Same colour as the system text highlight but with alpha 127, so it is about half opaque.
		HIGHLIGHT_COLOR = new Color(textHighlight.getRed(), textHighlight.getGreen(), textHighlight.getBlue(), 127);
	}

	private JLabel label;

	private boolean selected;

	private String text;

	/**
	 * Starts at 0, so until setCellWidth is called, getWidth returns 0 and layoutText yields null.
	 */
	private int cellWidth;

	private Page slide;

	public SlideCell() {
		setFont(CELL_FONT);
		// No panel border; the label's own empty border supplies the padding.
		setBorder(null);
		label = new JLabel();
		label.setBorder(CELL_BORDER);
		add(label, strings[1]);

	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;

		// Only in ALL_SLIDES scope does a selected cell get the highlight; in other scopes it is
		// drawn like an unselected cell, though isSelected still returns true.
		if (selected && ActionTracker.getInstance().getScope() == SlideMode.ALL_SLIDES) {
			setBackground(HIGHLIGHT_COLOR);
			label.setForeground(SystemColor.textHighlightText);

			if (ActionTracker.breakLoops) {
				setBackground(SystemColor.control);
				label.setForeground(SystemColor.windowText);
			}
		} else {
			setBackground(SystemColor.control);
			label.setForeground(SystemColor.windowText);
		}

		repaint();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		// The label gets the shortened text, while the tooltip keeps the full text.
		label.setText(layoutText(text));
		setToolTipText(text);
	}

	/**
	 * Returns the assigned width instead of the laid-out width, because layoutText fits the text
	 * to this value.
	 */
	@Override public int getWidth() {
		return cellWidth;
	}

	public void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
		setPreferredSize(new Dimension(this.cellWidth, CELL_HEIGHT));
		// Text is fitted again because the available width changed; with null text, the label is
		// cleared.
		label.setText(layoutText(text));
	}

	public Page getSlide() {
		return slide;
	}

	public void setSlide(Page slide) {
		this.slide = slide;
	}

	private String layoutText(String text) {
		String result = null;
		FontMetrics fontMetrics = getFontMetrics(CELL_FONT);

		if (text != null) {
			Border border = label.getBorder();
			Insets insets = border != null ? border.getBorderInsets(label) : new Insets(0, 0, 0, 0);
			// Usable width is the cell width minus the label border's insets; with CELL_BORDER's 3
			// px per side, a 100 px cell leaves 94 px for ellipsize.
			int width = getWidth() - (insets.left + insets.right);

			if (width > 0) {
				result = StringUtils2.ellipsize(this, fontMetrics, text, width);
			}
		}

		// Null text or a non-positive width leaves result null.
		return strings[0].equals(result) ? null : result;
	}

	// Prepares an obfuscated string constant for decoding.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		// Only one-character input gets this extra XOR with 0x1d; empty and longer inputs pass
		// through unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0x1d;
		}
		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String unmask(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Keys cycle through 117, 108, 39, 5 and 29 by index modulo 5; the array passed in is
			// changed in place.
			switch (i % 5) {
				case 0:
					key = 117;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 5;
					break;
				default:
					key = 29;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
