/*
 * A clipboard and drag-and-drop wrapper that hands out one LinkedList under a single DataFlavor
 * whose representation class is LinkedList. Any other flavor is rejected with
 * UnsupportedFlavorException, and losing clipboard ownership does nothing.
 */
package com.lorrodor.shasta.model;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.LinkedList;

public class LinkedListTransferable implements Transferable, ClipboardOwner
{
  public static final DataFlavor linkedListFlavor;
  private static final DataFlavor[] supportedFlavors;
  private LinkedList items;
  private static final String flavorName;

  static
  {
    // The flavor's display name is derived by XORing each character with a mask chosen by index
    // modulo 5 (120, 80, 96, 28, 105), then interned.
    String s = "";
    char[] chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++)
    {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char) (chars[i] ^ 120);
        break;
      case 1:
        chars[i] = (char) (chars[i] ^ 80);
        break;
      case 2:
        chars[i] = (char) (chars[i] ^ 96);
        break;
      case 3:
        chars[i] = (char) (chars[i] ^ 28);
        break;
      default:
        chars[i] = (char) (chars[i] ^ 105);
        break;
      }
    }
    flavorName = new String(chars).intern();

    // The flavor is created once per class load and shared by every instance, so equals checks in
    // the methods below compare against this one object's MIME type and class.
    linkedListFlavor = new DataFlavor(LinkedList.class, flavorName);
    supportedFlavors = new DataFlavor[] {linkedListFlavor };
  }

  public LinkedListTransferable(LinkedList items)
  {
    this.items = items;
  }

  @Override
  public synchronized DataFlavor[] getTransferDataFlavors()
  {
    // Returns the shared static array itself, so a caller that changes it changes it for every
    // instance.
    return supportedFlavors;
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return flavor.equals(linkedListFlavor);
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    if (flavor.equals(linkedListFlavor))
    {
      // Returns the same list that was passed to the constructor, so later changes to that list
      // are visible to whoever receives it.
      return items;
    }
    else
    {
      throw new UnsupportedFlavorException(flavor);
    }
  }
  
  @Override
  public void lostOwnership(Clipboard clipboard, Transferable transferable)
  {
  }

}
