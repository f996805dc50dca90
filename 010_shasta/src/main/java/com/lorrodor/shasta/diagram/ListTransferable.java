package com.lorrodor.shasta.diagram;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Transferable that carries a linked list of items. This class contains a
 * static data flavor, <code>LIST_FLAVOR</code>, under which the list is
 * handed out.
 */
public class ListTransferable implements Transferable, ClipboardOwner {
	/** The data flavor for transferring the list of items */
	public static final DataFlavor LIST_FLAVOR
		= new DataFlavor(LinkedList.class, presentableName());
    /** The data flavors supported by this <code>Transferable</code>. */
	private static final DataFlavor[] FLAVORS = {LIST_FLAVOR, };
	/** The list of items to be transferred. */
    private LinkedList items;
	/**
	 * Default constructor
	 * @param list the list of items to be transferred
	 */
	public ListTransferable(final LinkedList list) {
		items = list;
	}
	/**
	 * @see Transferable#getTransferDataFlavors()
	 */
	@Override
	public synchronized DataFlavor[] getTransferDataFlavors() {
		return(FLAVORS);
	}
	/**
	 * @see Transferable#isDataFlavorSupported(DataFlavor)
	 */
	@Override
	public boolean isDataFlavorSupported(final DataFlavor flavor) {
		boolean retvalue = flavor.equals(LIST_FLAVOR);
		return retvalue;
	}
	/**
	 * @see Transferable#getTransferData(DataFlavor)
	 */
	@Override
	public Object getTransferData(final DataFlavor flavor)
		throws UnsupportedFlavorException, IOException {

		Object retvalue;
		if (flavor.equals(LIST_FLAVOR))
			retvalue = items;
		else
			throw new UnsupportedFlavorException(flavor);
		return retvalue;
	}
	/**
	 * @see ClipboardOwner#lostOwnership(Clipboard, Transferable)
	 */
	@Override
	public void lostOwnership(final Clipboard board, final Transferable t) {
		// nothing to do
	}
	/**
	 * @return the human presentable name of the data flavor
	 */
	private static String presentableName() {
		var xorString = "";
		var xorChars = xorString.toCharArray();
		for (var i = 0; i < xorChars.length; i++) {
			switch (i % 5) {
				case 0 : xorChars[i] ^= 37; break;
				case 1 : xorChars[i] ^= 83; break;
				case 2 : xorChars[i] ^= 111; break;
				case 3 : xorChars[i] ^= 91; break;
				default : xorChars[i] ^= 20; break;
			}
		}
		return new String(xorChars).intern();
	}
}
