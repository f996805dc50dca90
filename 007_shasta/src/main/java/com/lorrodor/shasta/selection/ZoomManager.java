/*
 * Holds the single shared zoom level as an index into a fixed table of ten scale factors from 0.1
 * to 1. The index is read from XmlPreferences at startup and defaults to the last level. A
 * preference listener registered at the same time saves the index back. setZoomIndex clamps each
 * new value and notifies the ZoomListeners.
 */
package com.lorrodor.shasta.selection;

import java.util.LinkedList;
import java.util.List;

import com.lorrodor.shasta.preferences.XmlPreferences;

public class ZoomManager {

  public static ZoomManager getInstance()
  {
    return INSTANCE;
  }

  private static final ZoomManager INSTANCE;

  public void addZoomListener(ZoomListener listener)
  {
    listeners.add(listener);
  }

  public void removeZoomListener(ZoomListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * Listeners are called in the order they were added; a listener must not add or remove listeners
   * inside zoomChanged, because changing the LinkedList during the for-each throws
   * ConcurrentModificationException.
   */
  public void fireZoomChanged(ZoomEvent ev)
  {
    for (ZoomListener listener : listeners) {
      listener.zoomChanged(ev);
    }
  }

  public int getZoomIndex()
  {
    return zoomIndex;
  }

  /**
   * Out-of-range values are clamped, so -3 gives 0 and 12 gives 9, and listeners are notified even
   * when the index does not change.
   */
  public void setZoomIndex(int zoomIndex)
  {
    if (zoomIndex >= zoomLevels.length) {
      zoomIndex = zoomLevels.length - 1;
    }
    if (zoomIndex < 0) {
      zoomIndex = 0;
    }
    this.zoomIndex = zoomIndex;
    fireZoomChanged(new ZoomEvent(this, EventType.ZOOM));
  }

  public float getZoom()
  {
    return zoomLevels[zoomIndex];
  }

  /**
   * Returns the table itself, so writing to the array changes the zoom factors for every caller.
   */
  public float[] getZoomLevels()
  {
    return zoomLevels;
  }

  private int zoomIndex;

  private List<ZoomListener> listeners;

  private ZoomManager()
  {
    int index = XmlPreferences.getInstance().getIntOrDefault(ZOOM_PREF_KEY, zoomLevels.length - 1);
    // Clamping covers a stored index that lies outside the table.
    this.zoomIndex = Math.max(0, Math.min(index, zoomLevels.length - 1));
    listeners = new LinkedList<ZoomListener>();
    XmlPreferences.getInstance().addListener(new ZoomPreferenceListener(this));
  }

  private static final String ZOOM_PREF_KEY;

  private static float[] zoomLevels;

  /**
   * Package-level accessor that lets ZoomPreferenceListener read the private index.
   */
  static int zoomIndexOf(ZoomManager _target)
  {
    return _target.zoomIndex;
  }

  static {
    ZOOM_PREF_KEY = unmask("");

    zoomLevels = new float[] { 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f };

    // INSTANCE must be created last, because the constructor reads ZOOM_PREF_KEY and zoomLevels,
    // which are still null until the lines above have run.
    INSTANCE = new ZoomManager();
  }

  // Reverses the XOR masking of the stored preference key
  private static String unmask(String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 108;
          break;
        case 1:
          mask = 19;
          break;
        case 2:
          mask = 94;
          break;
        case 3:
          mask = 25;
          break;
        default:
          mask = 84;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

}
