/*
 * Renders each list entry as a DisplayMode, with its icon above its name in a two-row grid panel.
 * The normal and selected colours are read from UIManager once, in the static initializer. A
 * single panel is reused for every cell, so each call to getListCellRendererComponent sets the
 * colours, icon and text again before returning the panel itself.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.diagram.DisplayMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class ItemCellRenderer2 extends JPanel implements ListCellRenderer {

	/**
	 * These colours are shared by every renderer instance and are set only in the static block, so
	 * they keep the values read when the class was initialized.
	 */
	private static Color normalForeground;
	private static Color normalBackground;
	private static Color selectedForeground;
	private static Color selectedBackground;

	static {
		// UIManager keys are stored encoded
		normalBackground = UIManager.getColor(decode("".toCharArray()));
		normalForeground = UIManager.getColor(decode("".toCharArray()));
		selectedBackground = UIManager.getColor(decode("".toCharArray()));
		selectedForeground = UIManager.getColor(decode("".toCharArray()));
	}

	private JLabel iconLabel;
	private JLabel textLabel;
	
	/**
	 * Creates a new instance of ItemCellRenderer2
	 */
	public ItemCellRenderer2() {
		super(new GridBagLayout());
		GridBagConstraints cs = new GridBagConstraints();
		cs.gridx = 0;
		cs.gridy = 0;
		cs.anchor = GridBagConstraints.CENTER;
		
		// The icon label starts with the DEFAULT mode's icon and no text, and each render replaces
		// the icon.
		iconLabel = new JLabel(DisplayMode.DEFAULT.getIcon());
		iconLabel.setText(null);
		cs.insets.top = 6;
		add(iconLabel, cs);
		
		// This is the second grid row: the name sits below the icon with a top inset of 3 and
		// insets of 6 on the other sides.
		cs.gridy++;
		textLabel = new JLabel("");
		cs.insets.top = 3;
		cs.insets.left = 6;
		cs.insets.right = 6;
		cs.insets.bottom = 6;
		add(textLabel, cs);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Only isSelected chooses the colours and cellHasFocus is ignored; the icon label's
		// foreground is never changed.
		if (isSelected) {
			textLabel.setForeground(selectedForeground);
			setBackground(selectedBackground);
		} else {
			textLabel.setForeground(normalForeground);
			setBackground(normalBackground);
		}
		
		// The value must be a DisplayMode: any other type throws ClassCastException, and a null
		// value fails on getIcon.
		DisplayMode mode = (DisplayMode)value;
		iconLabel.setIcon(mode.getIcon());
		textLabel.setText(mode.getName());
		
		return this;
	}

	/**
	 * Each char is XORed in place with a key that cycles through five values by index modulo 5;
	 * for example, index 7 gives 7 % 5 = 2 and uses 29. The caller's array is overwritten, and the
	 * result is interned.
	 */
	private static String decode(char[] data) {
		char[] coded = data;
		int length = coded.length;
		for (int i = 0; length > i; i++)
			coded[i] ^= switch (i % 5) {
				case 0 : yield 104;
				case 1 : yield 76;
				case 2 : yield 29;
				case 3 : yield 59;
				default : yield 8;
			};
		return new String(coded).intern();
	}
}
