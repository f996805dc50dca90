/*
 * Provides the single document type for color schemes. It sets the scheme file extension, small
 * and large icons, and resource-backed key, and it creates new empty ColorScheme instances. The
 * static initializer fills the four strings before constructing INSTANCE. That order is required
 * because the constructor reads those strings.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

public class ColorSchemeFactory extends DocumentType {
  public static final ColorSchemeFactory INSTANCE;
  private static final String[] strings;

  // Decodes the obfuscated string constants.
  static {
    String[] values = new String[4];
    String[] target = values;
    int index = 0;
    String encoded = "";
    int step = -1;
    // A small state machine: step -1, 0, 1 and 2 store into indices 0, 1, 2 and 3 in turn, then
    // the final case breaks out of the loop.
    while(true) {
      char[] chars = encoded.toCharArray();
      for(int i = 0; i < chars.length; i++) {
        int key;
        switch(i % 5) {
        case 0:
          key = 9;
          break;
        case 1:
          key = 97;
          break;
        case 2:
          key = 57;
          break;
        case 3:
          key = 12;
          break;
        default:
          key = 119;
        }

        chars[i] = (char)(chars[i] ^ key);
      }
      String decoded = new String(chars).intern();
      switch(step) {
      case 0:
        target[index] = decoded;
        target = values;
        index = 2;
        encoded = "";
        step = 1;
        continue;
      case 1:
        target[index] = decoded;
        target = values;
        index = 3;
        encoded = "";
        step = 2;
        continue;
      case 2:
        target[index] = decoded;
        break;
      default:
        target[index] = decoded;
        target = values;
        index = 1;
        encoded = "";
        step = 0;
        continue;
      }
      break;
    }
    strings = values;
    INSTANCE = new ColorSchemeFactory();
  }

  /**
   * Index 2 is the extension, indices 0 and 3 are the small and large icon resources, and index 1
   * is the resource name for the key.
   */
  private ColorSchemeFactory() {
    this.setExtension(strings[2]);
    this.setIcon(QResourceManager.getInstance().getImage(strings[0]));
    this.setLargeIcon(QResourceManager.getInstance().getImage(strings[3]));
    this.setKey(QResourceManager.getInstance().getString(strings[1]));
  }

  @Override
  public DocumentItem createDocument() {
    return new ColorScheme();
  }
}
