/*
 * Holds one node of a window tree: an int handle, a name, a bounding Rectangle, an optional parent
 * and an ordered list of child nodes, the type getWindowRectangles returns. Links run both ways
 * only if callers set them, because addChild never sets the child's parent. The static block fills
 * a six-entry label table that only toString reads.
 */
package com.lorrodor.shasta.util;

import java.awt.Rectangle;
import java.util.ArrayList;

public class QWindowNode {
  private ArrayList children;
  private int handle;
  private java.awt.Rectangle bounds;
  private QWindowNode parent;
  private String name;
  private static final String[] strings = new String[6];

  /**
   * Each pass XORs the current literal with a key chosen by index modulo 5 and stores it at index
   * i; phase then picks the next slot: phase -1 fills 0, phases 0 to 3 fill 1 to 4, and phase 4
   * fills 5 and leaves through the break after the switch.
   */
  static
  {
    int phase = -1;
    int i = 0;
    String copying = "";
    while (true)
    {
      char[] xorChars = copying.toCharArray();
      for (int index = 0, limit = xorChars.length; limit > index; index++)
      {
        char xorChar = xorChars[index];
        int key;
        switch (index % 5)
        {
          case 0:
            key = 0x72;
            break;
          case 1:
            key = 0x20;
            break;
          case 2:
            key = 0x48;
            break;
          case 3:
            key = 0x45;
            break;
          default:
            key = 0x50;
            break;
        }
        xorChars[index] = (char) (xorChar ^ key);
      }

      String stringPart = new String(xorChars).intern();
      switch (phase)
      {
        case 0:
          strings[i] = stringPart;
          i = 2;
          copying = "";
          phase = 1;
          continue;
        case 1:
          strings[i] = stringPart;
          i = 3;
          copying = "";
          phase = 2;
          continue;
        case 2:
          strings[i] = stringPart;
          i = 4;
          copying = "";
          phase = 3;
          continue;
        case 3:
          strings[i] = stringPart;
          i = 5;
          copying = "";
          phase = 4;
          continue;
        case 4:
          strings[i] = stringPart;
          break;
        default:
          strings[i] = stringPart;
          i = 1;
          copying = "";
          phase = 0;
          continue;
      }
      break;
    }
  }

  /**
   * A new node has an empty child list and empty bounds at 0,0 with size 0; handle starts at 0 and
   * name at null.
   */
  public QWindowNode()
  {
    // children
    children = new ArrayList();
    // rect
    bounds = new java.awt.Rectangle();
    parent = null;
  }

  public java.awt.Rectangle getBounds()
  {
    return bounds;
  }

  public void setBounds(java.awt.Rectangle r)
  {
    bounds = r;
  }

  public void setBounds(int x, int y, int w, int h)
  {
    bounds = new java.awt.Rectangle(x, y, w, h);
  }

  public boolean hasChildren()
  {
    return !children.isEmpty();
  }

  public QWindowNode getLastChild()
  {
    if (children.isEmpty())
      return null;
    // The last child is the most recently added one, unless setChildren has replaced the list.
    return (QWindowNode) children.get(children.size() - 1);
  }

  /**
   * Does not set the child's parent; code building a tree must also call setParent.
   */
  public void addChild(QWindowNode child)
  {
    children.add(child);
  }

  public ArrayList getChildren()
  {
    // Returns the live list, so changes made by the caller alter this node's children.
    return children;
  }

  public void setChildren(ArrayList children)
  {
    this.children = children;
  }

  public int getHandle()
  {
    return handle;
  }

  public void setHandle(int handle)
  {
    this.handle = handle;
  }

  public QWindowNode getParent()
  {
    return parent;
  }

  public void setParent(QWindowNode parent)
  {
    this.parent = parent;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  @Override
  public String toString()
  {
    // Output begins with the strings[4] label, then label and value pairs for handle, x, y, width
    // and height, and ends with a newline, so concatenated nodes print one per line.
    StringBuffer msg = new StringBuffer();
    msg.append(strings[4]);
    msg.append(strings[2] + handle);
    msg.append(strings[5] + (int) bounds.x);
    msg.append(strings[1] + (int) bounds.y);
    msg.append(strings[3] + (int) bounds.width);
    msg.append(strings[0] + (int) bounds.height);
    msg.append("\n");
    return msg.toString();
  }
}
