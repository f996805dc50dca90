/*
 * Renders a table cell for a slide row. The base header renderer builds the label first; then,
 * when the owner's table model has an item at that row, the label gets fixed padding, the item's
 * class name as text and tooltip, the item's icon, and a background that depends on selection.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

class SlideCellRenderer extends HeaderCellRenderer {

    final SelectionPanel owner;

    /**
     * Creates the renderer.
     *
     * @param owner   parent object
     */
    SlideCellRenderer(SelectionPanel owner) {
        super();
        this.owner = owner;
    }

    /*
    (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(
     * javax.swing.JTable,
     * java.lang.Object,
     * boolean,
     * boolean,
     * int,
     * int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean selected, boolean focused, int row, int column) {
        // perform default processing
        JLabel component = (JLabel) super.getTableCellRendererComponent(table, value,
                selected, focused, row, column);

        // get the slide from the model
        Node node = SelectionPanel.getTableModel(owner).getItem(row);

        // When the model has no item for the row, the label is returned as the base renderer
        // configured it.
        if (node != null) {
            component.setBorder(new EmptyBorder(3, 23, 2, 5));

            // get the appropriate image
            component.setText(node.getClassName());
            component.setIcon(node.getIcon());
            component.setToolTipText(node.getClassName());

            // Selected rows use the panel's shared highlight color; other rows use the
            // look-and-feel color stored under bgKey.
            if (selected) {
                setBackground(SelectionPanel.getSelectionHighlight());
            } else {
                setBackground(UIManager.getColor(bgKey));
            }
        }

        return component;
    }

    /**
     * Decodes an encoded string into an interned string.
     */
    private static String decodeString(String value) {
        char[] chars = value.toCharArray();
        // Each character is XORed with a key picked by its index modulo 5, so the keys repeat
        // every five characters.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * UIManager key of the standard background color.
     */
    private static final String bgKey = decodeString("");
}
