/*
 * Swing table model that exposes a list of nodes as three columns: the node itself, its visibility
 * and its lock state. Edits to the two Boolean columns write straight through to the node. The
 * model then re-sets the node's page as the EventDispatcher value when the edited node is
 * selected, or when a non-selectable node has a selected child. In every case of a real edit, it
 * reports the change to DocumentManager. setItems replaces the whole list and fires a full
 * data-changed event.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class ItemTableModel extends AbstractTableModel {
    private List<Node> items = new ArrayList<Node>();

    @Override
    public int getRowCount() {
        return items.size();
    }

    public Node getItem(int row) {
        return items.get(row);
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Column 0 holds the node object itself and is read-only; only the visibility and lock
        // columns can be edited.
        if (column == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        Node item = items.get(row);
        Object value = null;
        if (column == 0) {
            value = item;
        } else if (column == 1) {
            value = item.isVisible();
        } else if (column == 2) {
            value = item.isLocked();
        }
        return value;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Node item = items.get(row);
        if (column == 1) {
            // The cast requires the cell editor to supply a Boolean for both editable columns.
            item.setVisible(((Boolean) value).booleanValue());
        } else if (column == 2) {
            item.setLocked(((Boolean) value).booleanValue());
        } else {
            // Any other column returns without touching the selection or notifying
            // DocumentManager.
            return;
        }

        LinkedList<Node> selection = EventDispatcher.getInstance().getValues();

        // Re-setting the page makes the dispatcher publish the selection again after a visibility
        // or lock change; the early return keeps notifyUpdated to a single call.
        if (selection.contains(item)) {
            EventDispatcher.getInstance().setValue(ItemTableModel.this,
                    item.findAncestor(Page.class));
            DocumentManager.getInstance().notifyUpdated(item);
            return;
        }

        // handle case where children were selected
        if (!item.isSelectable()) {
            for (Object child : item.getChildren()) {
                if (selection.contains(child)) {
                    EventDispatcher.getInstance().setValue(ItemTableModel.this,
                            item.findAncestor(Page.class));
                    break;
                }
            }
        }

        DocumentManager.getInstance().notifyUpdated(item);
    }

    public List<Node> getItems() {
        return items;
    }

    public void setItems(List<Node> items) {
        // The caller's list is stored as given, not copied, so getItems returns the same live
        // list.
        this.items = items;
        fireTableDataChanged();
    }

}
