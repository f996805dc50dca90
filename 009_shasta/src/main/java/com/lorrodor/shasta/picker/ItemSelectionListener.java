package com.lorrodor.shasta.picker;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ItemSelectionListener implements ListSelectionListener {

   final ItemListPanel panel;

   ItemSelectionListener(ItemListPanel owner) {
      panel = owner;
   }

   public void valueChanged(ListSelectionEvent e) {
      if (!e.getValueIsAdjusting()) {
         if (ItemListPanel.getList(panel).getModel().getSize()>0) {
            PanelItem item = (PanelItem) ItemListPanel.getList(panel).getSelectedValue();
            if (item != null)
               panel.selectItem(item);
         }
      }
   }
}
