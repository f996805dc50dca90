/*
 * Centres a selection of nodes horizontally on the current page, through a single shared action
 * instance. align takes the union of the selected nodes' bounds. It computes how far that box's
 * centre lies from half the page width, and shifts every node by that amount without touching y.
 * The shared AlignmentBase.globalFlag is read once at the start; when it is set, the measuring and
 * moving loops stop early. After the move, the flag is flipped whenever Node.globalCounter is
 * non-zero.
 */
package com.lorrodor.shasta.action4;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

public class AlignCenterX2 extends AlignmentBase
{
  private static final String[] strings = new String[]
  {
    decode(""),
    decode(""),
    decode("")
  };
  /**
   * Declared after strings because static fields initialise in textual order; the constructor
   * reads that array, which would still be null if this line came first.
   */
  public static final AlignCenterX2 INSTANCE = new AlignCenterX2();
  
  private AlignCenterX2()
  {
    super(strings[2], strings[0], strings[1]);
  }
  
  // Strings are stored XOR-encoded with a five-value key.
  private static String decode(String s)
  {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++)
    {
      int key;
      // The key repeats every five characters, picked by position modulo 5; since XOR undoes
      // itself, this routine turns stored text back into readable text.
      switch (i % 5)
      {
      case 0:
        key = 11;
        break;
      case 1:
        key = 114;
        break;
      case 2:
        key = 74;
        break;
      case 3:
        key = 48;
        break;
      default:
        key = 100;
        break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
  
  /**
   * The list must hold at least one item, as the first next() throws NoSuchElementException on an
   * empty list. Example: bounds x=10 w=20 and x=50 w=30 give minx 10, maxx 80 and centre 45; on a
   * 200-wide page dx is 55, so both nodes move right by 55.
   */
  @Override
  protected void align(LinkedList selected_items)
  {
    boolean flag = AlignmentBase.globalFlag;
    Page aFigure = getCurrentSettings();
    Rectangle bounds = null;int minx = 0;int maxx = 0;int
      miny = 0;int maxy = 0;
    Iterator<Node> ite = selected_items.iterator();
    Node item = ite.next();
    Rectangle item_bounds = item.getBounds();
    minx = item_bounds.x;
    maxx = item_bounds.x + item_bounds.width;
    miny = item_bounds.y;
    maxy = item_bounds.y + item_bounds.height;
    for (;;)
    {
      if (ite.hasNext())
      {
        item = ite.next();
        item_bounds = item.getBounds();
        if (item_bounds.x < minx) {
          minx = item_bounds.x;
        }
        if (item_bounds.x + item_bounds.width > maxx) {
          maxx = item_bounds.x + item_bounds.width;
        }
        if (item_bounds.y < miny) {
          miny = item_bounds.y;
        }
        // A node whose bottom edge does not pass maxy skips the rest of the step; only a lower
        // bottom edge extends maxy.
        if (item_bounds.y + item_bounds.height <= maxy) {
          continue;
        }
        if (flag)
        {
          bounds = item_bounds;
          break;
        }
        maxy = item_bounds.y + item_bounds.height;
        if (!flag) {
          continue;
        }
      }
      bounds = new Rectangle(minx, miny, maxx - minx, maxy - miny);
      break;
    }
    
    // The offset is cast to int for each node, so a half-pixel centre such as dx 54.5 truncates
    // toward zero and moves nodes by 54.
    double dx = aFigure.getWidth() / 2 - bounds.getCenterX();
    
    for (Node item2 : (LinkedList<Node>)selected_items)
    {
      Point pos = item2.getLocation();
      item2.setLocation(new Point(pos.x + (int)dx, pos.y));
      if (flag) {
        break;
      }
    }
    if (Node.globalCounter != 0) {
      AlignmentBase.globalFlag = !flag;
    }
  }
  
  @Override
  public boolean isApplicable()
  {
    return (isEditingEnabled()) && (AppContext.isReady());
  }
}
