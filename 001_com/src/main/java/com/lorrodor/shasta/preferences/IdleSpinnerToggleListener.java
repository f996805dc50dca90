/*
 * Turns the interval spinner of the given Settings panel on or off to match the idle checkbox each
 * time that checkbox fires an action.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IdleSpinnerToggleListener
      implements ActionListener
{
   final Settings panel;
   IdleSpinnerToggleListener(Settings screen)
   {
      this.panel = screen;
   }

   public void actionPerformed(ActionEvent e)
   {
      Settings.setIdleEnabled(panel, Settings.getIdleCheckBox(panel).isSelected());
   }
}
