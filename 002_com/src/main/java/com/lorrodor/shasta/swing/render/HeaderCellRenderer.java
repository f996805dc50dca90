package com.lorrodor.shasta.swing.render;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class HeaderCellRenderer extends JLabel implements TableCellRenderer {
    protected static final Color normalBackground = UIManager.getColor(decode(""));
    protected static final Color selectedBackground = UIManager.getColor(decode("")); //$NON-NLS-1$
    protected static final Color normalForeground = UIManager.getColor(decode(""));
    protected static final Color selectedForeground = UIManager.getColor(decode("")); //$NON-NLS-1$
    protected static final Font headerFont = UIManager.getFont(decode(""));

    public static int toggleFlag = 0;

    /**
     * Creates a default table header cell renderer.
     */
    public HeaderCellRenderer() {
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
    public HeaderCellRenderer(int alignment) {
        setBorder(new EmptyBorder(2, 5, 2, 5));
        setForeground(normalForeground);
        setHorizontalAlignment(alignment);
        setFont(headerFont);
        setOpaque(true);
    }

    /**
     * This method is called each time a cell in a column
     * using this renderer needs to be rendered.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object cellValue,
                                                   boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
        int sens = this.toggleFlag;

        if (cellValue == null) {
            setText(""); //$NON-NLS-1$
            if (sens != 0) {
                setText("");
            }
        } else {
            setText(cellValue.toString());
        }

        if (isSelected) {
            setForeground(selectedForeground);
            setBackground(selectedBackground);
            if (sens == 0) {
                return this;
            }

        }

        setForeground(normalForeground);
        setBackground(normalBackground);
        return this;
    }

    /**
     * Decodes a masked string literal.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
