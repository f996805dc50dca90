/*
 * Listens to a combo box of SizeType values. On each selection it shows the card in the host's
 * CardLayout that is named by the chosen item's getCardName().
 */
package com.lorrodor.shasta.picker;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CardSwitchListener implements ItemListener {

   final SwitchablePanel host;


   CardSwitchListener(SwitchablePanel owner) {
      host = owner;
   }

   public void itemStateChanged(ItemEvent e) {

      //ignore ItemEvent.DESELECTED notification
      if (e.getStateChange() == ItemEvent.SELECTED) {
         SizeType visible = (SizeType) SwitchablePanel.getTypeCombo(host).getSelectedItem();

         // A null selected item leaves the current card showing.
         if (visible != null)
            SwitchablePanel.getCardLayout(host).show(SwitchablePanel.getCardPanel(host), visible.getCardName());
      }
   }

}
