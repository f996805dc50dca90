/*
 * Represents a fixed piece of static text in the export list, with no state of its own: label,
 * description and icon are constants resolved once at class load.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Document2;

import javax.swing.Icon;

/*
This class implements an export item that is string of static text.
*/
public class StaticItem extends ExportFormat {
  /*
  exported constants
  */
  /**
  Type of object.
  */
  static public final String typeKey = 
      decode(toChars(""))
    ;
  /*
  internal constants
  */
  private static final String displayName = QResourceManager.getInstance() .getString(decode(toChars("")));
  /**
   * Fetched from the QResourceManager singleton during static initialization, so every instance
   * returns this same Icon.
   */
  private static final Icon icon = QResourceManager.getInstance() .getImage(decode(toChars("")))
    ;
  /* -------------------------------------------------------------------------
  init
  */
  public StaticItem(Document2 project) {
    super(project);
  }
  /* -------------------------------------------------------------------------
  clone
  */
  @Override
  public Object clone() {
    return super.clone();
  }
  /* -------------------------------------------------------------------------
  get
  */
  @Override
  public Icon getIcon() {
    return icon;
  }

  @Override
  public String getLabel() {
    // Every instance reports the same type key as its label.
    return typeKey;
  }

  @Override
  public String getDescription() {
    return displayName;
  }
  /* -------------------------------------------------------------------------
  string decoding
  */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      // Only one-character inputs get this extra XOR with 0x5c before decode runs.
      chars[0] ^= 0x5c;
    }
    return chars;
  }

  /**
  Decodes an encoded string constant.
  */
  private static String decode(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      // Masks repeat every five characters; for example, index 6 gives 6 % 5 = 1 and mask 2.
      switch (index % 5) {
        case 0:
          mask = 125;
          break;
        case 1:
          mask = 2;
          break;
        case 2:
          mask = 100;
          break;
        case 3:
          mask = 88;
          break;
        default:
          mask = 92;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    // Equal decoded constants share one interned instance.
    return new String(chars).intern();
  }
}
