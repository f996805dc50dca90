/*
 * Holds one node of a window tree: a native window handle, its bounding rectangle, a name, a
 * parent link and an ordered list of children, the type returned by
 * QSystemUtilities.getWindowRectangles. toString prints the handle and bounds with labels from its
 * own decoded table, one node per line.
 */
package com.lorrodor.shasta.util;

import java.awt.Rectangle;
import java.util.ArrayList;

public class QWindowNode
{
   private int handle;
   private Rectangle bounds;
   private QWindowNode parent;
   /**
    * Raw list of child nodes in insertion order; getChildren returns this same list, so edits made
    * through it change the node.
    */
   private ArrayList children = new ArrayList();
   private String name;

   public QWindowNode()
   {
      // Starts with an empty zero-sized Rectangle so getBounds and toString have bounds before any
      // setter runs.
      this.bounds = new Rectangle();
   }

   public Rectangle getBounds()
   {
      return bounds;
   }

   public void setBounds(Rectangle bounds)
   {
      this.bounds = bounds;
   }
   
   public void setBounds(int x, int y, int width, int height)
   {
      this.bounds = new Rectangle(x, y, width, height);
   }

   public boolean hasChildren()
   {
      return !children.isEmpty();
   }

   public QWindowNode getLastChild()
   {
      // A leaf returns null; otherwise the most recently added child.
      if (children.isEmpty())
      {
         return null;
      }
      return (QWindowNode) children.get(children.size() - 1);
   }

   public void addChild(QWindowNode child)
   {
      // Does not set the child's parent link; call setParent on the child as well to keep both
      // directions consistent.
      children.add(child);
   }

   public ArrayList getChildren()
   {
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
      // Each value follows its label from the table, and the trailing newline lets several nodes
      // be joined one per line.
      StringBuffer sb = new StringBuffer();
      sb.append(strings[1]);
      sb.append(strings[0] + handle);
      sb.append(strings[2] + bounds.x);
      sb.append(strings[5] + bounds.y);
      sb.append(strings[3] + bounds.width);
      sb.append(strings[4] + bounds.height);
      sb.append("\n");//$NON-NLS-1$
      return sb.toString();
   }

   /**
    * Six labels decoded once at class load by the static block below.
    */
   private static final String[] strings;
   
   static 
   {
      String[] decoded = new String[6];
      decoded[0] = xorDecode("".toCharArray()); //$NON-NLS-1$
      decoded[1] = xorDecode("".toCharArray()); //$NON-NLS-1$
      decoded[2] = xorDecode("".toCharArray()); //$NON-NLS-1$
      decoded[3] = xorDecode("".toCharArray()); //$NON-NLS-1$
      decoded[4] = xorDecode("".toCharArray()); //$NON-NLS-1$
      decoded[5] = xorDecode("".toCharArray()); //$NON-NLS-1$
      strings = decoded;
   }
   
   /**
    * Same in-place five-key XOR as in QSystemUtilities but with its own keys; for example index 8
    * gives 8 % 5 = 3 and key 0x62. The result is interned.
    */
   private static String xorDecode(char[] chars)
   {
      for (int i = 0, len = chars.length; i < len; i++)
      {
         char ch = chars[i];
         
         switch(i%5)
         {
            case 0: ch = (char) (ch ^ 0x0043); break; 
            case 1: ch = (char) (ch ^ 0x001B); break; 
            case 2: ch = (char) (ch ^ 0x000A); break; 
            case 3: ch = (char) (ch ^ 0x0062); break;
            default: ch = (char) (ch ^ 0x0074); break; 
         }
         chars[i] = ch;
      }
      return new String(chars).intern();
   }
   
}
