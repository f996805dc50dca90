/*
 * Builds a vertical column of up to five icon buttons chosen by a bitmask, all wired to one action
 * listener. Resource names and tooltips are decoded and looked up once in the static initializer;
 * createButton combines a name with two prefix keys to load each button's normal and disabled
 * icons. updateButtonStates then enables or disables the buttons from a selection index and an
 * item count. Buttons left out by the mask stay null, and every method null-checks or returns them
 * as is.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A panel which holds navigation buttons.
 */
public class NavigationPanel extends JPanel {

	/**
	 * One bit per button; FLAG_ALL is 31, which selects all five.
	 */
	public static final int FLAG_FIRST = 1 << 0;
	public static final int FLAG_SECOND = 1 << 1;
	public static final int FLAG_THIRD = 1 << 2;
	public static final int FLAG_FOURTH = 1 << 3;
	public static final int FLAG_FIFTH = 1 << 4;
	public static final int FLAG_ALL = FLAG_FIRST | FLAG_SECOND | FLAG_THIRD | FLAG_FOURTH
			| FLAG_FIFTH;

	private static final String FIRST_TOOLTIP;
	private static final String SECOND_TOOLTIP;
	private static final String THIRD_TOOLTIP;
	private static final String FOURTH_TOOLTIP;
	private static final String FIFTH_TOOLTIP;

	private JButton firstButton;
	private JButton secondButton;
	private JButton thirdButton;
	private JButton fourthButton;
	private JButton fifthButton;

	/**
	 * Indices 0 to 4 are button name parts and indices 5 and 6 are the prefixes createButton joins
	 * to them.
	 */
	private static final String[] resourceKeys;

	static {
		String[] strings;
		{
			int index = 0;
			strings = new String[7];

			strings[index++] = decode(toKeyChars(""));
			strings[index++] = decode(toKeyChars(""));
			strings[index++] = decode(toKeyChars(""));
			strings[index++] = decode(toKeyChars(""));
			strings[index++] = decode(toKeyChars(""));
			strings[index++] = decode(toKeyChars(""));
			strings[index++] = decode(toKeyChars(""));

			resourceKeys = strings;

			QResourceManager resourceManager = QResourceManager.getInstance();
			// Each tooltip string is fetched from the resource manager under a decoded key.
			String encoded = decode(toKeyChars(""));
			FIRST_TOOLTIP = resourceManager.getString(encoded);
			resourceManager = QResourceManager.getInstance();
			encoded = decode(toKeyChars(""));
			SECOND_TOOLTIP = resourceManager.getString(encoded);
			resourceManager = QResourceManager.getInstance();
			encoded = decode(toKeyChars(""));
			THIRD_TOOLTIP = resourceManager.getString(encoded);
			resourceManager = QResourceManager.getInstance();
			encoded = decode(toKeyChars(""));
			FOURTH_TOOLTIP = resourceManager.getString(encoded);
			resourceManager = QResourceManager.getInstance();
			encoded = decode(toKeyChars(""));
			FIFTH_TOOLTIP = resourceManager.getString(encoded);
		}
	}

	/**
	 * Uses all buttons.
	 * 
	 * @param listener
	 *            the listener for all buttons
	 */
	public NavigationPanel(final ActionListener listener) {
		this(listener, FLAG_ALL);
	}

	/**
	 * @param listener
	 *            the listener for all buttons
	 * @param mask
	 *            the bitmask of buttons to use
	 */
	public NavigationPanel(final ActionListener listener, final int mask) {
		super(new GridBagLayout());

		// A single constraints object is reused; adding a component to GridBagLayout stores a
		// clone, so later changes to gridy and insets affect only later buttons.
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0, 0, 0, 0);
		c.fill = GridBagConstraints.NONE;

		// After each added button, gridy advances and the top inset becomes 5, so the first
		// present button has no gap above it. For example, mask 17 (FLAG_FIRST | FLAG_FIFTH) puts
		// the first button at row 0 and the fifth at row 1 with a 5-pixel gap.
		if ((mask & FLAG_FIRST) > 0) {
			firstButton = createButton(resourceKeys[2], listener);
			firstButton.setToolTipText(FIRST_TOOLTIP);
			this.add(firstButton, c);
			c.gridy++;
			c.insets.top = 5;
		}

