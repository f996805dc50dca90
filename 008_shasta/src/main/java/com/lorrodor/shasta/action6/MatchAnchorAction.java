/*
 * Constraint that ties its node's trailing space to the leading space of the editor's viewport.
 * anchorOffset is the single source of that value, so getSpan reports exactly what apply writes.
 * Both methods dereference the node, its editor and the viewport directly, so all three must be
 * present before either is called.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.resource.QResourceManager;

public class MatchAnchorAction extends Constraint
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
    getNode().setTrailingSpace(anchorOffset());
  }

  public int getSpan()
  {
    return anchorOffset();
  }

  private int anchorOffset()
  {
    // The value is read fresh on every call, so any change to the viewport's leading space between
    // getSpan and apply changes what each returns or writes.
    return getNode().getEditor().getViewport().getLeadingSpace();
  }

  private static char[] toXorChars(String s)
  {
    char[] cs = s.toCharArray();
    if (cs.length == 1)
      cs[0] ^= 0x78;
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
        key = 55;
        break;
      case 1:
        key = 61;
        break;
      case 2:
        key = 40;
        break;
      case 3:
        key = 66;
        break;
      default:
        key = 120;
        break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
