/*
 * Calls WindowOptionsPanel.refreshCards on the held panel only when an item becomes selected
 * (state change 1, ItemEvent.SELECTED) and ignores deselection events.
 */
package com.lorrodor.shasta.action;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionListener implements ItemListener
{
   final WindowOptionsPanel optionsPanel;

   SelectionListener(WindowOptionsPanel panel)
   {
      optionsPanel = panel;
   }

   @Override
   public void itemStateChanged(ItemEvent event)
   {
      if(event.getStateChange() == 1)
      {
         WindowOptionsPanel.refreshCards(optionsPanel);
      }
   }
}
