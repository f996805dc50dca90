/*
 * Forwards every list selection change, including ones still adjusting, to the owning
 * ImageListPanel so it can refresh its button states.
 */
package com.lorrodor.shasta.picker;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ContentSelectionListener implements ListSelectionListener {

   final ImageListPanel table;

   ContentSelectionListener(ImageListPanel owner) {
      table = owner;
   }

   public void valueChanged(ListSelectionEvent e) {
      table.updateButtonStates();
   }
}
