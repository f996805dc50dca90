/*
 * Constraint that zeroes its node's trailing space and reports a span of zero, so apply and
 * getSpan agree that nothing follows the node. It is marked not stretchable. Its name and
 * description are static constants built once at class load, and the description is looked up
 * through the shared QResourceManager instance.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Target;

public class ClearOffsetAction extends Constraint
{
  public static final String NAME = decodeXorChars(toXorChars(""));
  public static final String DESCRIPTION = QResourceManager.getInstance().getString(decodeXorChars(toXorChars("")));

  public String getName()
  {
    return NAME;
  }

  public String getDescription()
  {
    return DESCRIPTION;
  }

  public boolean isStretchable()
  {
    return false;
  }

  public void apply()
  {
    Target n = getNode();
    // A constraint with no node bound is a quiet no-op rather than a failure.
    if (n == null) {
      return;
    }
    n.setTrailingSpace(0);
  }

  public int getSpan()
  {
    return 0;
  }

  private static char[] toXorChars(String s)
  {
    char[] cs = s.toCharArray();
    if (cs.length == 1)
      cs[0] ^= 0x7a;
    return cs;
  }

  // Decodes the obfuscated string constants.
  private static String decodeXorChars(char[] cs)
  {
    // Each char is XORed with a key picked by its index modulo 5, so the key pattern repeats every
    // five chars; interning makes equal results share one String instance.
    for (int i = 0; i < cs.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 57;
        break;
      case 1:
        key = 9;
        break;
      case 2:
        key = 41;
        break;
      case 3:
        key = 17;
        break;
      default:
        key = 122;
        break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
