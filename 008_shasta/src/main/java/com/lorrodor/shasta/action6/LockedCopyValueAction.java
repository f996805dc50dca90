/*
 * Variant of CopyValueAction that keeps the inherited apply and getSpan, so it still copies the
 * node's trailing space into a SwfItem's top margin. It differs in reporting itself as fixed size
 * and in carrying its own name and description. NAME2 and DESCRIPTION2 sit beside the inherited
 * NAME and DESCRIPTION, and the overridden getters return the new pair.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.resource.QResourceManager;

public class LockedCopyValueAction extends CopyValueAction
{
  public static final String NAME2 = decodeXorChars(toXorChars(""));
  public static final String DESCRIPTION2 = QResourceManager.getInstance().getString(decodeXorChars(toXorChars("")));

  public String getName()
  {
    return NAME2;
  }

  public String getDescription()
  {
    return DESCRIPTION2;
  }

  public boolean isFixedSize()
  {
    return true;
  }

  private static char[] toXorChars(String s)
  {
    char[] cs = s.toCharArray();
    if (cs.length == 1)
      cs[0] ^= 0x4d;
    return cs;
  }

  // Decodes the obfuscated string constants.
  private static String decodeXorChars(char[] cs)
  {
    for (int i = 0; i < cs.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 1;
        break;
      case 1:
        key = 56;
        break;
      case 2:
        key = 37;
        break;
      case 3:
        key = 87;
        break;
      default:
        key = 77;
        break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
