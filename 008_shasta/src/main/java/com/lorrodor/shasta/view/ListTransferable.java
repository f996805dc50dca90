/*
 * Wraps a LinkedList as clipboard content under a single custom DataFlavor whose representation
 * class is LinkedList. Any other flavor is rejected. The list given to the constructor is returned
 * by reference, and losing clipboard ownership triggers no action.
 */
package com.lorrodor.shasta.view;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.LinkedList;

/** LinkedList-wrapped {@link Transferable} object supported in clipboard operations */
public class ListTransferable implements Transferable, ClipboardOwner {

	/**
	 * The flavor's human-readable name comes from a masked string decoded at class load.
	 */
	public static final DataFlavor FLAVOR = new DataFlavor(LinkedList.class, decode(""));
	private static final DataFlavor[] FLAVORS = new DataFlavor[] {FLAVOR};

	private LinkedList items;

	public ListTransferable(LinkedList items) {
		this.items = items;
	}

	@Override
	public synchronized DataFlavor[] getTransferDataFlavors() {
		// The same static array is returned on every call.
		return FLAVORS;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(FLAVOR);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(FLAVOR)) {
			// The stored list itself is handed out, not a copy, so changes made by the receiver
			// reach the same list.
			return this.items;
		}
		throw new UnsupportedFlavorException(flavor);
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {}

	/** decode XOR-masked data */
	private static String decode(String data) {
		char[] buffer = data.toCharArray();
		// Each character is XORed with one of five keys, chosen by its position modulo 5.
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] ^= ((i % 5) == 0) ? 103
					: ((i % 5) == 1) ? 60
					: ((i % 5) == 2) ? 24
					: ((i % 5) == 3) ? 126
					: 30;
		}
		return (new String(buffer)).intern();
	}

} /* ListTransferable.java */
