/*
 * Constraint for Waypoint nodes that sets the node's trailing space from the straight-line
 * distance between the node and the partner its layout view finds for it. getSpan does the
 * measuring, and apply writes the result only when it differs from the current trailing space.
 * Without a partner, getSpan returns 0 and apply changes nothing.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.ContainerView;
import com.lorrodor.shasta.view.Waypoint;
import com.lorrodor.shasta.view.Target;

import java.awt.Point;

public class EqualizeSpacingAction extends Constraint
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
    if (!(n instanceof Waypoint)) {
      return;
    }
    ContainerView cv = (ContainerView)n;
    if (cv == null)
      return;
    ContainerView partner = cv.getLayoutView().findPartner(cv);
    if (partner == null)
      return;
    int space = getSpan();
    // Skipping an equal value avoids a redundant setter call on the view.
    if (cv.getTrailingSpace() != space)
      cv.setTrailingSpace(space);
  }

  public int getSpan()
  {
    Target n = getNode();
    if (!(n instanceof Waypoint)) {
      return 0;
    }
    ContainerView cv = (ContainerView)n;
    BaseDocument e = cv.getEditor();
    if (cv == null)
      return 0;
    ContainerView partner = cv.getLayoutView().findPartner(cv);
    if (partner == null)
      return 0;
    Point seg1 = cv.getLocation2();
    Point seg2 = partner.getLocation2();
    int dx = seg2.x - seg1.x;
    int dy = seg2.y - seg1.y;
    // The squared integer offsets feed the square root, giving the Euclidean distance between the
    // two getLocation2 points.
    double distance = Math.sqrt(dx * dx + dy * dy);
    int rulerMark = e.getFontSettings().getFont().getSize() / 25;
    // The cast binds to distance before the division, so all the arithmetic is integer. Example:
    // font size 50 gives rulerMark 2, and points 3 apart in x and 4 in y give distance 5, so 5 / 2
    // = 2, times 25 = 50.
    return (int)distance / rulerMark * 25;
  }

  private static char[] toXorChars(String s)
  {
    char[] cs = s.toCharArray();
    if (cs.length == 1)
      cs[0] ^= 0x5b;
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
        key = 106;
        break;
      case 1:
        key = 91;
        break;
      case 2:
        key = 15;
        break;
      case 3:
        key = 125;
        break;
      default:
        key = 91;
        break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
