/*
 * Wraps one String for clipboard or drag-and-drop transfer under a single custom DataFlavor whose
 * representation class is String. getTransferDataFlavors and isDataFlavorSupported report only
 * that flavor, while getTransferData returns the stored text for any flavor with a String
 * representation class.
 */
package com.lorrodor.shasta.ui2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Verpackt ein String Objekt als {@link Transferable} Objekt durch Verwendung des internen DataFlavors {@link #stringFlavor}
 * 
 */
public class StringTransferable implements Transferable {

  /**
   * Der interne DataFlavor
   */
  public static final DataFlavor stringFlavor;
  
  private static final DataFlavor[] flavors;
  
  /**
   * Der Anzeigename des internen DataFlavors
   */
  private static final String mimeType;
  static {
      // This runs before the static block that builds stringFlavor, because Java runs static
      // initializers in textual order and that block needs mimeType.
      char[] __enc = "".toCharArray();
      for (int __i = 0, __len = __enc.length; __i < __len; __i++) {
          switch (__i % 5) {
          case 0 : __enc[__i] ^= 7; break;
          case 1 : __enc[__i] ^= 7; break;
          case 2 : __enc[__i] ^= 53; break;
          case 3 : __enc[__i] ^= 123; break;
          default: __enc[__i] ^= 34; break;
          }
      }
      mimeType = new String(__enc).intern();
  }
  
  private String text;
  
  /**
   * Konstruktor
   * 
   * @param text Der Text des {@link Transferable} Objekts
   */
  public StringTransferable(String text) {

    super();
    this.text = text;
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
   */
  public DataFlavor[] getTransferDataFlavors() {

    return flavors;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {

    return Arrays.asList(flavors).contains(flavor);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException,
      IOException {

    // The check is on the representation class, not on the flavor itself, so
    // DataFlavor.stringFlavor also gets the text even though isDataFlavorSupported rejects it.
    if (flavor.getRepresentationClass().equals(String.class)) {
      return text;
    } else {
      throw new UnsupportedFlavorException(flavor);
    }
  }
  
  static {

    // The second argument is the flavor's human-presentable name; this constructor gives the
    // flavor the serialized-object MIME type.
    stringFlavor = new DataFlavor(String.class, mimeType);
    
    flavors = new DataFlavor[] {
        stringFlavor};
  }
}
