/*
 * Constraint that sets its node's trailing space to the viewport's leading space, then moves the
 * node's leading space so that leading plus trailing equals the parent's trailing space. getSpan
 * supplies the viewport value. createLayout hands back a MatchAnchorAction bound to the same node,
 * which computes its span from the same viewport reading. Of the flags, only isFixedSize returns
 * true.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Target;

public class ShiftAction extends Constraint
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

  public boolean isCompressible()
  {
    return false;
  }

  public boolean isAligned()
  {
    return false;
  }

  public boolean isVisible()
  {
    return false;
  }

  public boolean isFixedSize()
  {
    return true;
  }

  public boolean isHidden()
  {
    return false;
  }

  public Constraint createLayout()
  {
    MatchAnchorAction a = new MatchAnchorAction();
    // The new constraint gets this same node reference, so both act on one Target.
    a.setNode(getNode());
    return a;
  }

  public void apply()
  {
    Target n = getNode();
    if (n == null) {
      return;
    }
    int space = getSpan();
    n.setTrailingSpace(space);

    Target p = n.getParent();
    // Without a parent, only the trailing space is updated and the leading space keeps its old
    // value.
    if (p == null)
      return;
    int ls = p.getTrailingSpace();
    // Example: a viewport leading space of 30 and a parent trailing space of 100 give trailing 30
    // and leading 70. A span above the parent's value makes the leading space negative.
    n.setLeadingSpace(ls - space);
  }

  public int getSpan()
  {
    Target n = getNode();
    if (n == null) {
      return 0;
    }
    return n.getEditor().getViewport().getLeadingSpace();
  }

  private static char[] toXorChars(String s)
  {
    char[] cs = s.toCharArray();
    if (cs.length == 1)
      cs[0] ^= 0x28;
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
        key = 58;
        break;
      case 1:
        key = 20;
        break;
      case 2:
        key = 116;
        break;
      case 3:
        key = 97;
        break;
      default:
        key = 40;
        break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
