/*
 * Action listener that passes the selected state of ProxyPanel.getAuthCheckBox to
 * ProxyPanel.setPasswordFieldsEnabled each time an action fires.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondOptionListener implements ActionListener
{
   final ProxyPanel owner;

   SecondOptionListener(ProxyPanel panel)
   {
      owner = panel;
   }

   public void actionPerformed(ActionEvent e)
   {
      ProxyPanel.setPasswordFieldsEnabled(owner, ProxyPanel.getAuthCheckBox(owner).isSelected());
   }
}
