/*
 * Icon-only button with no margin, border, focus painting or rollover, always drawn by the basic
 * button UI. It always reports its text as null and ignores setText.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Icon only button
 */
public class IconButton2 extends JButton
{
	public IconButton2(Icon icon)
	{
		this(icon, null, null, null, null);
	}

	public IconButton2(Icon icon, Icon pressedIcon, Icon disabledIcon)
	{
		this(icon, pressedIcon, disabledIcon, null, null);
	}

	public IconButton2(Icon icon, Icon pressedIcon, Icon disabledIcon, Icon disabledSelectedIcon, Icon selectedIcon)
	{
		// Only non-null icons are set, so the shorter constructors leave the other states at their
		// JButton defaults.
		if (icon != null) setIcon(icon);
		if (pressedIcon != null) setPressedIcon(pressedIcon);
		if (disabledIcon != null) setDisabledIcon(disabledIcon);
		if (disabledSelectedIcon != null) setDisabledSelectedIcon(disabledSelectedIcon);
		if (selectedIcon != null) setSelectedIcon(selectedIcon);

		setOpaque(false);
		setFocusable(false);
		setFocusPainted(false);
		setFocusable(false);
		setMargin(new Insets(0, 0, 0, 0));
		setBorder(new EmptyBorder(0, 0, 0, 0));
		setBorderPainted(false);
		setRolloverEnabled(false);
	}

	public String getText()
	{
		return null;
	}

	public void setText(String text)
	{
	}

	public void updateUI()
	{
		super.updateUI();
		// Reinstalls BasicButtonUI after every look-and-feel change so the bare appearance is
		// kept.
		setUI(BasicButtonUI.createUI(this));
	}
}
