package com.lorrodor.shasta.bb.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class DefaultCellRenderer extends JLabel implements TableCellRenderer {

	protected static final Color normalBackground = UIManager.getColor(decode(""));
	protected static final Color selectedBackground = UIManager.getColor(decode(""));

	protected static final Color normalForeground = UIManager.getColor(decode(""));
	protected static final Color selectedForeground = UIManager.getColor(decode(""));

	protected static final Font font = UIManager.getFont(decode(""));

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 115;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 92;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Renderer with the default text alignment.
	 */
	public DefaultCellRenderer() {
		this(JLabel.LEFT);
	}

	/**
	 * Renderer with specific text align.
	 *
	 * @param align
	 *            The text align, one of the JLabel.LEFT, JLabel.CENTER or
	 *            JLabel.RIGHT constants.
	 */
	public DefaultCellRenderer(int align) {
		super();
		setBorder(new EmptyBorder(2, 5, 2, 5));
		setForeground(normalForeground);
		setHorizontalAlignment(align);
		setFont(font);
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

		if(value == null) {
			setText("");

			if(altMode) {
				setText(value.toString());
			}
		}else {
			setText(value.toString());
		}

		if(isSelected) {
			setForeground(selectedForeground);
			setBackground(selectedBackground);

			if(!altMode) {
				return this;
			}
		}

		setForeground(normalForeground);
		setBackground(normalBackground);

		return this;
	}
	public static boolean altMode = false;
}
