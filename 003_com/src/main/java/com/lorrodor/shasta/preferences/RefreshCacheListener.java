package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.console.AppLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshCacheListener implements ActionListener
{
   final CachePreferencesPanel2 owner;

   RefreshCacheListener(CachePreferencesPanel2 panel)
   {
      owner = panel;
   }

   public void actionPerformed(ActionEvent e)
   {
      AppLogger.getInstance().rollOver();
   }
}
