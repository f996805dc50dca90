/*
 * Registered by ZoomManager with the PreferenceStore; on a preference event of type 0 it stores
 * the manager's current level as an int under its own key, read through ZoomManager.levelOf.
 */
package com.lorrodor.shasta.thumbnail;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;

class ZoomPreferenceListener
implements PreferenceListener {

  final ZoomManager    zoomManager;

  private static final String  key;

  static {  /*       0        */
    key  = "".intern();
  }

  ZoomPreferenceListener(ZoomManager zoomManager) {
    this.zoomManager = zoomManager;
  }

  public void onChange(PreferenceEvent event) {
    if (event.getType() == 0) {
      PreferenceStore.getInstance().
        setInt(key, ZoomManager.levelOf(zoomManager));
    }
  }

}
