/*
 * A single document type for sound files. Its constructor takes the extensions from the sound
 * converters registered with QSoundManager and the icons and key from QResourceManager, and hides
 * the type. createDocument returns a new, empty SoundFile.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.QSoundConverter;
import com.lorrodor.yodeler.QSoundManager;

import java.util.List;

public class SoundFormat extends DocumentType {
  /**
   * Index 0 gives the key string, 1 the icon and 2 the large icon, as the constructor uses them.
   */
  private static final String[] resourceKeys = new String[] { decode(""), decode(""), decode("") };

  /**
   * Created when the class loads, so the extensions reflect only the converters registered at that
   * moment.
   */
  public static final SoundFormat instance = new SoundFormat();
  
  private SoundFormat() {
    super();
    setExtensions(getExtensions());
    setIcon(QResourceManager.getInstance().getImage(resourceKeys[1]));
    setLargeIcon(QResourceManager.getInstance().getImage(resourceKeys[2]));
    setKey(QResourceManager.getInstance().getString(resourceKeys[0]));
    setVisible(false);
  }
  
  @Override
  public DocumentItem createDocument() {
    return new SoundFile();
  }
  
  public String[] getExtensions() {
    List soundConverters = QSoundManager.getInstance().getSoundConverters();
    String[] extensions = new String[soundConverters.size()];
    for (int i = 0; i < soundConverters.size(); i++) {
      // One entry per converter in list order, upper-cased (for example "wav" becomes "WAV");
      // duplicates are kept.
      extensions[i] = ((QSoundConverter)soundConverters.get(i)).getExtension().toUpperCase();
    }
    return extensions;
  }

  /**
   * Same XOR scheme as the other decoders, with this class's own five masks.
   */
  private static String decode(String x) {
    char[] chars = x.toCharArray();
    final int[] masks = new int[] { 98, 81, 102, 41, 23 };
    final int len = masks.length;
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      chars[i] = (char) (c ^ masks[i % len]);
    }
    return new String(chars).intern();
  }
}
