package com.lorrodor.shasta.ui2;

import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

class InfoTextField extends JTextField {

	private static final String[] strings;

	static {
		String[] a = new String[2];
		a[0] = decode("");
		a[1] = decode("");
		strings = a;
	}

	// Decodes an XOR-encoded string constant
	private static String decode(String s) {
		char[] chs = s.toCharArray();
		for (int i2 = 0, u = chs.length; i2 < u; i2++)
			chs[i2] ^= "|(\u001f1r".charAt(i2 % "|(\u001f1r".length());
		return new String(chs).intern();
	}

	/**
	 * This is an initialization constructor which creates a new TextField. It
	 * will always be single line and is not editable. Its border is empty.
	 */
	public InfoTextField(final String content) {
		super();
		this.setEditable(false);
		this.setBorder(new EmptyBorder(1, 1, 1, 1));
		this.setForeground(UIManager.getColor(strings[1]));
		this.setFont(UIManager.getFont(strings[0]));
		this.setText(content);
		this.setCaretPosition(0);
	}

	/**
	 * Returns a slightly oversized preferred size for this TextField.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension pSize = super.getPreferredSize();
		pSize.width += 4;
		return pSize;
	}
}
