/*
 * Describes the button-skin document type: the constructor fills in the extension, two icons and a
 * key from QResourceManager lookups, and createDocument returns a new, unloaded ButtonSkin.
 * SkinCache registers INSTANCE with DocumentManager and uses it to filter skin files.
 */
package com.lorrodor.shasta.button;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class ButtonSkinType extends DocumentType {
  /**
   * Must stay above INSTANCE, because static fields initialize in order and the constructor run
   * for INSTANCE reads this array. Index 0 is the extension, 1 the large icon, 2 the key string
   * and 3 the small icon.
   */
  private static final String[] STRINGS = new String[] {
    fromXorChars(""),
    fromXorChars(""),
    fromXorChars(""),
    fromXorChars("")
    };

  public static final ButtonSkinType INSTANCE = new ButtonSkinType();

  @Override
  public DocumentItem createDocument() {
    return new ButtonSkin();
  }

  public ButtonSkinType() {
    setExtension(STRINGS[0]);
    setIcon(QResourceManager.getInstance().getImage(STRINGS[3]));
    setLargeIcon(QResourceManager.getInstance().getImage(STRINGS[1]));
    setKey(QResourceManager.getInstance().getString(STRINGS[2]));
  } 

  // Decodes an XOR-obfuscated string constant.
  private static String fromXorChars(final String in) {
    final char [] chars = in.toCharArray();
    // Same scheme as ButtonSkin's helper with its own key; index 5 wraps back to key[0] = 3.
    final int [] key = {3, 57, 114, 108, 77};
    for (int i=0; i < chars.length; i++) {
      chars[i] ^= key[i%5];
    }
    return new String(chars).intern();
  }
}
