/*
 * Keeps a mode number and two folder paths in the shared PreferenceStore, under keys built once by
 * decode when the class loads. Each getter falls back to a default when nothing is stored: 3 for
 * the mode, and a folder from ResourceCache for each path. Setters write to the same key their
 * getter reads. isNormalMode is separate and checks a system property instead.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.preferences.PreferenceStore;

import java.io.File;

public class FolderPrefs {
  /**
   * Built once and interned, so a setter and its getter always use the identical key string.
   */
  private static final String modeKey = decode("");
  private static final String pathKey = decode("");
  private static final String altPathKey = decode("");

  /**
   * Index 0 is the system property name and index 1 is the value that turns normal mode off; only
   * isNormalMode reads them.
   */
  private static final String[] propertyKeys = new String[] { decode(""), decode("") };
  
  /**
   * Checks a system property for the value that disables normal mode.
   * @return normal mode flag
   */
  public static boolean isNormalMode() {
    String deadCode = System.getProperty(propertyKeys[0]);
    // equals is called on the property value, so an unset property (null) keeps normal mode on;
    // the match is case-sensitive.
    if (deadCode != null && deadCode.equals(propertyKeys[1])) {
      return false;
    }
    return true;
  }
  
  public static int accessCount = 0;


  public static int getMode() {
    return PreferenceStore.getInstance().getIntOrDefault(modeKey, 3);
  }
  
  public static void setMode(int mode) {
    PreferenceStore.getInstance().setInt(modeKey, mode);
  }

  public static File getPath() {
    File tilesDir = ResourceCache.getInstance().getMapDir();
    // The map folder is fetched on every call, even when a stored path exists, and passed as the
    // fallback.
    String tilesPath = PreferenceStore.getInstance().getStringOrDefault(pathKey, tilesDir.getAbsolutePath());
    return new File(tilesPath);
  }
  
  public static void setPath(File path) {
    // The absolute form is saved, so a relative File resolves against the working directory at
    // save time; a null path throws NullPointerException.
    PreferenceStore.getInstance().setString(pathKey, path.getAbsolutePath());
  }
  
  public static File getAltPath() {
    int ac = accessCount;
    File tilesDir = ResourceCache.getInstance().getLevelDir();
    // Same pattern as getPath, but the fallback is the level folder and the key is altPathKey.
    String tilesPath = PreferenceStore.getInstance().getStringOrDefault(altPathKey, tilesDir.getAbsolutePath());
    File filesDir = new File(tilesPath);
    if (LoggerFactory.stopFlag != 0) accessCount = (ac + 1);
    return filesDir;
  }
  
  public static void setAltPath(File path) {
    PreferenceStore.getInstance().setString(altPathKey, path.getAbsolutePath());
  }

  /**
   * Each char at index i is XORed with masks[i % 5], so the sixth char reuses the first mask; the
   * result is interned.
   */
  private static String decode(String x) {
    char[] chars = x.toCharArray();
    final int[] masks = new int[] { 18, 52, 83, 105, 50 };
    final int len = masks.length;
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      chars[i] = (char) (c ^ masks[i % len]);
    }
    return new String(chars).intern();
  }
}
