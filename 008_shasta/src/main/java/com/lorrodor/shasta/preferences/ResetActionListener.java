/*
 * Clears the shared LogManager2 instance whenever its action fires, whatever the event.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.logview.LogManager2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {
  final CachePreferencesPanel panel;

  ResetActionListener(CachePreferencesPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    LogManager2.getInstance().clear();
  }
}
