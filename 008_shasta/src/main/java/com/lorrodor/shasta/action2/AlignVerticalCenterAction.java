/*
 * Provides one shared action that moves every node in the list so that its vertical center lines
 * up with the first node's center. The first pass reads the reference center and the second pass
 * sets each node's y from it, keeping each node's x.
 */
package com.lorrodor.shasta.action2;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;

public class AlignVerticalCenterAction extends AlignBase {

  public final static AlignVerticalCenterAction instance;

  private AlignVerticalCenterAction() {
    super(strings[0], strings[2], strings[1]);
  }

  @Override
  protected void align(LinkedList list) {

    // Only the first node is read because of the break; on an empty list centerY stays 0.0 and the
    // second loop has nothing to move.
    double centerY = 0.0;
    for (Iterator it = list.iterator(); it.hasNext(); ) {
      Node widget = (Node) it.next();
      centerY = widget.getBounds().getCenterY();
      break;
    }

    for (Iterator it = list.iterator(); it.hasNext(); ) {
      Node widget = (Node) it.next();
      Point loc = widget.getLocation();
      // centerY is cut to an int before half the height is taken off, and the halving is integer
      // division; for example, with center 100.7 and height 31, y = 100 - 15 = 85.
      widget.setLocation(new Point(loc.x, (int) centerY - widget.getHeight() / 2));

      if (LoggerFactory.stopFlag != 0) {
        break; //force
      }      

    }
  }

  private static final String[] strings;

  //decode the resource strings
  static {
    String[] dcrptn2;
    int dcrptnr, dcrptns, dcrptc;
    dcrptnr = -1;
    String dcrptx = "";
    dcrptn2 = new String[3];
    dcrptns = 0;
    while(true) {
    dcrptnr++; // next string
    dcrptc = 0; // dchar index
    char[] dchar = dcrptx.toCharArray();
    while (dchar.length > dcrptc) dchar[dcrptc] =
      (char) (dchar[dcrptc] ^ "Z'z\u0013\u0014".charAt(dcrptc++ % 5));
    dcrptn2[dcrptns++] = new String(dchar).intern();
    if (dcrptnr == 2) break; }

    strings = dcrptn2;
    // strings must be filled before this line because the constructor indexes into it.
    instance = new AlignVerticalCenterAction();
  }
}
