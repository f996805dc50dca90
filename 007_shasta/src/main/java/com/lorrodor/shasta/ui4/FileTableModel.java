/*
 * Backs a two-column Swing table of file entries. Column 0 shows each entry's name, and column 1
 * holds a checkbox bound to the entry's selected flag; it is the only editable column. Entries are
 * appended in batches or cleared all at once, and each change fires the matching row event so an
 * attached table repaints. getCheckedFiles collects the files of the checked rows in row order.
 */
package com.lorrodor.shasta.ui4;

import java.io.File;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class FileTableModel extends AbstractTableModel {

    final CaptureView owner;
    private Vector<FileEntry> entries = new Vector<FileEntry>(20);


    FileTableModel(CaptureView owner) {
        super();
        this.owner = owner;
    }


    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        return entries.size();
    }

    public Object getValueAt(int row, int column) {
        if (column == 0) {
            return entries.elementAt(row).getName();
        }
        if (column == 1) {
            FileEntry entry = entries.elementAt(row);
            return new Boolean(entry.isSelected());
        }
        return null;
    }

    @Override
    public Class getColumnClass(int column) {
        if (column == 1) {
            return Boolean.class;
        }
        return super.getColumnClass(column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column == 1) {
            // The checkbox editor hands back a Boolean here because getColumnClass declares one
            // for this column.
            entries.elementAt(row).setSelected((Boolean) value);
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if (column == 1) {
            return true;
        }
        return false;
    }

    public void addEntries(Vector<FileEntry> newEntries) {
        // With 3 existing entries and 2 new ones, first is 3 and last is 4, so rows 3 to 4 are
        // reported as inserted.
        int first = entries.size();
        int last = first + newEntries.size() - 1;
        entries.addAll(newEntries);
        fireTableRowsInserted(first, last);
    }

    public File getFile(int index) {
        return entries.elementAt(index).getFile();
    }

    public void clearEntries() {
        // The size check keeps an empty model from firing a deletion event with the range 0 to -1.
        if (entries.size() > 0) {
            int first = 0;
            int last = entries.size() - 1;
            entries.clear();
            fireTableRowsDeleted(first, last);
        }
    }

    public File[] getCheckedFiles() {
        Vector<File> files = new Vector<File>();
        for (int i = 0; i < entries.size(); i++) {
            FileEntry entry = entries.elementAt(i);
            if (entry.isSelected()) {
                files.add(entry.getFile());
            }
        }
        return files.toArray(new File[files.size()]);
    }
}
