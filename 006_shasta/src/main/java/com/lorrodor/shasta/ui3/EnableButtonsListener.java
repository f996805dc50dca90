package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// This listener enables the two action buttons of the panel
class EnableButtonsListener implements ActionListener
{
   // Parent panel
   final ConfirmPanel panel;

   // Initialize the listener
   EnableButtonsListener(ConfirmPanel panel)
   {
      this.panel = panel;
   }


   // Keep the action buttons enabled
   @Override
   public void actionPerformed(ActionEvent e)
   {
      ConfirmPanel.getPrimaryButton(panel).setEnabled(true);
      ConfirmPanel.getSecondaryButton(panel).setEnabled(true);
   }
}
