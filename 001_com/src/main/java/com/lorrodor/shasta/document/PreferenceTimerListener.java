package com.lorrodor.shasta.document;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;

/**
 * Manages the DocumentManager timers based on the autosave preference.
 */
class PreferenceTimerListener implements PreferenceListener {


  final DocumentManager owner;
  /**
   * Constructs a new PreferenceTimerListener.
   */
  PreferenceTimerListener(DocumentManager mgr) {
    super();
    owner = mgr;
  }

  /**
   * Starts or stops the autosave timer when a preference changes.
   *
   * @param e event
   */
  public void onChange(PreferenceEvent e) {
    if (e.getType() == 0) {
      if (owner.isAutoSaveEnabled()) {
        if (owner.autoSaveTimer.isRunning()) {
          return;
        }

        owner.autoSaveTimer.start();
        return;
      }

      if (owner.autoSaveTimer.isRunning()) {
        owner.autoSaveTimer.stop();
      }
    }
  }

}
