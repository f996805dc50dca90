/*
 * Swing table model over a Vector of ThumbnailEntry rows with two columns: the file name
 * (read-only) and a Boolean checkbox tied to each entry's selected flag. Rows are appended with
 * addAll, then removed, toggled, reordered or checked in bulk by arrays of row indices, and each
 * change fires the matching AbstractTableModel event so attached views repaint. removeRows also
 * moves the row selection of the table reached through AppLogs.getTable(owner), so that table must
 * exist before rows are removed. setSelected applies a column-wide change through ListUpdater and
 * then refreshes all rows at once.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.tablesort.SortableModel;
import com.lorrodor.shasta.tableheader.ListUpdater;
import com.lorrodor.shasta.tableheader.SelectionChange;
import com.lorrodor.shasta.util.ThumbnailEntry;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class CheckableTableModel extends AbstractTableModel implements SortableModel {

    /**
     * Holds ThumbnailEntry objects, starting with capacity 20 and growing by 20; getItems returns
     * this live vector, so changes made through it fire no table events.
     */
    private Vector items = new Vector(20, 20);
    /**
     * AppLogs instance whose table gets its row selection reset after removeRows.
     */
    final AppLogs owner;

    private CheckableTableModel(AppLogs appLogs) {
        owner = appLogs;
    }

    ///////////////////////////////////////////////////////////////

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int row, int column) {

        // Column 0 shows only File.getName(), not the path; every other column index falls through
        // to the checkbox value.
        if (column == 0) {
            return ((ThumbnailEntry) items.elementAt(row)).getFile().getName();
        }

        ThumbnailEntry entry = (ThumbnailEntry) items.elementAt(row);
        // Paired with getColumnClass returning Boolean for column 1, so JTable draws and edits
        // this cell as a checkbox.
        return new Boolean(entry.isSelected());
    }

    @Override
    public Class getColumnClass(int column) {

        if (column == 1) {
            return Boolean.class;
        }

        // Column 0 gets the AbstractTableModel default of Object.class and is rendered as plain
        // text.
        return super.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {

        // Only the name column is locked; any index of 1 or more reports editable, though
        // setValueAt acts on column 1 alone.
        if (column < 1) {
            return false;
        }

        return true;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {

        // Edits to other columns are dropped; the value is cast to Boolean, as the checkbox editor
        // delivers it.
        if (column != 1) {
            return;
        }

        ((ThumbnailEntry) items.elementAt(row)).setSelected(((Boolean) value).booleanValue());
    }

    ///////////////////////////////////////////////////////////////

    public int addAll(Collection entries) {
        // New rows start at the old size: with 3 rows and 2 entries added, firstRow is 3 and
        // lastRow is 4.
        int firstRow = items.size();
        int lastRow = firstRow + entries.size() - 1;
        items.addAll(entries);
        fireTableRowsInserted(firstRow, lastRow);
        // Returns the index of the first appended row so the caller can select or scroll to it.
        return firstRow;
    }

    public void removeRows(int[] rows) {

        // Builds a new list of kept rows instead of removing in place, so every index in rows is
        // matched against the original order whatever order the array has.
        Vector remaining = new Vector(items.size());
        for (int row = 0; items.size() > row; row = row + 1) {

            boolean removed = false;

            // Linear scan of rows for each table row; a duplicated index just marks the same row
            // again.
            for (int position = 0; rows.length > position; position = position + 1) {
                if (rows[position] == row) {
                    removed = true;
                    if (AbstractCapturePanel.layoutFlag == 0) {
                        break;
                    }
                }
            }

            // Same as !removed: rows not listed are copied over in their original order.
            if (removed ^ true) {
                remaining.add(this.items.elementAt(row));
            }

            if (AbstractCapturePanel.layoutFlag == 0) {
                continue;
            }
            break;
        }

        items = remaining;

        // Delete events go from the last array element to the first; with ascending indices such
        // as {1,3}, row 3 is reported before row 1 so each index still fits the view as it
        // shrinks.
        for (int position = rows.length - 1; position >= 0; position = position - 1) {
            fireTableRowsDeleted(rows[position], rows[position]);

            if (AbstractCapturePanel.layoutFlag == 0) {
                continue;
            }
            break;
        }

        // Aims the selection at the row just above the first removed index: removing {4,5} from 10
        // rows selects row 3.
        int selection = -1;
        if (rows.length > 0) {
            selection = rows[0] - 1;
        }

        // A target of 0 or below, or past the end, falls through to selecting row 0 when rows
        // remain; an emptied table keeps its selection untouched.
        if ((selection > 0) && (selection < items.size())) {
            AppLogs.getTable(owner).setRowSelectionInterval(selection, selection);
            if (AbstractCapturePanel.layoutFlag == 0) {
                return;
            }
        }

        if (this.items.size() != 0) {
            AppLogs.getTable(owner).setRowSelectionInterval(0, 0);
        }

        return;
    }

    /**
     * Flips each listed entry's flag and fires one update per row, so an index listed twice flips
     * back to where it started.
     */
    public void toggleRows(int[] rows) {

        for (int position = 0; rows.length > position; position = position + 1) {
            int row = rows[position];
            ThumbnailEntry entry = ((ThumbnailEntry) this.items.elementAt(row));
            entry.setSelected(entry.isSelected() ^ true);
            fireTableRowsUpdated(row, row);

            if (AbstractCapturePanel.layoutFlag == 0) {
                continue;
            }
            break;
        }

        return;
    }

    /**
     * Clears every entry's flag with one update event per row rather than a single data-changed
     * event.
     */
    public void deselectAll() {

        for (int row = 0; items.size() > row; row = row + 1) {
            ((ThumbnailEntry) this.items.elementAt(row)).setSelected(false);
            fireTableRowsUpdated(row, row);

            if (AbstractCapturePanel.layoutFlag == 0) {
                continue;
            }
            break;
        }

        return;
    }

    /**
     * Mirror of deselectAll, setting every flag to true row by row.
     */
    public void selectAll() {

        for (int row = 0; items.size() > row; row = row + 1) {
            ((ThumbnailEntry) this.items.elementAt(row)).setSelected(true);
            fireTableRowsUpdated(row, row);

            if (AbstractCapturePanel.layoutFlag == 0) {
                continue;
            }
            break;
        }

        return;
    }

    /**
     * Membership test of row in rows while layoutFlag is 0; the final expression evaluates to
     * false when no element matches.
     */
    private boolean isSelected(int row, int[] rows) {

        for (int position = 0; rows.length > position; position = position + 1) {
            int candidate = rows[position];

            if (AbstractCapturePanel.layoutFlag != 0) {
                return (candidate & 1) != 0;
            }

            if (candidate == row) {
                return true;
            }

            if (AbstractCapturePanel.layoutFlag == 0) {
                continue;
            }
            break;
        }

        return (0 & 1) != 0;
    }

    /**
     * The move is skipped entirely when row 0 is listed, so nothing moves past the top and
     * elementAt(row - 1) never gets -1. Scanning top down, each listed row swaps with the one
     * above, so a block moves as a unit: A B C D with rows {2,3} becomes A C D B.
     */
    public void moveUp(int[] rows) {

        if (isSelected(0, rows) ^ true) {
            for (int row = 0; items.size() > row; row = row + 1) {
                if (isSelected(row, rows)) {
                    ThumbnailEntry current = ((ThumbnailEntry) this.items.elementAt(row));
                    ThumbnailEntry previous = ((ThumbnailEntry) this.items.elementAt(row - 1));
                    items.set(row, previous);
                    items.set(row - 1, current);
                    fireTableRowsUpdated(row - 1, row);
                }

                if (AbstractCapturePanel.layoutFlag == 0) {
                    continue;
                }

                break;
            }
        }

        return;
    }

    /**
     * Mirror of moveUp: refused when the last row is listed, and scanned bottom up so a listed
     * block moves down together.
     */
    public void moveDown(int[] rows) {

        if (isSelected(items.size() - 1, rows) ^ true) {

            for (int row = items.size(); row >= 0; row = row - 1) {
                if (isSelected(row, rows)) {
                    ThumbnailEntry current = ((ThumbnailEntry) this.items.elementAt(row));
                    ThumbnailEntry next = ((ThumbnailEntry) this.items.elementAt(row + 1));
                    items.set(row, next);
                    items.set(row + 1, current);
                    fireTableRowsUpdated(row, row + 1);
                }

                if (AbstractCapturePanel.layoutFlag == 0) {
                    continue;
                }
                break;
            }
        }

        return;
    }

    ///////////////////////////////////////////////////////////////

    public Vector getItems() {
        return items;
    }

    /**
     * Returns null for rows past the end; a negative row still reaches elementAt and throws.
     */
    public ThumbnailEntry getItem(int row) {

        if (row >= items.size()) {
            return null;
        }

        return ((ThumbnailEntry) this.items.elementAt(row));
    }

    ///////////////////////////////////////////////////////////////

    @Override
    public void setSelected(int column, boolean selected) {
        // Hands this model, the column and the flag to ListUpdater as a SelectionChange;
        // fireTableDataChanged then repaints all rows because no per-row events were sent.
        ListUpdater.update(items, new SelectionChange(this, column, selected));
        fireTableDataChanged();
        return;
    }

}
