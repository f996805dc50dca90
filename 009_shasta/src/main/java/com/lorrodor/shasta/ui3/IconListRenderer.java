package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * @see #getListCellRendererComponent(JList,Object,int,boolean,boolean)
 */
class IconListRenderer extends DefaultListCellRenderer {

	private Border border = new EmptyBorder(3, 3, 3, 3);
	private final CardListPanel owner;

	/**
	 * Constructor
	 *
	 * @param owner
	 *            the <code>{@link CardListPanel}</code> to which this renderer is attached.
	 */
	IconListRenderer(CardListPanel owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Return the component used for drawing the cell. This method is used to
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
	 * @return this renderer, showing the text and the icon at the cell's index
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int cellIndex,
	                                              boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, cellIndex, isSelected, cellHasFocus);
		String string = (String) value;
		setBorder(border);
		setText(string);
		setIcon((Icon) CardListPanel.getIcons(owner).get(cellIndex));
		return this;
	}

}
