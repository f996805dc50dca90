package com.lorrodor.shasta.bb.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import com.lorrodor.shasta.resource.ResourceManager;

/**
 * Default JTable header cell renderer that displays the corner icon.
 *
 */
public class HeaderCellRenderer extends JLabel implements TableCellRenderer {
	private static final Icon ascendingIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
	private static final Icon descendingIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
	private static final Icon cornerIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
	private static final Font headerFont = UIManager.getFont(decodeString(decodeChars("")));

	private static String headerText = decodeString(decodeChars(""));

	private static char[] decodeChars(String encrypted) {
		char[] decrypted = encrypted.toCharArray();
		if(decrypted.length == 1) {
			decrypted[0] ^= 'Y';
		}
		return decrypted;
	}
	private static String decodeString(char[] encrypted) {
		for(int i = 0; i < encrypted.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 89;
					break;
			}
			encrypted[i] = (char)(encrypted[i] ^ key);
		}
		return (new String(encrypted)).intern();
	}

	/**
	 * Renderer with the default header text alignment.
	 */
	public HeaderCellRenderer() {
		this(JLabel.LEFT);
	}

	/**
	 * Renderer with specific header text alignment.
	 *
	 * @param align The text align, one of the JLabel.LEFT, JLabel.CENTER or JLabel.RIGHT constants.
	 */
	public HeaderCellRenderer(int align) {
		super();
		setBorder(new EmptyBorder(3, 4, 3, 4));
		setHorizontalAlignment(align);
		setFont(headerFont);
		setOpaque(true);
		setText(headerText);
		setIcon(null);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		if(value != null) {
			setText(value.toString());

			if(DefaultCellRenderer.altMode) {
				setText("");
			}
		}else {
			setText("");
		}

		if(table instanceof SortableTable) {
			SortableTable sTable = (SortableTable)table;

			if(sTable.getModel() instanceof SortableModel) {
				if((sTable.getSortState() != SortableTable.SORT_NONE) &&
						(sTable.getSortedColumn() == table.convertColumnIndexToModel(col))) {

					if(sTable.getSortState() == SortableTable.SORT_ASCENDING) {
						setIcon(ascendingIcon);

						if(!DefaultCellRenderer.altMode) {
							return this;
						}
					}

					setIcon(descendingIcon);

					if(!DefaultCellRenderer.altMode) {
						return this;
					}
				}
			}

			setIcon(null);
		}

		return this;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		Dimension size = getSize();

		if (cornerIcon != null) cornerIcon.paintIcon(this, g, (size.width - cornerIcon.getIconWidth()), 3);
	}
}
