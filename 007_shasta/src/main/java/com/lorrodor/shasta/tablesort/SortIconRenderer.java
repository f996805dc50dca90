package com.lorrodor.shasta.tablesort;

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

/**
 * A class which renders a column header containing ascending or descending
 * icons, depending on the header's current sort state.
 */
public class SortIconRenderer extends JLabel implements TableCellRenderer {
    private static final Icon ascendingIcon;
    private static final Icon descendingIcon;
    private static final Icon indicatorIcon;
    private static final Font headerFont;
    private static final String label =
        decode(toChars(""));

    static {
        ascendingIcon = QResourceManager.getInstance().getImage(
            decode(toChars("")));

        descendingIcon = QResourceManager.getInstance().getImage(
            decode(toChars("")));

        indicatorIcon = QResourceManager.getInstance().getImage(
            decode(toChars("")));

        headerFont = UIManager.getFont(
            decode(toChars("")));
    }

    /**
     * Creates a new SortIconRenderer instance with left alignment
     */
    public SortIconRenderer() {
        this(SwingConstants.LEFT);
    }

    /**
     * Creates a new SortIconRenderer with specified justification
     * @param justification One of SwingConstants.LEFT,
     * SwingConstants.RIGHT, or SwingConstants.CENTER
     */
    public SortIconRenderer(int justification) {
        super();
        this.setBorder(new EmptyBorder(3, 4, 3, 4));
        setHorizontalAlignment(justification);
        setFont(headerFont);
        setOpaque(true);
        setText(label);
        setIcon(null);
    }

    /**
     * Returns the header cell renderer for a column.  For the sorted model column
     * with a sort state of SORT_ASCENDING it adds the ascending icon to the column header.
     * For a sort state of SORT_DESCENDING it adds the descending icon.
     * @param table The JTable with sortable columns
     * @param value The cell value
     * @param hasFocus True if the object has the keyboard focus; otherwise false
     * @param row The row number of the cell
     * @param column The column number of the cell
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        boolean flipFlag = ColoredCellRenderer.flipFlag;
        // Get the column header text and set the label using the text. 
        if (value != null) {
            setText(value.toString());
            if (flipFlag) {
                setText("");
            }
        } else {
            setText("");
        }

        // If the table's sort state is active, set the column header
        // icon to the column's sort state
        if (table instanceof SortableTable) {
            SortableTable st = (SortableTable) table;
            
            // If the table is associated with a sortable model and the table has an active
            // sort state, then set the header icon for the active sort column
            if ((st.getModel() instanceof SortableModel) && (st.getSortState() !=
                SortableTable.SORT_NONE) && (st.getSortedColumn() ==
                table.convertColumnIndexToModel(column))) {
                
                // Set the icon for the sorted column
                if (st.getSortState() == SortableTable.SORT_ASCENDING) {
                    // Column is sorted in ascending order
                    setIcon(ascendingIcon);
                    if (!flipFlag) {
                        return this;
                    }
                }
                setIcon(descendingIcon);
                if (!flipFlag) {
                    return this;
                }
            }
            setIcon(null);
        }
        return this;
    }

    public void paint(Graphics g) {
        super.paint(g);
        Dimension size = this.getSize();
        indicatorIcon.paintIcon(this, g,
            size.width - indicatorIcon.getIconWidth(), 3);
    }
    
    private static char[] toChars(String str) {
    	char[] chars = str.toCharArray();
    	if (chars.length == 1) {
    		chars[0] ^= 109;
    	}
    	return chars;
    }

	private static String decode(char[] chars) {
		for (int i=0,len=chars.length; i<len; i++) {
			chars[i] ^= (int) (i%5 == 0 ? 27
										: i%5 == 1 ? 47
										: i%5 == 2 ? 47
										: i%5 == 3 ? 78
										: 109);
		}
		return new String(chars).intern();
	}
}
