package com.lorrodor.shasta.swing.render;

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
    private static final String headerText = decode(unmask(""));

    private static final Icon ascendingIcon = QResourceManager.getInstance().getImage(decode(unmask("")));
    private static final Icon descendingIcon = QResourceManager.getInstance().getImage(decode(unmask(""))); //$NON-NLS-1$
    private static final Icon overlayIcon = QResourceManager.getInstance().getImage(decode(unmask("")));

    private static final Font headerFont = UIManager.getFont(decode(unmask(""))); //$NON-NLS-1$

    /**
     * Creates a default table header cell renderer.
     */
    public SortIndicatorRenderer() {
        this(SwingConstants.LEFT);
    }

    /**
     * Creates a default table header cell renderer with the specified
     * horizontal text alignment.
     *
     * @param alignment One of the following constants defined in
     *                  <code>SwingConstants</code>: <code>LEFT</code>,
     *                  <code>CENTER</code>, <code>RIGHT</code>,
     *                  <code>LEADING</code> or<code>TRAILING</code>.
     * @see SwingConstants
     */
    public SortIndicatorRenderer(int alignment) {
        setBorder(new EmptyBorder(3, 4, 3, 4));
        setHorizontalAlignment(alignment);
        setFont(headerFont);
        setOpaque(true);
        setText(headerText);
        setIcon(null);
    }

    /**
     * This method is called each time a cell in a column
     * using this renderer needs to be rendered.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object cellValue,
                                                   boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
        int sens = HeaderCellRenderer.toggleFlag;

        if (cellValue != null) {
            setText(cellValue.toString());
            if (sens != 0) {
                setText(""); //$NON-NLS-1$
            }
        } else {
            setText(""); //$NON-NLS-1$
        }

        if (table instanceof SortableTable) {
            SortableTable st = (SortableTable) table;
            if (st.getModel() instanceof com.lorrodor.shasta.tablesort.SortableModel) {
                if (st.getSortState() != SortableTable.SORT_NONE &&
                        st.getSortedColumn() == table.convertColumnIndexToModel(vColIndex)) {
                    if (st.getSortState() == SortableTable.SORT_ASCENDING) {
                        setIcon(ascendingIcon);
                        if (sens == 0) {
                            return this;
                        }

                    }
                    setIcon(descendingIcon);
                    if (sens == 0) {
                        return this;
                    }
                }
            }
            setIcon(null);
        }
        return this;
    }

    /**
     * Paints the overlay icon at the top right of the header cell.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);

        Dimension size = getSize();
        if (overlayIcon != null) overlayIcon.paintIcon(this, g, size.width - overlayIcon.getIconWidth(), 3);
    }

    /**
     * Short literals get an extra mask on their first character.
     */
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    /**
     * Decodes a masked string literal.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
