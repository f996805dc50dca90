/*
 * Writes the manager's current zoom index to XmlPreferences under its own key when it gets a
 * preference event of type 0, and ignores events of every other type.
 */
package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.XmlPreferences;

class ZoomPreferenceListener implements PreferenceListener {

  public void onChange(PreferenceEvent event)
  {
    if (event.getType() == 0) {
      // The index is read through zoomIndexOf when the event arrives, so the saved value is
      // whatever setZoomIndex or the constructor last stored.
      XmlPreferences.getInstance().setInt(PREF_KEY, ZoomManager.zoomIndexOf(manager));
    }
  }

  ZoomPreferenceListener(ZoomManager _manager)
  {
    manager = _manager;
  }

  final ZoomManager manager;

  private static final String PREF_KEY;

  static {
    PREF_KEY = unmask("");
  }

  // Reverses the XOR masking of the stored preference key
  private static String unmask(String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 59;
          break;
        case 1:
          mask = 4;
          break;
        case 2:
          mask = 125;
          break;
        case 3:
          mask = 119;
          break;
        default:
          mask = 99;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

}
