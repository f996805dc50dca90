/*
 * Tells the owning TablePanel to update its buttons on every selection change, whether adjusting
 * or not.
 */
package com.lorrodor.shasta.picker;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ModelRefreshListener implements ListSelectionListener {

   final TablePanel model;

   ModelRefreshListener(TablePanel owner) {
      model = owner;
   }

   public void valueChanged(ListSelectionEvent e) {
      model.updateButtons();
   }
}
