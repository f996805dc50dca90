/*
 * Backs a two-column Swing table of file entries: column 0 shows each entry's name and cannot be
 * edited, and column 1 shows its enabled flag as an editable check box. Rows are appended in
 * batches by addFiles and dropped together by clearFiles, each firing the matching row event.
 * getCheckedFiles later reads the flags set through the check boxes or selectAll and deselectAll,
 * and returns those files in row order.
 */
package com.lorrodor.shasta.ui5;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

final class FileItemTableModel extends AbstractTableModel {

    private Vector<FileEntry> files = new Vector<FileEntry>(20);

    final ImportPanel owner;

    @SuppressWarnings("unused")
    FileItemTableModel(ImportPanel owner) {
        this.owner = owner;
    }

    public void selectAll() {
        Iterator<FileEntry> i = files.iterator();
        while (i.hasNext()) {
            FileEntry entry = i.next();
            entry.setEnabled(true);
        }
    }

    public void deselectAll() {
        Iterator<FileEntry> i = files.iterator();
        while (i.hasNext()) {
            FileEntry entry = i.next();
            entry.setEnabled(false);
        }
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        return files.size();
    }

    public Object getValueAt(int row, int col) {
        if (col == 0) {
            return files.elementAt(row).getName();
        }
        else if (col == 1) {
            FileEntry entry = files.elementAt(row);
            return new Boolean(entry.isEnabled());
        }
        return null;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        // Reporting Boolean for column 1 lets JTable draw and edit it as a check box.
        return (columnIndex == 1) ? Boolean.class : super.getColumnClass(columnIndex);
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        if (col == 1) {
            // The unchecked cast relies on column 1 being the only editable column, so only its
            // Boolean arrives here.
            files.elementAt(row).setEnabled(((Boolean) value).booleanValue());
        }
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return (col == 1);
    }

    public void addFiles(Vector<FileEntry> newFiles) {
        // The new rows span start to end inclusive; e.g. 3 existing rows plus 2 new files report
        // rows 3 and 4 as inserted.
        int start = files.size();
        int end = start + newFiles.size() - 1;
        files.addAll(newFiles);
        this.fireTableRowsInserted(start, end);
    }

    public File getFile(int row) {
        return files.elementAt(row).getFile();
    }

    public void clearFiles() {
        // The guard skips the event on an empty table, where end would be -1.
        if (files.size() > 0) {
            int start = 0;
            int end = files.size() - 1;
            files.clear();
            this.fireTableRowsDeleted(start, end);
        }
    }

    public File[] getCheckedFiles() {
        Vector<File> checkedFiles = new Vector<File>();
        for (int i = 0; i < files.size(); ++i) {
            FileEntry entry = files.elementAt(i);
            boolean isChecked = entry.isEnabled();
            if (isChecked) {
                checkedFiles.add(entry.getFile());
            }
        }
        // The array is sized to the checked count, so it is empty when nothing is checked.
        return checkedFiles.toArray(new File[checkedFiles.size()]);
    }

}
