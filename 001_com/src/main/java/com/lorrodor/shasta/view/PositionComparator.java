/*
 * Orders nodes top to bottom, then left to right. One node comes first when its bottom edge is
 * above the other's top plus tolerance. Only nodes that overlap vertically are compared by x, and
 * nodes that overlap on both axes compare equal.
 */
package com.lorrodor.shasta.view;

import java.awt.Rectangle;
import java.util.Comparator;

final class PositionComparator implements Comparator<Node> {
  
  int tolerance;

  PositionComparator() {
    this(0);
  }

  PositionComparator(final int tolerance) {
    this.tolerance = tolerance;
  }
  
  public int compare(final Node h1, final Node h2) {
    final Rectangle r1 = h1.getBounds();
    final Rectangle r2 = h2.getBounds();
    if (r1.getMaxY() < r2.y + tolerance) {
      return -1;
    }
    if (r2.getMaxY() < r1.y + tolerance) {
      return 1;
    }
    if (r1.getMaxX() < r2.x + tolerance) {
      return -1;
    }
    if (r2.getMaxX() < r1.x + tolerance) {
      return 1;
    }
    return 0;
  }
  
}
