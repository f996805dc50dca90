/*
 * Menu item tied to a CapturePopupMenu whose setToolTipText always stores null, so it never shows
 * a tooltip.
 */
package com.lorrodor.shasta.menu;

import javax.swing.JMenuItem;

class NoTooltipMenuItem extends JMenuItem {
	final CapturePopupMenu target;
	NoTooltipMenuItem(CapturePopupMenu captureMenu, String label) {
		super(label);
		target = captureMenu;
	}

	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(null);
	}
}
