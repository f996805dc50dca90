/*
 * PropertyDialog subclass that only sets the title. The title is a QResourceManager string looked
 * up once, when the class is initialized, and shared by every instance. The owner frame and
 * modality are passed straight to PropertyDialog.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;

public class TitledDialog extends PropertyDialog
{
  protected static final String TITLE = QResourceManager.getInstance().getString(decode(""));

  public TitledDialog(Frame owner, boolean showModal)
  {
    super(owner, TITLE, showModal);
  }

  // Reverses the XOR obfuscation of the string literals of this class.
  private static String decode(String s)
  {
    // Each character is XORed with one of five values picked by its index modulo 5, and the result
    // is interned.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 55;
        break;
      case 1:
        key = 3;
        break;
      case 2:
        key = 118;
        break;
      case 3:
        key = 8;
        break;
      default:
        key = 89;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
