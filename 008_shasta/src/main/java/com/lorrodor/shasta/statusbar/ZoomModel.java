package com.lorrodor.shasta.statusbar;

import java.util.LinkedList;
import java.util.List;

import com.lorrodor.shasta.preferences.PreferenceStore;

/**
 * Holds the current zoom level and notifies listeners when it changes.
 */
public class ZoomModel {
  private int zoomIndex =
      PreferenceStore.getInstance().getIntOrDefault(zoomPrefKey,
                                                    zoomLevels.length - 1);
  private List<ZoomListener> listeners;

  private static final String zoomPrefKey =
      "";

  private static float[] zoomLevels =
  {0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f};

  private static final ZoomModel INSTANCE = new ZoomModel();

  public static ZoomModel getInstance() {
    return INSTANCE;
  }


  private ZoomModel() {
    zoomIndex = Math.max(0, Math.min(zoomIndex, zoomLevels.length - 1));
    listeners = new LinkedList<ZoomListener>();

    PreferenceStore.getInstance().addListener(new ZoomPrefListener(this));
  }


  /**
   * add a ZoomListener
   *
   * @param listener a <code>ZoomListener</code> value
   */
  public void addListener(ZoomListener listener) {
    listeners.add(listener);
  }


  /**
   * remove a ZoomListener
   *
   * @param listener a <code>ZoomListener</code> value
   */
  public void removeListener(ZoomListener listener) {
    listeners.remove(listener);
  }


  /**
   * notify all listeners of change
   *
   * @param evt a <code>ChangeEvent2</code> value
   */
  public void notifyListeners(ChangeEvent2 evt) {
    for (ZoomListener o : listeners) {
      o.onZoomChanged(evt);
	}
  }


  public int getZoomIndex() {
    return zoomIndex;
  }


  public void setZoomIndex(int zoomIndex) {
    if (zoomIndex >= zoomLevels.length) zoomIndex = zoomLevels.length - 1;
    if (zoomIndex < 0) zoomIndex = 0;
    this.zoomIndex = zoomIndex;
    notifyListeners(new ChangeEvent2(this, ViewEventType.ZOOM));
  }


  public float getZoom() {
    return zoomLevels[zoomIndex];
  }


  public float[] getZoomLevels() {
    return zoomLevels;
  }



}
