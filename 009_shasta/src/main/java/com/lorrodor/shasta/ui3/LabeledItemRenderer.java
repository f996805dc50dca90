package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.skin.ButtonSkin;

/**
 * A <code>{@link ListCellRenderer}</code> for <code>{@link ButtonSkin}</code>
 * .
 */
class LabeledItemRenderer extends DefaultListCellRenderer {

	LabeledItemRenderer() {
	}

	/**
	 * Returns the component used for drawing the cell. This method is used to
	 * configure the renderer appropriately before drawing.
	 * 
	 * @param list
	 *            the <code>JList</code> we're painting
	 * @param value
	 *            the value returned by <code>list.getModel().getElementAt(index)</code>
	 * @param cellIndex
	 *            the cell's index
	 * @param isSelected
	 *            a boolean value indicating if this item is selected
	 * @param cellHasFocus
	 *            a boolean value indicating if this item has the focus
	 * @return this renderer, showing the item's label
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int cellIndex, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, cellIndex, isSelected,
				cellHasFocus);
		setText(((ButtonSkin) value).getName2());
		return this;
	}

}
