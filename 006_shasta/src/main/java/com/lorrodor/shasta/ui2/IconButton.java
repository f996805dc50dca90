/*
 * Borderless, non-opaque icon button with no margin and rollover turned off, which can show a
 * second icon while pressed.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

public class IconButton extends JButton {
	private static final BasicButtonUI buttonUi = new BasicButtonUI();

	public IconButton(Icon icon) {
		this(icon, null);
	}

	public IconButton(Icon normalIcon, Icon pressedIcon) {
		super(normalIcon);

		setMargin(new Insets(0, 0, 0, 0));
		setOpaque(false);
		setBorder(new EmptyBorder(0, 0, 0, 0));
		setBorderPainted(false);
		setRolloverEnabled(false);

		if (pressedIcon != null) {
			setPressedIcon(pressedIcon);
		}
	}

	/**
	 * Installs one shared BasicButtonUI each time, so look-and-feel changes cannot bring back
	 * borders or theme painting.
	 */
	public void updateUI() {
		setUI(buttonUi);
	}
}