		if ((mask & FLAG_SECOND) > 0) {
			secondButton = createButton(resourceKeys[4], listener);
			secondButton.setToolTipText(SECOND_TOOLTIP);
			this.add(secondButton, c);
			c.gridy++;
			c.insets.top = 5;
		}

		if ((mask & FLAG_THIRD) > 0) {
			thirdButton = createButton(resourceKeys[3], listener);
			thirdButton.setToolTipText(THIRD_TOOLTIP);
			this.add(thirdButton, c);
			c.gridy++;
			c.insets.top = 5;
		}

		if ((mask & FLAG_FOURTH) > 0) {
			fourthButton = createButton(resourceKeys[0], listener);
			fourthButton.setToolTipText(FOURTH_TOOLTIP);
			this.add(fourthButton, c);
			c.gridy++;
			c.insets.top = 5;
		}

		if ((mask & FLAG_FIFTH) > 0) {
			fifthButton = createButton(resourceKeys[1], listener);
			fifthButton.setToolTipText(FIFTH_TOOLTIP);
			this.add(fifthButton, c);
		}
	}

	public JButton getSecondButton() {
		return secondButton;
	}

	public JButton getFourthButton() {
		return fourthButton;
	}

	public JButton getThirdButton() {
		return thirdButton;
	}

	public JButton getFifthButton() {
		return fifthButton;
	}

	public JButton getFirstButton() {
		return this.firstButton;
	}

	/**
	 * Update the enabled states of the buttons.
	 * 
	 * @param selectedIndex
	 *            the selected item in some collection or -1 if none is selected
	 * @param itemCount
	 *            the collection item count
	 */
	public void updateButtonStates(int selectedIndex, int itemCount) {

		// The second button is never touched here. For itemCount 5: selectedIndex 0 disables the
		// first button, selectedIndex 4 disables the fifth, and -1 or itemCount 0 disables first,
		// third, fourth and fifth.
		if (firstButton != null) {
			firstButton.setEnabled((itemCount > 0) && (selectedIndex > 0));
		}
		if (thirdButton != null) {
			thirdButton.setEnabled((itemCount > 0) && (selectedIndex != -1));
		}
		if (fourthButton != null) {
			fourthButton.setEnabled((itemCount > 0) && (selectedIndex != -1));
		}

		if (fifthButton != null) {
			// Enabled only when a selection exists and is not the last item.
			fifthButton.setEnabled((itemCount > 0) && (selectedIndex > -1) && (selectedIndex < itemCount - 1));
		}
	}

	private JButton createButton(final String name, final ActionListener listener) {
		// The second image becomes the button's disabled icon.
		ImageIcon icon = QResourceManager.getInstance().getImage(resourceKeys[5] + name);
		ImageIcon rollIcon = QResourceManager.getInstance().getImage(resourceKeys[6] + name);

		FlatIconButton button = new FlatIconButton(icon);
		button.setIcon(icon);
		button.setDisabledIcon(rollIcon);
		button.setRolloverEnabled(true);
		button.setMargin(new Insets(3, 3, 3, 3));
		button.addActionListener(listener);

		return button;
	}

	// First step of decoding an obfuscated string: single characters get an extra mask.
	private static char[] toKeyChars(final String s) {
		final char[] chars = s.toCharArray();
		// Single-character strings get an extra XOR with 0x50 before the main decode step; longer
		// strings pass through unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0x50;
		}
		return chars;
	}

	// Second step of decoding an obfuscated string.
	private static String decode(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			// XORs the array in place with five position-based keys that repeat every five
			// characters, then interns the result.
			chars[i] ^= i % 5 == 0 ? 47 : i % 5 == 1 ? 82 : i % 5 == 2 ? 60 : i % 5 == 3 ? 2 : 80;
		}
		return new String(chars).intern();
	}

}
