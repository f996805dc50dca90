/*
 * Builds one hidden document type, held in INSTANCE, whose extension, icons and resource key come
 * from constants passed through decode and then looked up in QResourceManager. createDocument
 * returns null, so this type creates no documents.
 */
package com.lorrodor.shasta.theme;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 *  Default theme.
 */
public class DefaultTheme extends DocumentType {
  // Theme name.
  static public final String name = decode("");
  // Resource names.
  static private final String description = decode("");
  static private final String largeIcon = decode("");
  static private final String icon = decode("");

  // Theme revision.
  static public int revision = 0;

  // Default theme unique instance.
  static public final DefaultTheme INSTANCE = new DefaultTheme();

  /**
   *  Constructor.
   */
  private DefaultTheme() {
    // Configure the document type.
    setExtensions(new String[] {name});
    // The decoded fields are declared above INSTANCE, so static initialization assigns them before
    // this constructor reads them; declaring INSTANCE first would pass null here.
    setIcon(QResourceManager.getInstance().getImage(icon));
    setLargeIcon(QResourceManager.getInstance().getImage(largeIcon));
    setKey(QResourceManager.getInstance().getString(description));
    setVisible(false);
  }

  /**
   *  Document not implemented.
   */
  @Override
  public DocumentItem createDocument() {
    return null;
  }

  // Decodes an obfuscated resource string.
  static private String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 106; break;
        case 1: mask = 16; break;
        case 2: mask = 86; break;
        case 3: mask = 4; break;
        default: mask = 71; break;
      }
      // Each char is XORed with a mask chosen by its index modulo 5; for example index 7 uses 7 %
      // 5 = 2, so mask 86. Applying the same masks twice restores the input.
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
