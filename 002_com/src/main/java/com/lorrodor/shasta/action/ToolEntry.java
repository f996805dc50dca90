/*
 * Describes a tool entry item kind whose key, title, description and icon are constants resolved
 * once when the class loads. writeItem only renames the target element to the key and readItem
 * ignores its element, so the entry carries no data of its own.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class ToolEntry extends Attribute2 {

  public static final String elementName = decodeChars(toXorChars(""));
  private static final String label = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
  public static final Icon icon = QResourceManager.getInstance().getImage(decodeChars(toXorChars("")));

  @Override
  public Object clone() {
    // Defers to the superclass and only narrows the result type.
    return (ToolEntry) super.clone();
  }

  @Override
  public String getKey() {
    return elementName;
  }

  @Override
  public String getTitle() {
    return label;
  }

  @Override
  public String getDescription() {
    return label;
  }

  @Override
  public void writeItem(final DocumentItem context, final Element data) {
    data.setName(elementName);
  }

  @Override
  public void readItem(final DocumentItem context, final Element data) throws Exception {
  }

  @Override
  public Icon getIcon() {
    return icon;
  }

  private static char[] toXorChars(String v) {
    // Only a one-char input gets the extra XOR with 0x6a; empty or longer arrays pass through
    // unchanged before decodeChars applies its positional keys.
    char[] chars = v.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x6a;
    }
    return chars;
  }

  // XORs each char with a key chosen by its position modulo 5.
  private static String decodeChars(char[] chars) {
    // Works directly on the array from toXorChars, which is freshly made per call, and interns the
    // result so equal strings share one instance.
    for (int i = 0, size = chars.length; i < size; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 66;
          break;
        case 1:
          key = 109;
          break;
        case 2:
          key = 124;
          break;
        case 3:
          key = 59;
          break;
        default:
          key = 106;
          break;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }
}
