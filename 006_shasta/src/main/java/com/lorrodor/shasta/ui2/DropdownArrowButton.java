/*
 * A toolbar button that reserves a strip on its right for a dropdown arrow, paints the arrow icon
 * there in an enabled or disabled form, and adds a highlight on rollover. The arrow icons are
 * loaded once for all instances when the class is initialized. isOverArrow reports whether the
 * last recorded mouse point fell inside that strip, and a selection event clears the point and
 * hides any PopupWindow that contains the button.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A button that displays a dropdown arrow to the right of the label or icon.
 */
public class DropdownArrowButton extends ToolbarButton implements ItemListener {
	/**
	 * The 16-pixel right inset keeps the label and icon clear of the arrow strip.
	 */
	protected static final Border arrowBorder = new EmptyBorder(3, 3, 3, 16);
	protected static final Icon enabledIcon;
	protected static final Icon disabledIcon;
	protected static final Icon rolloverIcon;

	protected static final int ICON_X_OFFSET = 13;
	protected static final int ICON_Y = 3;
	protected static final int ARROW_WIDTH = 15;
	protected static final int ROLLOVER_Y = 1;

	/**
	 * Null until a mouse position is recorded; isOverArrow returns false while it is null, and a
	 * selection resets it to null.
	 */
	protected Point lastMousePoint;

	static {
		QResourceManager resourceManager = QResourceManager.getInstance();
		String encoded = decode("");
		enabledIcon = resourceManager.getImage(encoded);
		resourceManager = QResourceManager.getInstance();
		encoded = decode("");
		disabledIcon = resourceManager.getImage(encoded);
		resourceManager = QResourceManager.getInstance();
		encoded = decode("");
		rolloverIcon = resourceManager.getImage(encoded);
	}

	// Decodes an obfuscated resource name.
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// XOR with five position-based keys that repeat every five characters; the result is
			// interned.
			chars[i] ^= i % 5 == 0 ? 14 : i % 5 == 1 ? 88 : i % 5 == 2 ? 68 : i % 5 == 3 ? 102 : 10;
		}
		return new String(chars).intern();
	}

	public boolean isOverArrow() {
		final Dimension size = getSize();
		if (lastMousePoint == null) {
			return false;
		}

		// Only the rightmost ARROW_WIDTH pixels count as the arrow: with width 80, x must exceed
		// 65.
		return lastMousePoint.x > (size.width - ARROW_WIDTH);
	}

	public boolean isOutsideArrow() {
		return !isOverArrow();
	}

	public DropdownArrowButton() {
		super();
	}

	public DropdownArrowButton(final Action a) {
		super(a);
	}

	public DropdownArrowButton(final Icon defaultIcon, final Icon rolloverIcon) {
		super(defaultIcon, rolloverIcon);
	}

	public DropdownArrowButton(final Icon defaultIcon) {
		super(defaultIcon);
	}

	@Override
	protected void setUpDefaults() {
		super.setUpDefaults();

		setBorder(arrowBorder);

		// Registered during default setup, so every constructor gets the border and the listener.
		addMouseListener(new ArrowMouseListener(this));
	}

	@Override
	protected void paintBase(final Graphics g) {
		// The base is painted first so the arrow icons are drawn over it.
		super.paintBase(g);

		final ButtonModel model = getModel();
		final Dimension size = getSize();

		if (model.isEnabled()) {
			enabledIcon.paintIcon(this, g, size.width - ICON_X_OFFSET, ICON_Y);

			if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
				disabledIcon.paintIcon(this, g, size.width - ICON_X_OFFSET, ICON_Y);
		}
		else {
			disabledIcon.paintIcon(this, g, size.width - ICON_X_OFFSET, ICON_Y);
		}

		if (model.isRollover()) {
			rolloverIcon.paintIcon(this, g, size.width - ARROW_WIDTH, ROLLOVER_Y);
		}
	}

	@Override
	public void itemStateChanged(final ItemEvent e) {
		// Only SELECTED events act; deselection leaves the mouse point and any popup as they are.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			lastMousePoint = null;

			final Container dropdownPopup = SwingUtilities.getAncestorOfClass(PopupWindow.class, this);
			if (dropdownPopup != null) {
				((PopupWindow) dropdownPopup).hide();
			}
		}
	}
}
