/*
 * Table model with three columns over the children of the document returned by
 * ImagePickerPanel.getDocument(owner): the ImageElement itself, its description, and its
 * visibility flag. Row indices map directly to positions in the children list, and the row count
 * is read from the document on each call.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.view.ImageElement;

import javax.swing.table.AbstractTableModel;

final class ItemTableModel extends AbstractTableModel {
    final ImagePickerPanel owner;

    private ItemTableModel(ImagePickerPanel owner) {
        super();
        this.owner = owner;
    }

    public int getColumnCount() {
        return 3;
    }

    public int getRowCount() {
        return ImagePickerPanel.getDocument(owner).getChildCount();
    }

    public Object getValueAt(int row, int col) {
        ImageElement element = (ImageElement)ImagePickerPanel.getDocument(owner).getChildren().get(row);
        if (col == 0) {
            return element;
        }
        if (col == 1) {
            return element.getDescription();
        }
        // Every column other than 0 and 1 returns the visibility flag.
        return new Boolean(element.isVisible2());
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Declaring Boolean for column 2 lets a JTable pick its Boolean renderer and editor there.
        // The other columns report the superclass default.
        if (columnIndex == 2) {
            return Boolean.class;
        }
        return super.getColumnClass(columnIndex);
    }

    /**
     * Returns null instead of reading the list when the index is at or past the child count.
     */
    public ImageElement getItem(int index) {
        if (index >= ImagePickerPanel.getDocument(owner).getChildCount()) {
            return null;
        }
        return (ImageElement)ImagePickerPanel.getDocument(owner).getChildren().get(index);
    }

    /**
     * The second parameter is not used. This constructor only forwards to the private one.
     */
    ItemTableModel(ImagePickerPanel owner, ImagePickerPanelAccess access) {
        this(owner);
    }
}
