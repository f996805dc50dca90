/*
 * Renders an AbstractItem in a table cell as its small icon beside a bold name line and a plain
 * location line. The constructor builds one panel, and that panel is reused for each cell:
 * getTableCellRendererComponent refills the icon and both texts and sets the selected or normal
 * colours. Those colours are read from UIManager once, when the class loads.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.ui7.ConfirmDialogPresenter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

final class ItemCellRenderer3 extends JPanel implements TableCellRenderer {

	/**
	 * Static fields are set during class initialisation and shared by every renderer instance.
	 */
	private static Color normalBackground = UIManager.getColor(decode(formatMessage("")));
	private static Color normalForeground = UIManager.getColor(decode(formatMessage("")));
	private static Color selectedBackground = UIManager.getColor(decode(formatMessage("")));
	private static Color selectedForeground = UIManager.getColor(decode(formatMessage("")));

    private JLabel iconLabel;
	private JLabel titleLabel;
	private JLabel subtitleLabel;

	public ItemCellRenderer3() {
		iconLabel = new JLabel(ConfirmDialogPresenter.defaultIcon);

		// Text both labels show before the first render call.
		titleLabel = new JLabel(initialText);
		// Bold is derived from the label's own default font, so size and family follow the look
		// and feel.
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		
		subtitleLabel = new JLabel(initialText);

		JPanel panel = new JPanel(new GridBagLayout());
		// The inner text panel is non-opaque so the renderer's own background, set per cell, shows
		// behind the labels.
		panel.setOpaque(false);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(titleLabel, constraints);
		constraints.gridy++;
		panel.add(subtitleLabel, constraints);

		setLayout(new GridBagLayout());
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		// The icon keeps its natural size in column 0 with 6-pixel top and bottom and 10-pixel
		// side margins; the text panel in column 1 takes all extra width.
		constraints.insets = new Insets(6, 10, 6, 10);
		add(iconLabel, constraints);
		constraints.gridx++;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(panel, constraints);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
	        boolean selected, boolean hasFocus, int row, int column) {
		// The value must be an AbstractItem: any other type throws ClassCastException, and null
		// fails on getSmallIcon().
		AbstractItem item = (AbstractItem) value;
		iconLabel.setIcon(item.getSmallIcon());
		titleLabel.setText(item.getName());
		subtitleLabel.setText(item.getLocation());
		if (selected) {
			// The selected palette is applied to the background and both text lines.
			setBackground(selectedBackground);
			titleLabel.setForeground(selectedForeground);
			subtitleLabel.setForeground(selectedForeground);
			if (RichTextDialog.flags == 0)
				return this;
		}
		// The same component paints every row, so the normal colours must be set explicitly here
		// or a selected row's colours would carry over to the next cell.
		setBackground(normalBackground);
		titleLabel.setForeground(normalForeground);
		subtitleLabel.setForeground(normalForeground);
		return this;
	}

	/**
	 * Declared after the colour fields, but it is first read in the constructor, so it is already
	 * initialised by then.
	 */
	private static final String initialText = decode(formatMessage(""));

    /**
     * One-character texts get an extra XOR with 0x7F before decode; other lengths are returned as
     * copied.
     */
    private static char[] formatMessage(final String text) {
        char[] toXor = text.toCharArray();
        if (toXor.length == 1)
            toXor[0] ^= 0x7F;
        return toXor;
    }

    /**
     * Cyclic XOR over index % 5, done in place, returning an interned String.
     */
    private static String decode(final char[] toXor) {
    	int length = toXor.length;
        for (int index = 0; index < length; index++) {
        	switch (index % 5) {
	        	case 0:
	        		toXor[index] ^= 0x3F;
	                break;
	
	        	case 1:
	        		toXor[index] ^= 0x27;
	                break;
	
	        	case 2:
	        		toXor[index] ^= 0x15;
	                break;
	
	        	case 3:
	        		toXor[index] ^= 0x25;
	                break;
	
	        	default:
	        		toXor[index] ^= 0x7F;
        	}
        }
        return new String(toXor).intern();
    }

}
