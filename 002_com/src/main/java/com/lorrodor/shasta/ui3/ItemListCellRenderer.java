package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.action.Attribute2;
import com.lorrodor.shasta.action.GroupItem;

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

/** Renderer of table cells that contain various nested panels.
  * This is the top level renderer, vertically aligned to the left.
  * The nested items are displayed using ItemCellRenderer3 instances
  * inside JList objects.
  */
class ItemListCellRenderer extends JPanel implements TableCellRenderer {
    /** Descriptive label. */
    private JLabel label = new JLabel();
    /** Inner list holding sub-items. */
    private JList itemList;
    /** Table renderer owning this cell renderer. */
    final HighlightTableRenderer owner;

    /** Key in list's client properties which is set to Boolean
     ** indicating whether this row is currently selected.
     */
    private final static String selectedKey;

    static {
        selectedKey = decode("");
    }

    /** Reverses the XOR masking of an embedded string. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public ItemListCellRenderer(HighlightTableRenderer initOwner) {
        owner = initOwner;
        // Set up the label
        label.setHorizontalAlignment(SwingConstants.LEFT);

        itemList = new JList(new DefaultListModel());
        itemList.setCellRenderer(new ItemCellRenderer3(initOwner));

        // Construct self and the components
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // First row contains the column label.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.insets.left = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        add(label, constraints);

        // Second row contains the list of subitems.
        constraints.gridy++;
        // Indent to visually subordinate the subitems.
        constraints.insets.left = 27;
        constraints.anchor = GridBagConstraints.WEST;
        add(itemList, constraints);
    }

    /** Render the given table cell using self as CellRendererPane. */
    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

        Object object;

        GroupItem container = (GroupItem) value;
        List items = container.getChildren();

        // Set the label and its icon.
        label.setText(container.getDescription());
        label.setIcon(container.getIcon());

        // Update list items.
        DefaultListModel listModel = (DefaultListModel) itemList.getModel();
        listModel.removeAllElements();

        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            object = (Object) iterator.next();

            listModel.addElement(((Attribute2) object));
        }

        // Set the selection color.
        if (isSelected) {
            setBackground(HighlightTableRenderer.getAlertColor());
            label.setForeground(HighlightTableRenderer.getFocusColor());
            itemList.setForeground(HighlightTableRenderer.getFocusColor());
        } else {
            setBackground(HighlightTableRenderer.getNormalColor());
            label.setForeground(HighlightTableRenderer.getSelectedColor());
            itemList.setForeground(HighlightTableRenderer.getSelectedColor());
        }

        // Tell the list renderer whether the row is selected.
        itemList.putClientProperty(selectedKey, isSelected ? Boolean.TRUE : Boolean.FALSE);

        // Calculate cell height, this is model row height plus one row for
        // each item in the list.
        int rowHeight = table.getRowHeight() * (1+items.size());
        // Update corresponding row height, if needed.
        if (rowHeight > 0 && table.getRowHeight(row) != rowHeight) {
            table.setRowHeight(row, rowHeight);
        }

        return this;
    }
}
