package com.lorrodor.shasta.diagram;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.LinkedList;

/**
 * A <code>ListTransferable</code> is an object that can transfer a list.
 */
public class ListTransferable implements Transferable, ClipboardOwner {
	/** List flavor.
	  */
	public static final DataFlavor listFlavor;

	/** Flavors supported for this transferable.
	  */
	private static final DataFlavor[] supportedFlavors;

	/** Name of flavor.
	  */
	private static String flavorName;

	static {
		flavorName = decodeString("".toCharArray());
		listFlavor = new DataFlavor(LinkedList.class, flavorName);
		supportedFlavors = new DataFlavor[] {listFlavor};
	} // static

	/** Items to transfer.
	  */
	private LinkedList	items;

	/** Constructor.
	  * @param items the items to copy
	  */
	public ListTransferable(LinkedList items) {
		this.items = items;
	} // Constructor

	/** Returns the list of available data flavors.
	  * @return the array of data flavors
	  */
	public synchronized DataFlavor[] getTransferDataFlavors() {
		return supportedFlavors;
	} // getTransferDataFlavors

	/** Determines whether or not the specified data flavor is supported.
	  * @param flavor the flavor
	  * @return <code>true</code> if the specified data flavor is supported
	  */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(listFlavor);
	} // isDataFlavorSupported

	/** Returns the data for the specified data flavor.
	  * @param flavor the flavor
	  * @return the data for the specified data flavor
	  * @exception UnsupportedFlavorException
	  *     if the specified flavor of data is not supported
	  * @exception IOException
	  *     if the data is no longer available in the requested flavor
	  */
	public Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException, IOException {
		if (flavor.equals(listFlavor))
			return items;
		throw new UnsupportedFlavorException(flavor);
	} // getTransferData

	/** Notifies this object that it is no longer the clipboard owner.
	  * @param clipboard the clipboard
	  * @param contents the contents
	  */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	} // lostOwnership

    private static String decodeString(char c[]) {
            for (int j = 0, length = c.length; j < length; j++)
                    switch (j % 5) {
                    case 0:
                            c[j] ^= 0x53;
                            break;
                    case 1:
                            c[j] ^= 0x51;
                            break;
                    case 2:
                            c[j] ^= 0x19;
                            break;
                    case 3:
                            c[j] ^= 0x29;
                            break;
                    default:
                            c[j] ^= 0x1F;
                    }
            return new String(c).intern();
    } // decodeString

} // class ListTransferable
