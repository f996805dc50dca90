/*
 * A stateful button that widens its right border and paints an icon into that margin, choosing the
 * enabled or disabled icon from the model's enabled state. Both icons are loaded once when the
 * class is initialized and are shared by all instances.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A button that additionally paints an icon in its right border area.
 */
public class IconOnlyButton extends StatefulButton {
	/**
	 * The 13-pixel right inset is the space the extra icon is drawn into.
	 */
	protected static final Border iconBorder = new EmptyBorder(3, 3, 3, 13);
	protected static final Icon enabledIcon;
	protected static final Icon disabledIcon;

	static {
		QResourceManager resourceManager = QResourceManager.getInstance();
		String encoded = decode("");
		enabledIcon = resourceManager.getImage(encoded);
		resourceManager = QResourceManager.getInstance();
		encoded = decode("");
		disabledIcon = resourceManager.getImage(encoded);
	}

	// Decodes an obfuscated resource name.
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// XOR with five position-based keys that repeat every five characters; the result is
			// interned.
			chars[i] ^= i % 5 == 0 ? 20 : i % 5 == 1 ? 117 : i % 5 == 2 ? 98 : i % 5 == 3 ? 83 : 7;
		}
		return new String(chars).intern();
	}

	public IconOnlyButton() {
		super();
	}

	public IconOnlyButton(final Icon icon) {
		super(icon);
	}

	public IconOnlyButton(final Icon defaultIcon, final Icon rolloverIcon) {
		super(defaultIcon, rolloverIcon);
	}

	public IconOnlyButton(final Action action) {
		super(action);
	}

	@Override
	protected void initDefaults() {
		super.initDefaults();
		// The border is replaced after the superclass defaults, so this inset is the one getInsets
		// reports during painting.
		setBorder(iconBorder);
	}

	@Override
	protected void paintBase(Graphics g) {
		super.paintBase(g);

		final Dimension size = getSize();
		final Insets dim = getInsets();

		if (getModel().isEnabled()) {
			// The icon's x is the width minus the right inset, the start of the border area; for
			// example, width 60 places it at x = 47, aligned with the top inset.
			enabledIcon.paintIcon(this, g, size.width - dim.right, dim.top);

			if (ActivePanelTracker.overlayFlag != 0)
				disabledIcon.paintIcon(this, g, size.width - dim.right, dim.top);
		}
		else {
			disabledIcon.paintIcon(this, g, size.width - dim.right, dim.top);
		}
	}
}
