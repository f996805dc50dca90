/*
 * Renders WindowMode entries in a list, replacing the default text with the string
 * WindowOptionsPanel returns for the matching mode.
 */
package com.lorrodor.shasta.action;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class WindowTargetCellRenderer extends DefaultListCellRenderer {

	  private Border border = new EmptyBorder(3, 3, 3, 3);

	    WindowTargetCellRenderer() {
	    }

	    @Override // javax.swing.ListCellRenderer
	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	        // Four separate checks against the WindowMode constants. Any other value keeps the
	        // text the superclass set from toString, and null keeps empty text. Unlike the other
	        // renderers, no border or icon is set here.
	        WindowMode windowMode = (WindowMode) value;
	        if (windowMode == WindowMode.NEW_WINDOW) {
	            setText(WindowOptionsPanel.getNewWindowCardKey());
	        }
	        if (windowMode == WindowMode.NEW_WINDOW_ADVANCED) {
	            setText(WindowOptionsPanel.getAdvancedCardKey());
	        }
	        if (windowMode == WindowMode.OTHER_WINDOW) {
	            setText(WindowOptionsPanel.getOtherWindowCardKey());
	        }
	        if (windowMode == WindowMode.SAME_WINDOW) {
	            setText(WindowOptionsPanel.getSameWindowCardKey());
	        }
	        return this;
	    }
	
}
