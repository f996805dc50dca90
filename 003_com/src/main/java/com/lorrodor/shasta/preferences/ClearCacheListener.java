/*
 * Action listener that calls clear() on the shared LogManager2 instance on every action event,
 * without inspecting the event.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.console.LogManager2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearCacheListener implements ActionListener
{
   final ListOwner owner;

   ClearCacheListener(ListOwner panel)
   {
      owner = panel;
   }

   public void actionPerformed(ActionEvent e)
   {
      LogManager2.getInstance().clear();
   }
}
