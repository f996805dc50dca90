/*
 * Menu item that remembers the ContextMenuAction it was built for and discards any tooltip text,
 * clearing the tooltip instead.
 */
package com.lorrodor.shasta.action.edit;

import javax.swing.Icon;
import javax.swing.JMenuItem;

final class SlideMenuItem extends JMenuItem {
	final ContextMenuAction owner;
	
	SlideMenuItem(ContextMenuAction action, String text, Icon icon) {
		super(text, icon);
		owner = action;
	}
    @Override
    public void setToolTipText(String text) {
    	super.setToolTipText(null);
    }
}
