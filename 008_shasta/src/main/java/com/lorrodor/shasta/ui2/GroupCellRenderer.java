/*
 * Table cell renderer that draws a GroupItem as a title with an icon above an indented list of its
 * ElementType items. One panel serves every cell: each call refills the shared list model, sets
 * colours from TableColors according to selection, marks the list with a selection client property
 * and resizes the row so that the title and each item get one base row height.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.dialogs.GroupItem;
import com.lorrodor.shasta.ui.ElementType;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class GroupCellRenderer extends JPanel implements TableCellRenderer {

	final TableColors owner;
	private JLabel titleLabel = new JLabel();
	private JList itemList;

	private static final String selectedProperty = 
			decode("");
	public GroupCellRenderer(TableColors owner) {
		super();
		this.owner = owner;
		titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		itemList = new JList(new DefaultListModel());
		// List entries are drawn by PaletteCellRenderer, built with the same owner and a null
		// second argument.
		itemList.setCellRenderer(new PaletteCellRenderer(owner, null));
		
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.insets.left = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		add(titleLabel, c);
		c.gridy++;
		// A left inset of 27, against 3 for the title, indents the items under the group caption.
		c.insets.left = 27;
		c.anchor = GridBagConstraints.WEST;
		add(itemList, c);
	}	
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		// The value must be a GroupItem, or the cast throws ClassCastException.
		GroupItem group = (GroupItem) value;
		List<ElementType> items = group.getItems();
		
		titleLabel.setText(group.getCaption());
		titleLabel.setIcon(group.getIcon());
		
		DefaultListModel listModel = (DefaultListModel) itemList.getModel();
		// The list is shared across cells, so it is cleared first; otherwise items from the cell
		// rendered before would remain.
		listModel.removeAllElements();
		for (ElementType item : items) {
			listModel.addElement(item);
		}
		if (isSelected) {
			setBackground(TableColors.getTertiaryColor());
			titleLabel.setForeground(TableColors.getQuaternaryColor());
			itemList.setForeground(TableColors.getQuaternaryColor());
		} else {
			setBackground(TableColors.getPrimaryColor());
			titleLabel.setForeground(TableColors.getSecondaryColor());
			itemList.setForeground(TableColors.getSecondaryColor());
		}
		// The selection state is stored on the list as a Boolean client property, so code that
		// reads the list can see whether this row is selected.
		itemList.putClientProperty(
				selectedProperty,
				isSelected ? Boolean.TRUE : Boolean.FALSE);
		// One base row for the title plus one for each item: with 3 items and a base height of 16
		// this gives 64. The call is skipped when the row already has that height, so the table is
		// not resized and repainted again on every paint, and a non-positive result is ignored.
		int rowHeight = (1 + items.size()) * table.getRowHeight();
		if ((rowHeight > 0) && (table.getRowHeight(row) != rowHeight)) {
			table.setRowHeight(row, rowHeight);
		}
		return this;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String encoded)
	{
		char[] chars=encoded.toCharArray();
		// Each character is XORed with key[index % 5], repeating over this class's five-character
		// key.
		char[] key=new char[]{80,30,15,13,17};
		for(int index=0,keyLength=key.length,length=chars.length;index<length;index++)
		{
			chars[index]^=key[index%keyLength];
		}
		return new String(chars).intern();
	}

}
