/*
 * Constraint that copies its node's trailing space into the node's top margin when the node is a
 * SwfItem. apply takes its value from getSpan, which reads the trailing space live, so apply
 * writes whatever getSpan reports at that moment. The class is neither stretchable nor fixed size,
 * and LockedCopyValueAction reuses this behavior.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.Target;

public class CopyValueAction extends Constraint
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

  public boolean isFixedSize()
  {
    return false;
  }

  public void apply()
  {
    Target n = getNode();
    SwfItem item = null;
    // instanceof is false for null, so a missing node and a non-SwfItem node both leave the margin
    // untouched.
    if ((n instanceof SwfItem))
      item = (SwfItem)n;
    else {
      return;
    }
    int span = getSpan();
    item.setTopMargin(span);
  }

  public int getSpan()
  {
    // Example: a trailing space of 12 yields a span of 12, and apply then sets the top margin to
    // 12.
    return getNode().getTrailingSpace();
  }

  private static char[] toXorChars(String s)
  {
    char[] cs = s.toCharArray();
    if (cs.length == 1)
      cs[0] ^= 0x72;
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
        key = 82;
        break;
      case 1:
        key = 77;
        break;
      case 2:
        key = 7;
        break;
      case 3:
        key = 25;
        break;
      default:
        key = 114;
        break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
