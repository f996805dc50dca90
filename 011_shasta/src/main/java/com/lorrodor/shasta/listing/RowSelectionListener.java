/*
 * Keeps the item view in step with the table selection once a change settles. A single selected
 * row shows that row's item, while an empty or multi-row selection passes null.
 */
package com.lorrodor.shasta.listing;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.lorrodor.shasta.util.ImageItem;

class RowSelectionListener implements ListSelectionListener {

    final ItemBrowserPanel table;

    RowSelectionListener(ItemBrowserPanel table) {
        this.table = table;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }

        // The event source must be the ListSelectionModel itself; any other source throws
        // ClassCastException.
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (lsm.isSelectionEmpty()) {
            ItemBrowserPanel.showItemFor(
                    table,
                    null);
        } else {
            int firstIndex = lsm.getMinSelectionIndex();
            int lastIndex = lsm.getMaxSelectionIndex();
            // The min and max indices are -1 when nothing is selected; this guard returns without
            // updating the view.
            if ((firstIndex == -1) || (lastIndex == -1)) {
                return;
            }

            // Rows 3 to 3 show row 3's item, while rows 2 to 5 take the else branch. The selection
            // index is passed to the model's getRow unchanged.
            if (firstIndex == lastIndex) {
                ImageItem item = ItemBrowserPanel.getItemModel(table).getRow(firstIndex);
                ItemBrowserPanel.showItemFor(
                        table,
                        item);
            } else {
                // discard any selection containing more than one item
                ItemBrowserPanel.showItemFor(
                        table,
                        null);
            }
        }
    }
}
