/*
 * Carries an int array through Swing data transfer under the single public FLAVOR, whose
 * representation class is int[]. Any other flavor makes getTransferData throw
 * UnsupportedFlavorException.
 */
package com.lorrodor.shasta.widgets;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class IntArrayTransferable implements Transferable {

	private static String mimeType = "".intern();
	
	
	
	public static DataFlavor FLAVOR = new DataFlavor(
			int[].class,
			mimeType);
	
	
	
	/**
	 * getTransferDataFlavors returns this array itself, so anything stored into it changes what
	 * this object reports.
	 */
	private DataFlavor[] flavors = { FLAVOR };
	
	
	
	private int[] data;
	
	
	
	public IntArrayTransferable(int[] data) {
		this.data = data;
	}
	
	
	
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return FLAVOR.equals(flavor);
	}
	
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		if (FLAVOR.equals(flavor)) {
			// Returns the array given to the constructor itself, so the sender and the receiver
			// share one array.
			return data;
		}
		throw new UnsupportedFlavorException(flavor);
	}
	
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}
	
}
