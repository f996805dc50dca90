package com.lorrodor.shasta.view;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.LinkedList;

/**
 * <p>
 * A {@link Transferable} holding a {@link LinkedList}. When its data are
 * requested with the list flavor, it returns the stored list itself.
 * </p>
 */
public final class ListTransferable implements Transferable, ClipboardOwner
{
  public static final DataFlavor LIST_FLAVOR;
  private static final DataFlavor[] flavors;
  private LinkedList<?> list;
  private static final String mimeType = decodeString("".toCharArray());
  // string constants are stored XOR-encoded
  private static String decodeString(char[] keys)
  {
    int[] mods = {63, 113, 118, 30, 34};
    for (int i = 0, len = keys.length; i < len; i++)
    { 
       int key = mods[i % 5];
       keys[i] = (char) (keys[i] ^ key);
     }
     return new String(keys).intern();
   }
  /**
   * This initializes the list flavor & puts it into
   * the {@link #flavors} array.
   */
  static
  {
    LIST_FLAVOR = new DataFlavor(LinkedList.class, mimeType);
    flavors = new DataFlavor[] {LIST_FLAVOR};
  }
  /**
   * Constructs a new transferable with the source list stored.
   */
  public ListTransferable(LinkedList<?> list)
  {
    super();
    this.list = list;
  }
  /**
   * Returns an array of Flavors we support
   */
  public synchronized DataFlavor[] getTransferDataFlavors()
  {
    return flavors;
  }
  /**
   * Returns <code>true</code> if the flavor is the list flavor,
   * <code>false</code> otherwise
   */
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return flavor.equals(LIST_FLAVOR);
  }
  /**
   * If list flavor is specified, returns the list
   * stored as an instance member. Otherwise - raises an
   * {@link UnsupportedFlavorException}.
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    if (flavor.equals(LIST_FLAVOR))
      return this.list;
    
    throw new UnsupportedFlavorException(flavor); 
  }
  
  // ClipboardOwner implementation methods
  
  /**
   * Does nothing.
   */
  public void lostOwnership(Clipboard clipboard, Transferable contents)
  {}
}
