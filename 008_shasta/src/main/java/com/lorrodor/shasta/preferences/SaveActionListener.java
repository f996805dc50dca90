/*
 * Asks the shared LogManager2 instance to roll over whenever its action fires; the event itself is
 * not inspected.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.logview.LogManager2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener {
  final CachePreferencesPanel panel;

  SaveActionListener(CachePreferencesPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    LogManager2.getInstance().rollOver();
  }
}
