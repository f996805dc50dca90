/*
 * Passes the settled selection of the dialog's item list to selectItem on the dialog and ignores
 * events while the selection is still adjusting.
 */
package com.lorrodor.shasta.picker;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ItemSelectionListener implements ListSelectionListener {

   final PanelItemDialog panel;

   ItemSelectionListener(PanelItemDialog owner) {
      panel = owner;
   }

   public void valueChanged(ListSelectionEvent e) {
      if (!e.getValueIsAdjusting()) {
         // An empty list or a null selection makes no call.
         if (PanelItemDialog.getList(panel).getModel().getSize()>0) {
            PanelItem item = (PanelItem) PanelItemDialog.getList(panel).getSelectedValue();
            if (item != null)
               panel.selectItem(item);
         }
      }
   }
}
