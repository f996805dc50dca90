package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.diagram.DisplayMode;

/**
 * Simple list cell renderer which will use the content of the object (an <code>Alignment</code>)
 * to display a small icon.
 *
 */
public class IconListCellRenderer extends DefaultListCellRenderer {
	/**
	 * The border to be used inside each list cell.
	 */
	private Border cellBorder = new EmptyBorder(3, 3, 3, 3);

	/**
	 * Return a component that has been configured to display the specified
	 * value.	Overrides the method in <code>DefaultListCellRenderer</code>.
	 *
	 * @param list The <code>JList</code> we're painting.
	 * @param value The value returned by <code>list.getModel().getElementAt(index)</code>.
	 * @param index The cell's index.
	 * @param isSelected True if the specified cell was selected.
	 * @param cellHasFocus True if the specified cell has the focus.
	 * @see JList
	 * @see ListCellRenderer
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
	                                              boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// Extract the content info.
		DisplayMode alignment = (DisplayMode)value;

		// Display the info in the renderer.
		setBorder(cellBorder);
		if (alignment != null) {
			// Use the name and icon of the entry to set-up this renderer.
			setText(alignment.getName());
			setIcon(alignment.getIcon());

			return this;
		}
		// No value: show the default entry.
		setText(DisplayMode.DEFAULT.getName());
		setIcon(DisplayMode.DEFAULT.getIcon());

		// Return the renderer.
		return this;
	}
}
