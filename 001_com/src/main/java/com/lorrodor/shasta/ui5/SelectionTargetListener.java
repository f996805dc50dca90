/*
 * Shows the image of a single selected row in the owning ItemListPanel2, and clears the display
 * when the selection is empty or spans several rows.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.util.RotatableImage;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionTargetListener implements ListSelectionListener {
   
   final ItemListPanel2 owner;
   
   SelectionTargetListener(ItemListPanel2 target) {
      
      owner = target;
   }
   
   public void valueChanged(ListSelectionEvent event) {
      
      boolean isTesting = BasePanel.testMode;
      
      // Skips intermediate events while the selection is still changing, so the display updates
      // once per finished change.
      if (event.getValueIsAdjusting()) {
         return;
      }

      ListSelectionModel sourceModel = (ListSelectionModel)event.getSource();

      if (sourceModel.isSelectionEmpty()) {
         ItemListPanel2.displayItem(owner, null);
         if (!isTesting) {
            return;
         }
      }

      int firstIndex = sourceModel.getMinSelectionIndex();
      int lastIndex = sourceModel.getMaxSelectionIndex();

      // ListSelectionModel reports -1 for both bounds when the selection is empty.
      if (firstIndex == -1 || lastIndex == -1) {
         return;
      }

      // One row selected: that row's RotatableImage is fetched from the table model and displayed.
      // With min 3 and max 3, row 3 is shown; with min 2 and max 5, control reaches the clearing
      // call below.
      if (firstIndex == lastIndex) {
         
         RotatableImage item = ItemListPanel2.getTableModel(owner).getItem(firstIndex);

         ItemListPanel2.displayItem(owner, item);
         if (!isTesting) {
            return;
         }
      }

      ItemListPanel2.displayItem(owner, null);
   }
}
