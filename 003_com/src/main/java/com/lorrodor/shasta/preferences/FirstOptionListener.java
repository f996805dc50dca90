/*
 * Action listener that passes the selected state of ProxyPanel.getProxyCheckBox to
 * ProxyPanel.setHostFieldsEnabled each time an action fires.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstOptionListener implements ActionListener
{
   final ProxyPanel owner;

   FirstOptionListener(ProxyPanel panel)
   {
      owner = panel;
   }

   public void actionPerformed(ActionEvent e)
   {
      ProxyPanel.setHostFieldsEnabled(owner, ProxyPanel.getProxyCheckBox(owner).isSelected());
   }
}
