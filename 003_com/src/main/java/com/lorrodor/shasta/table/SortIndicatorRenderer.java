/*
 * Renders column headers as one reused opaque JLabel. It adds a sort icon when the table is a
 * SortableTable whose sorted column is being drawn, and paints a fixed indicator icon at the right
 * edge. The static block loads the placeholder text, three icons from QResourceManager and a font
 * from UIManager. Each name comes from stringToChars followed by charsToString. The shared
 * ColoredCellRenderer.sortToggle changes which text and icon a call leaves set.
 */
package com.lorrodor.shasta.table;

import com.lorrodor.shasta.tablesort.SortableModel;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class SortIndicatorRenderer extends JLabel implements TableCellRenderer {
	
	/**
	 * Loaded once when the class is loaded. indicatorIcon is dereferenced in every paint call.
	 */
	private static final Icon ascendingIcon;
	private static final Icon descendingIcon;
	private static final Icon indicatorIcon;
	private static final Font headerFont;
	private static final String placeholderText;
	
	public SortIndicatorRenderer() {
		this(SwingConstants.LEFT);
	}

	/**
	 * The argument is the SwingConstants horizontal alignment. The text starts as the placeholder
	 * text and there is no icon until the first render call.
	 */
	public SortIndicatorRenderer(int i) {
		setBorder(new EmptyBorder(3, 4, 3, 4));
		setHorizontalAlignment(i);
		setFont(headerFont);
		setOpaque(true);
		setText(placeholderText);
		setIcon(null);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// When sortToggle is nonzero, the header text is cleared after it is set, and each icon
		// branch below continues to the next setIcon call instead of returning.
		boolean fused = ColoredCellRenderer.sortToggle != 0;
		if (value != null) {
			setText(value.toString());
			if (fused)
				setText("");
		} else {
			setText("");
		}
		// An icon is chosen only when the model is a SortableModel, the sort state is nonzero, and
		// the sorted model column equals this view column converted to its model index. A sort
		// state of 1 selects the ascending icon, and any other nonzero state selects the
		// descending icon.
		if (table instanceof SortableTable) {
			SortableTable eTable = (SortableTable) table;
			if ((eTable.getModel() instanceof SortableModel) && eTable.getSortState() != 0
					&& eTable.getSortedColumn() == table.convertColumnIndexToModel(column)) {
				if (eTable.getSortState() == 1) {
					setIcon(ascendingIcon);
					if (!fused)
						return this;
				}
				setIcon(descendingIcon);
				if (!fused)
					return this;
			}
			// This clears the icon for columns that are not sorted. For tables that are not a
			// SortableTable, the icon from the previous call is left as it was.
			setIcon(null);
		}
		return this;
	}

	/**
	 * The indicator is drawn flush with the right edge, 3 pixels from the top. For example, a
	 * 100-pixel-wide label with an 8-pixel icon draws it at x = 92.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		Dimension size = getSize();
		indicatorIcon.paintIcon(this, g, size.width - indicatorIcon.getIconWidth(), 3);
	}

	/**
	 * '\001' equals 1, so only a one-character input has its single character XOR-ed with 0x5F
	 * before being returned.
	 */
	private static char[] stringToChars(String dummy) {
		char[] chs = dummy.toCharArray();
		if (chs.length == '\001') chs[0] ^= 0x5F;
		return chs;
	}

	/**
	 * Modifies the array in place, XOR-ing each character with a key that cycles by index modulo 5
	 * through 'I', '"', 3, 'K' and '_'. The result is interned.
	 */
	private static String charsToString(char[] chars) {
		int i, l;
		for ( l = (chars).length, i = 0; l > i; i++) {
			switch (i % 5) {
			case '\0':
				chars[i] ^= 'I';
				break;

			case '\001':
				chars[i] ^= '"';
				break;

			case '\002':
				chars[i] ^= '\003';
				break;

			case '\003':
				chars[i] ^= 'K';
				break;

			case '\004':
				chars[i] ^= '_';
				break;
			}
		}
		return new String(chars).intern();
	}

	static {
		// The names are decoded in a fixed order that assigns, in turn, the placeholder text, the
		// ascending icon, the descending icon, the indicator icon and the header font.
		String name = charsToString(stringToChars(""));
		placeholderText = name;
		QResourceManager mgr = QResourceManager.getInstance();
		name = charsToString(stringToChars(""));
		ascendingIcon = mgr.getImage(name);
		QResourceManager mgr2 = QResourceManager.getInstance();
		name = charsToString(stringToChars(""));
		descendingIcon = mgr2.getImage(name);
		QResourceManager mgr3 = QResourceManager.getInstance();
		name = charsToString(stringToChars(""));
		indicatorIcon = mgr3.getImage(name);
		name = charsToString(stringToChars(""));
		headerFont = UIManager.getFont(name);
	}
}
