/*
 * Constraint whose apply does nothing and leaves the node's spacing as it is, while getDistance
 * reports the node's current trailing space. It is marked not fixed size. Like its siblings, it
 * builds its name once and resolves its description through the shared QResourceManager when the
 * class initializes.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.resource.QResourceManager;

public class NoOpAction extends Constraint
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

  public boolean isFixedSize()
  {
    return false;
  }

  public void apply()
  {
  }

  public int getDistance()
  {
    // This dereferences the node directly, so a node must be bound before it is called.
    return getNode().getTrailingSpace();
  }

  private static char[] toXorChars(String s)
  {
    char[] cs = s.toCharArray();
    if (cs.length == 1)
      cs[0] ^= 0x32;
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
        key = 126;
        break;
      case 1:
        key = 92;
        break;
      case 2:
        key = 97;
        break;
      case 3:
        key = 71;
        break;
      default:
        key = 50;
        break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
