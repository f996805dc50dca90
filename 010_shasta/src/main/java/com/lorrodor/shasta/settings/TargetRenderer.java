/*
 * Renders window-mode entries in a list, swapping each default label for a display name from
 * NewWindowPanel while keeping the standard selection look.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.action.WindowMode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
   Custom renderer that shows friendly names for the window modes.
 */
class TargetRenderer extends DefaultListCellRenderer
{
	 @Override
	 public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	 {
		  // Runs first so selection colours, font and focus border are set; the text set below
		  // then replaces the default label.
		  super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		  WindowMode mode;
		  // A null value passes this cast, matches no branch and keeps the superclass text.
		  mode = (WindowMode) value;
		  if (mode == WindowMode.NEW_WINDOW)
		  {
				this.setText(NewWindowPanel.getAdvancedCardName());
		  }
		  if (mode == WindowMode.NEW_WINDOW_ADVANCED)
		  {
				this.setText(NewWindowPanel.getNewWindowCardName());
		  }
		  if (mode == WindowMode.OTHER_WINDOW)
		  {
				this.setText(NewWindowPanel.getOtherWindowCardName());
		  }
		  if (mode == WindowMode.SAME_WINDOW)
		  {
				this.setText(NewWindowPanel.getSameWindowCardName());
		  }
		  return this;
	 }

/// A space-filling empty border.

	 private Border borderEmpty = new EmptyBorder(3, 3, 3, 3);

}
