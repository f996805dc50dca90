package com.lorrodor.shasta.statusbar;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;

/**
 * Stores the current zoom index in the preferences.
 */
class ZoomPrefListener implements PreferenceListener {
  private static final String prefKey =
      "";

  final ZoomModel model;

  ZoomPrefListener(ZoomModel model) {
    this.model = model;
  }

  /**
     * Writes the zoom index when the event mode is 0.
     *
     * @param evt a PreferenceEvent value
     */
    public void onPreferenceChanged(PreferenceEvent evt) {
        if(evt.getType() == 0) {
            PreferenceStore.getInstance().setInt(prefKey, model.getZoomIndex());
        }
  }
}
