package com.lorrodor.shasta.view;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.LinkedList;

public final class ListTransferable
    implements Transferable, ClipboardOwner {

  // --------------------------------------------------------------------------
  // Class members.
  // --------------------------------------------------------------------------

  /** The flavor. */
  public final static DataFlavor LIST_FLAVOR = new DataFlavor(LinkedList.class, flavorName());

  /** The list of data flavors. */
  private final static DataFlavor[] flavors = {LIST_FLAVOR};

  // --------------------------------------------------------------------------
  // Instance members.
  // --------------------------------------------------------------------------

  /** The value. */
  private LinkedList<?> items;

  /**
   * Create a new <code>ListTransferable</code>.
   * @param items the value
   */
  public ListTransferable(final LinkedList<?> items) {
    this.items = items;
  }

  /**
   * Get the transfer data flavors.
   * @return the transfer data flavors
   */
  public synchronized DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }

  /**
   * Check if the specified flavor is supported.
   * @param flavor the flavor to check
   * @return true, if the flavor is supported
   */
  public boolean isDataFlavorSupported(final DataFlavor flavor) {
    return flavor.equals(LIST_FLAVOR);
  }

  /**
   * Returns the data for the specified flavor.
   * @return the data for the specified flavor
   * @throws UnsupportedFlavorException the unsupported flavor exception
   * @throws IOException Signals that an I/O exception has occurred
   */
  public Object getTransferData(final DataFlavor flavor)
      throws UnsupportedFlavorException, IOException {
    if (flavor.equals(LIST_FLAVOR)) {
      return this.items;
    }
    throw new UnsupportedFlavorException(flavor);
  }

  /**
   * Lost ownership.
   * @param clipboard the clipboard
   * @param transferable the transferable
   */
  public void lostOwnership(final Clipboard clipboard, final Transferable transferable) {
  }

  /**
   * Get the flavor name.
   * @return the flavor name
   */
  private static String flavorName() {
    return decodeChars("".toCharArray());
  }

  /**
   * Decodes an obfuscated char[].
   * @param chars the char[] to decode
   * @return the decoded string
   */
  private static String decodeChars(final char[] chars) {
    char[] array = chars;
    for (int i = 0, j = array.length; i < j; i++) {
      array[i] = (char) (array[i] ^ (((i % 5) == 0) ? 50 : ((i % 5) == 1) ? 62 : ((i % 5) == 2) ? 62 : ((i % 5) == 3) ? 18 : 122));
    }
    return new String(array).intern();
  }

}
