/*
 * Holds one zoom level as an index into a fixed table of ten factors from 0.1 to 1. The level is
 * read from the PreferenceStore and clamped; setLevel clamps it and notifies the ZoomListeners,
 * and a ZoomPreferenceListener writes it back.
 */
package com.lorrodor.shasta.thumbnail;

import com.lorrodor.shasta.preferences.PreferenceStore;

import java.util.LinkedList;
import java.util.List;

public final class ZoomManager {

  private static float[]                  levels;

  private static final String PREFERENCE_KEY;
  /**
   * Built in the static block after levels, because the constructor reads levels.length.
   */
  private static final ZoomManager  INSTANCE;

  static {
    /* preference key *//*  0  */
    PREFERENCE_KEY = "".intern();
    /* zoom levels    *//*  1  */
    levels = new float[] {
      0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f
    };
    /* instance       *//*  2  */
    INSTANCE = new ZoomManager();
  }

  public static ZoomManager getInstance() {
    return INSTANCE;
  }

  private int        level;
  private List<ZoomListener>   listeners;

  private ZoomManager() {
    level = PreferenceStore.getInstance().
              getIntOr(PREFERENCE_KEY, levels.length - 1);
    // Clamps the stored value into 0 to 9, so 12 becomes 9 and -3 becomes 0.
    level = Math.max(0, Math.min(level, levels.length - 1));
    listeners = new LinkedList<ZoomListener>();
    PreferenceStore.getInstance().
      addListener(new ZoomPreferenceListener(this));
  }

  public void addListener(ZoomListener listener) {
    listeners.add(listener);
  }

  public void removeListener(ZoomListener listener) {
    listeners.remove(listener);
  }

  /**
   * A listener that adds or removes listeners during onZoomChanged can cause a
   * ConcurrentModificationException from this for-each loop.
   */
  public void fireZoomChanged(ZoomEvent event) {
    boolean stop = ThumbnailGrid.stopRequested;
    for (ZoomListener listener : listeners) {
      listener.onZoomChanged(event);
      if (stop) {
        break;
      }
    }
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    // Out-of-range levels are clamped rather than rejected, and listeners are notified even when
    // the level is unchanged.
    if (level >= levels.length) level = levels.length - 1;
    if (level < 0) level = 0;
    this.level = level;
    fireZoomChanged(
      new ZoomEvent(this, ZoomEventKind.ZOOM));
  }

  public float getZoom() {
    return levels[level];
  }

  /**
   * Returns the shared static array, so writing to it changes the factors for every caller.
   */
  public float[] getLevels() {
    return levels;
  }

  /* package */ static int levelOf(
    ZoomManager manager) {
    return manager.level;
  }

}
