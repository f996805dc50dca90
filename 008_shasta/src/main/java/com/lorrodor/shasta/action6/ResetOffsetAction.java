/*
 * Constraint that sets its node's trailing space to 0 and reports a span of 0 to match, leaving
 * the leading space alone. It is not stretchable. Its constants are computed once during class
 * initialization, with the description resolved through the QResourceManager singleton from a key
 * produced by the class's character helpers.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Target;

public class ResetOffsetAction extends Constraint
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
    // With no bound node, apply returns without effect instead of throwing.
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
      cs[0] ^= 0x5c;
    return cs;
  }

  // Decodes the obfuscated string constants.
  private static String decodeXorChars(char[] cs)
  {
    // The key cycles through five values by index, so chars five positions apart are XORed with
    // the same key.
    for (int i = 0; i < cs.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 98;
        break;
      case 1:
        key = 119;
        break;
      case 2:
        key = 43;
        break;
      case 3:
        key = 61;
        break;
      default:
        key = 92;
        break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
