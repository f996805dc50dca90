/*
 * Renders one table row as a title label with the value's child properties listed beneath it. A
 * single panel instance is reused for every cell: each call empties and refills the list model,
 * then sets colors from PageRowStyle's static getters depending on whether the row is selected. It
 * also changes the row's height in the table so the whole list fits. List items are drawn by
 * ItemCellRenderer3 using the same style.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui.CompositeProperty;
import com.lorrodor.shasta.ui.Property;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * A {@link TableCellRenderer} showing a titled property with its child
 * properties listed below it in a {@link JList}.
 */
class PageRowRenderer extends JPanel implements TableCellRenderer {
	
	private JLabel titleLabel = new JLabel();
	private JList pageList;
	
	final PageRowStyle style;
	
	/**
	 * Each render sets this client property on the list to the row's selection state.
	 */
	private static final String listStateKey = decode(""); //$NON-NLS-1$
	
	/**
	 * Creates a new {@code PageRowRenderer}.
	 */
	PageRowRenderer(PageRowStyle style) {
		super();
		this.style = style;
		titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		
		DefaultListModel listModel = new DefaultListModel();
		pageList = new JList(listModel);
		ItemCellRenderer3 cellRenderer = new ItemCellRenderer3(style, null);
		
		pageList.setCellRenderer(cellRenderer);
		
		setLayout(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.insets.left = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		add(titleLabel, constraints);

		constraints.gridy++;
		// Indents the list 27 pixels, against the title's 3, so the pages sit further right than
		// their title.
		constraints.insets.left = 27;
		constraints.anchor = GridBagConstraints.WEST;
		add(pageList, constraints);
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, 
			Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		boolean cancelled = (LoggerFactory.stopFlag != 0);


		// The cell value must be a CompositeProperty, or the cast throws ClassCastException.
		CompositeProperty pageListProperty = (CompositeProperty)value;
		List pages = pageListProperty.getChildren();
		
		titleLabel.setText(pageListProperty.getDescription());
		titleLabel.setIcon(pageListProperty.getIcon());

		DefaultListModel listModel = (DefaultListModel)pageList.getModel();
		// The renderer is shared across rows, so the list is cleared first. Without this, pages
		// from earlier rows would pile up.
		listModel.removeAllElements();
		
		Iterator pageIterator = pages.iterator();
		updateColors: {
			rowColors: {
				while (pageIterator.hasNext()) {
					Property page = (Property)pageIterator.next();
					listModel.addElement(page);
					if (cancelled) {
						break rowColors;
					}
				}
				
				// A selected row takes the selected colors. With the flag clear, it then leaves
				// the block and skips the normal colors below.
				if (isSelected) {
					
					setBackground(PageRowStyle.getSelectedRowBackground());
					titleLabel.setForeground(PageRowStyle.getSelectedRowForeground());
					pageList.setForeground(PageRowStyle.getSelectedRowForeground());
					if (!cancelled) {
						break updateColors;
					}
				}
				setBackground(PageRowStyle.getRowBackground());
				titleLabel.setForeground(PageRowStyle.getRowForeground());
			}
			pageList.setForeground(PageRowStyle.getRowForeground());
		}
		
		pageList.putClientProperty(listStateKey, isSelected ? Boolean.TRUE : Boolean.FALSE);
		
		// update row height
		int desiredRowHeight = table.getRowHeight() * (1 + pages.size());
		// Only changes the height when it differs from the current one. Setting a row height makes
		// the table lay out and repaint again, which renders the cell again.
		if (desiredRowHeight > 0 &&
				table.getRowHeight(row) != desiredRowHeight) {
			
			table.setRowHeight(row, desiredRowHeight);
		}
		
		// Returns the same shared panel every time.
		return this;
	}
	
	/**
	 * Reverses the XOR encoding of the string literals.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 67;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
