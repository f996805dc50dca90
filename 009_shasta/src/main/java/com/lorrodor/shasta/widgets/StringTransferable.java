/*
 * Wraps a single String for clipboard or drag-and-drop transfer under one DataFlavor built from
 * String.class and a fixed MIME type.
 */
package com.lorrodor.shasta.widgets;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

public class StringTransferable implements Transferable
{
	public static final DataFlavor STRING_FLAVOR;
	private static String mimeType;
	static {
		String mt = "".intern();
		mimeType = mt;
		STRING_FLAVOR = new DataFlavor(String.class, mimeType);
	}


    private String text;
    private final static DataFlavor flavors[];

    public StringTransferable(final String text) {
        this.text = text;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public boolean isDataFlavorSupported(final DataFlavor flavor) {
        return Arrays.asList(flavors).contains(flavor);
    }

    /**
     * Only the representation class is checked, so any flavor whose class is String returns the
     * text, even one that isDataFlavorSupported rejects.
     */
    public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.getRepresentationClass().equals(String.class)) {
            return text;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    static {
        // This block runs after the first static block in textual order, so STRING_FLAVOR is
        // already set when the array is built.
        flavors = new DataFlavor[] { StringTransferable.STRING_FLAVOR };
    }
}
