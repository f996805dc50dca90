/*
 * Read-only three-column table model over a Vector of ElementFactory items, owned by a
 * CaptureModel. Adding, removing and single-row moves each fire the matching row event. Column 0
 * yields the element itself, column 1 its descriptor label joined by a separator to CaptureModel's
 * checked or unchecked text, and column 2 null. The static getItems accessor gives other classes
 * in the package the live vector.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.ui2.ElementFactory;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class ItemTableModel extends AbstractTableModel {

    private Vector items = new Vector();
    final CaptureModel owner;

    public ItemTableModel(CaptureModel model) {
        owner = model;
    }

    ///////////////////////////////////////////////////////////////

    public ElementFactory getItem(int index) {
        return ((ElementFactory) this.items.get(index));
    }

    public int size() {
        return items.size();
    }

    public void addItem(ElementFactory item) {
        this.items.add(item);
        int row = items.size() - 1;
        fireTableRowsInserted(row, row);
    }

    public void removeItem(int index) {
        items.remove(index); // can throw
        // Fired only after the removal succeeds, so listeners see the new size.
        fireTableRowsDeleted(index, index);
    }

    public void moveUp(int index) {
        // Moving the first row, or an index out of range, does nothing; index 2 swaps rows 1 and 2
        // and reports both as updated, since the row count is unchanged.
        if ((index < 1) || (index >= items.size())) {
            return;
        }

        Object current = items.elementAt(index);
        Object previous = items.elementAt(index - 1);
        items.set(index, previous);
        items.set(index - 1, current);
        fireTableRowsUpdated(index - 1, index);
    }

    public void moveDown(int index) {
        // The last row, or an index out of range, is left in place because index + 1 must still be
        // a valid row.
        if ((index < 0) || (index + 1 >= items.size())) {
            return;
        }

        Object current = items.elementAt(index);
        Object next = items.elementAt(index + 1);
        items.set(index, next);
        items.set(index + 1, current);
        fireTableRowsUpdated(index, index + 1);
    }

    ///////////////////////////////////////////////////////////////

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Rows past the end return null instead of throwing.
        if (items.size() <= row) {
            return null;
        }

        ElementFactory element = (ElementFactory) items.get(row);

        if (column == 0) {
            return element;
        }

        if (column == 1) {
            String text = "";
            text = element.getDescriptor().getLabel();

            // Equivalent to element.isChecked(): a checked item with label L shows L + separator +
            // the checked text and returns here while layoutFlag is 0; otherwise the unchecked
            // text is appended.
            if (!element.isChecked() ^ true) {
                text = text + separator + CaptureModel.getCheckedText();

                if (AbstractCapturePanel.layoutFlag == 0) {
                    return text;
                }

            }

            text = text + separator + CaptureModel.getUncheckedText();
            return text;
        }

        return null;
    }

    @Override
    public Class getColumnClass(int column) {
        // Every column reports String, including column 0, which returns the ElementFactory, so
        // the default renderer shows that object's toString.
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Built once in the static initializer by XORing each character with a key that cycles by
     * position modulo 5.
     */
    private static final String separator;

    static {
        char[] chars = "".toCharArray();
        for (int position = 0; chars.length > position; position = position + 1) {
            int key;
            switch (position % 5) {
                case 0: {
                    key = 90;
                }
                break;
                case 1: {
                    key = 87;
                }
                break;
                case 2: {
                    key = 101;
                }
                break;
                case 3: {
                    key = 30;
                }
                break;
                default: {
                    key = 123;
                }
            }
            chars[position] = (char) ((int) chars[position] ^ key);
        }
        separator = new String(chars).intern();
    }

    /**
     * Static accessor that returns the live vector, not a copy; changes made through it bypass
     * table events.
     */
    static Vector getItems(ItemTableModel model) {
        return model.items;
    }

}
