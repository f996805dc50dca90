/*
 * Clipboard and drag-and-drop payload that carries one String under a single custom DataFlavor
 * whose representation class is String.
 */
package com.lorrodor.shasta.ui2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

public class StringTransferable implements Transferable {
	public static final DataFlavor stringFlavor;
	private static final DataFlavor[] flavors;
	private String text;

	public StringTransferable(String text) {
		this.text = text;
	}

	public DataFlavor[] getTransferDataFlavors() {
		// Returns the shared static array itself, so a caller that writes to it changes it for
		// every instance.
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Matches the given flavor by DataFlavor equality against the one listed flavor.
		return Arrays.asList(flavors).contains(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// Checks only the representation class, so any String-based flavor gets the text, whatever
		// its MIME type.
		if (flavor.getRepresentationClass().equals(String.class)) {
			return this.text;
		}
		throw new UnsupportedFlavorException(flavor);
	}

	/**
	 * This must stay above the static block, which reads it during class initialization.
	 */
	private static final String mimeType = unmaskString("".toCharArray());

	// XOR-decodes an embedded string constant.
	private static String unmaskString(char[] out) {
		for (int i = 0; i < out.length; i++) {
			out[i] = (char) (out[i] ^ (char) ((i % 5) == 0 ? 27 : (i % 5) == 3 ? 106 : (i % 5) == 2 ? 84 : (i % 5) == 1 ? 21 : 106));
		}
		return new String(out).intern();
	}

	static {
		stringFlavor = new DataFlavor(String.class, mimeType);
		flavors = (new DataFlavor[] { stringFlavor });
	}
}
