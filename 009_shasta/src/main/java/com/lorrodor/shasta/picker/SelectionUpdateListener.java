/*
 * Shows the ImageEntry of the single selected table row in the owner panel. It clears the display
 * by passing null when no row or more than one row is selected.
 */
package com.lorrodor.shasta.picker;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.lorrodor.shasta.util.ImageEntry;

class SelectionUpdateListener implements ListSelectionListener {
   final ImageListPanel table;

   SelectionUpdateListener(ImageListPanel owner) {
      table = owner;
   }

   public void valueChanged(ListSelectionEvent e) {

      if (e.getValueIsAdjusting())
         return;

      //if isAdjusting flag is false,then
      //the new selection represents a change
      ListSelectionModel model = (ListSelectionModel) e.getSource();

      if (model.isSelectionEmpty()) {
         ImageListPanel.showEntry(table,null);
         return;
      }

      //Find out which indexes are selected
      int min = model.getMinSelectionIndex();
      int max = model.getMaxSelectionIndex();
      // The method returns without touching the display if either index comes back as -1.
      if (min == -1 || max == -1) {
         return;
      }

      // Rows 3 to 5 selected give min 3 and max 5, so the display is cleared; only min == max
      // shows a row.
      if (min == max) {
         ImageEntry entry = ImageListPanel.getTableModel(table).getRow(min);
         ImageListPanel.showEntry(table,entry);
         return; //only one row selected
      }
      ImageListPanel.showEntry(table,null);
   }
}
