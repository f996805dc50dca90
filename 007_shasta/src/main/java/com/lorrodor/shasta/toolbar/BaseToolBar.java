/*
 * Builds a toolbar panel whose items sit in an inner GridBagLayout panel, laid out as a row or a
 * column. The panel can have a top separator and, in the row layout, a leading icon, and it ends
 * with a hidden button that glue pushes to the far edge. Subclass constructors call addButton,
 * addComponent and addSeparator; each call appends at the next grid index, so the call order is
 * the on-screen order. While the toolbar is active, refresh walks the item panel and asks buttons
 * backed by a BaseAction to update their state.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.AutoHideWindow;
import com.lorrodor.shasta.ui2.LineSeparator;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class BaseToolBar extends JPanel {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL   = 1;

	private static final int GRID_MODE = 2;

	int orientation;

	/**
	 * Holds the items added by addButton, addComponent and addSeparator; its component count gives
	 * the next grid index.
	 */
	JPanel buttonPanel;
	JButton hideButton;
	JPanel extraPanel;

	AutoHideWindow handler;
	LinkedList items;

	private boolean active = true;

	/**
	 * Static, so one value governs refreshChildren in every toolbar instance.
	 */
	public static int singlePass;

	private static final String closeIconName = decode("");

	// Reverses the XOR scrambling of a stored string.
	private static String decode(final String s)
	{
		// Each char is XORed with the key picked by its index modulo 5, so index 7 uses the third
		// key (7 % 5 = 2); the result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 115;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 80;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public BaseToolBar()
	{
		this(HORIZONTAL);
	}

	public BaseToolBar(final int orientation)
	{
		this(orientation, null);
	}

	public BaseToolBar(final int orientation, final Icon icon)
	{
		this(orientation, icon, true);
	}

	public BaseToolBar(final int orientation, final Icon icon,
			final boolean uppersep)
	{
		this.orientation = orientation;

		buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setOpaque(false);

		// Starts hidden and with no tooltip; its listener is given a reference to this toolbar.
		hideButton = new ToolbarButton(QResourceManager.getInstance().getImage(closeIconName));
         hideButton.addActionListener(new OverflowLayoutListener(this));
         hideButton.setToolTipText(null);
         hideButton.setVisible(false);

		setLayout(new GridBagLayout());

		// Row layout: with the top separator and an icon, the separator fills row 0. Row 1 then
		// holds the icon at x 0, buttonPanel at 1, glue at 2 and hideButton at 3. The glue's
		// weightx 1.0 absorbs spare width, so hideButton sits at the right edge.
		if (this.orientation == HORIZONTAL) {

			GridBagConstraints gbc = new GridBagConstraints();

			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = 3;

			if (uppersep) {
				add(new LineSeparator(0,
						SystemColor.controlShadow), gbc); ++gbc.gridy;
			}

			if (icon != null) {
				gbc.weightx = 0.0;
				gbc.fill = GridBagConstraints.NONE;
				gbc.gridwidth = 1;
				add(new JLabel(icon), gbc); ++gbc.gridx;
			}

			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridwidth = 1;
			add(buttonPanel, gbc); ++gbc.gridx;

			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			add(Box.createHorizontalGlue(), gbc); ++gbc.gridx;

			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.NONE;

			gbc.insets.right = 2;
			add(hideButton, gbc);
		}
		else {

			// The column layout does not add the icon. buttonPanel keeps weightx 1.0 and stretches
			// to the column width, and the glue's weighty 1.0 pushes hideButton to the bottom.
			GridBagConstraints gbc = new GridBagConstraints();

			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;

			if (uppersep) {
				add(new LineSeparator(0,
						SystemColor.controlShadow), gbc); ++gbc.gridy;
			}

			add(buttonPanel, gbc); ++gbc.gridy;

			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.VERTICAL;
			add(Box.createVerticalGlue(), gbc); ++gbc.gridy;

			gbc.weighty = 0.0;
			gbc.fill = GridBagConstraints.NONE;

			gbc.insets.bottom = 2;
			add(hideButton, gbc);
		}
	}

	public void addButton(final AbstractButton button)
	{
		addComponent(button);
	}

	public void addComponent(final Component component)
	{
		GridBagConstraints gbc = new GridBagConstraints();

		if (orientation == HORIZONTAL) {

			// Next free cell: after two buttons and a separator the count is 3, so this item lands
			// at gridx 3. Separators share the count, so the cells stay contiguous.
			gbc.gridx = buttonPanel.getComponentCount();

			gbc.insets.top    = 2;
			gbc.insets.left   = 2;
			gbc.insets.right  = 2;
			gbc.insets.bottom = 2;
		}
		else {

			gbc.gridy = buttonPanel.getComponentCount();

			gbc.insets.top    = 2;
			gbc.insets.left   = 2;
			gbc.insets.right  = 2;
			gbc.insets.bottom = 2;
		}

		buttonPanel.add(component, gbc);
	}

	public void addSeparator()
	{
		GridBagConstraints gbc = new GridBagConstraints();

		if (orientation == HORIZONTAL) {

			gbc.gridx = buttonPanel.getComponentCount();

			gbc.weightx = 0.0;
			gbc.weighty = 1.0;

			// Stretches to the row height through weighty 1.0 and VERTICAL fill, with 1px insets
			// at the top and bottom.
			gbc.fill = GridBagConstraints.VERTICAL;

			gbc.insets.top = 1;
			gbc.insets.bottom = 1;

			buttonPanel.add(new JSeparator(JSeparator.VERTICAL), gbc);
		}
		else {

			gbc.gridy = buttonPanel.getComponentCount();

			gbc.weightx = 1.0;
			gbc.weighty = 0.0;

			gbc.fill = GridBagConstraints.HORIZONTAL;

			gbc.insets.left = 1;
			gbc.insets.right = 1;

			buttonPanel.add(new JSeparator(JSeparator.HORIZONTAL), gbc);
		}
	}

	public void refresh()
	{
		if (active) {
			refreshChildren(buttonPanel);
			if (extraPanel != null)
				refreshChildren(extraPanel);
		}
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean value)
	{
		this.active = value;
	}

	private void refreshChildren(final Container container)
	{
		// When singlePass is set, only the first child is visited.
		int pass = singlePass;

		for (final Component component : container.getComponents()) {

			// With pass 0, a button is not descended into once its BaseAction is updated, while
			// other containers such as nested panels are walked recursively.
			if (component instanceof AbstractButton) {
				AbstractButton button = (AbstractButton)component;
				if (button.getAction() instanceof BaseAction)
					((BaseAction)button.getAction()).updateState();
				if (pass == 0)
					continue;
			}

			if (component instanceof Container) {
				refreshChildren((Container)component);
			}

			if (pass != 0)
				break;
		}
	}
}
