/*
 * Carries one String, an item key, under a single DataFlavor that all instances share.
 * SectionItem's drop handler checks for this flavor before reading the key, and getTransferData
 * throws UnsupportedFlavorException for any other flavor.
 */
package com.lorrodor.shasta.bb.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/** Transferable carrying an item key for drag and drop. */
public class TransferTypes implements Transferable {
	private static String mimeType = "".intern();
	public static DataFlavor flavor = new DataFlavor(String.class, mimeType);
	/**
	 * getTransferDataFlavors returns this array itself rather than a copy.
	 */
	private DataFlavor[] flavors = { flavor };
	private String text;

	public TransferTypes(String text) {
		this.text = text;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return TransferTypes.flavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException,
			IOException {
		if (TransferTypes.flavor.equals(flavor)) {
			return text;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}
}
