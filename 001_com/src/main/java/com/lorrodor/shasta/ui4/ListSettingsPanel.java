package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * An item list whose rows show a group item with its sub-items listed beneath it
 * (as 002 ui3.HighlightTableRenderer/ItemListCellRenderer of its twin SettingsDialog4,
 * here on the ElementType family: groups are GroupNodes).
 */
public final class ListSettingsPanel extends UpdateTarget
{
	public ListSettingsPanel(String title)
	{
		super(title);
	}

	@Override
	protected TableCellRenderer createCellRenderer()
	{
		return new GroupCellRenderer();
	}

	/** A row: the item's summary and icon, then the sub-items of a group, indented. */
	private static final class GroupCellRenderer extends JPanel implements TableCellRenderer
	{
		private final JLabel label = new JLabel();
		private final JList itemList = new JList(new DefaultListModel());

		GroupCellRenderer()
		{
			label.setHorizontalAlignment(SwingConstants.LEFT);
			itemList.setOpaque(false);
			itemList.setCellRenderer(new SubItemRenderer());

			setLayout(new GridBagLayout());
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 1.0;
			constraints.insets.left = 3;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			add(label, constraints);
			constraints.gridy++;
			constraints.insets.left = 27;
			constraints.anchor = GridBagConstraints.WEST;
			add(itemList, constraints);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			List<ElementType> items = Collections.emptyList();
			if (value instanceof ElementType)
			{
				ElementType item = (ElementType) value;
				label.setText(item.getSummary());
				label.setIcon(item.getIcon());
				if (item instanceof GroupNode && ((GroupNode) item).getChildren() != null)
				{
					items = ((GroupNode) item).getChildren();
				}
			}
			else
			{
				label.setText(value != null ? value.toString() : null);
				label.setIcon(null);
			}

			DefaultListModel listModel = (DefaultListModel) itemList.getModel();
			listModel.removeAllElements();
			for (ElementType sub : items)
			{
				listModel.addElement(sub);
			}

			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			itemList.setForeground(label.getForeground());

			// one table row for the group and one for each sub-item
			int rowHeight = table.getRowHeight() * (1 + items.size());
			if (rowHeight > 0 && table.getRowHeight(row) != rowHeight)
			{
				table.setRowHeight(row, rowHeight);
			}
			return this;
		}
	}

	/** A sub-item of a group: its summary and icon, in the row's colours. */
	private static final class SubItemRenderer extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list, value, index, false, false);
			if (value instanceof ElementType)
			{
				ElementType item = (ElementType) value;
				setText(item.getSummary());
				setIcon(item.getIcon());
			}
			setOpaque(false);
			setForeground(list.getForeground());
			return this;
		}
	}
}
