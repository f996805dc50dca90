/*
 * Wraps one Color for AWT data transfer, such as drag and drop or the clipboard. Every instance
 * offers the same single DataFlavor, whose representation class is Color. getTransferData hands
 * back the wrapped color and rejects any flavor backed by another class.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

class ColorTransferable implements Transferable {
	/**the human-presentable name of the color flavor */
	private static final String presentableName = fromKeyChars("".toCharArray());
	/**a flavor representing a color */
	private static final DataFlavor[] flavors = new DataFlavor[] { new DataFlavor(Color.class, presentableName) };
    /** the color represented by this data transfer */
    private Color color;

    /**
     * Constructor for ColorTransferable.
     */
    public ColorTransferable(Color newColor) {
        super();
        color = newColor;
    }

	/**
	 * @see java.awt.datatransfer.Transferable#getTransferData(DataFlavor)
	 */
	public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
		// Matching here is by representation class only, so any flavor backed by Color gets the
		// color, while isDataFlavorSupported needs the flavor to equal the shared one.
		if (flavor.getRepresentationClass().equals(Color.class)) {
			return color;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	/**
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public DataFlavor[] getTransferDataFlavors() {
		// Returns the shared static array itself, so every instance reports the same array object.
		return flavors;
	}

	/**
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(DataFlavor)
	 */
	public boolean isDataFlavorSupported(final DataFlavor flavor) {
		return Arrays.asList(flavors).contains(flavor);
	}

	/**
	 * Rewrites the given array in place, XOR-ing each char with a key that repeats every five
	 * positions, and returns the interned result used as the flavor name.
	 */
	private static String fromKeyChars(char ac[]) {
		char ac1[] = ac;
		int i = 0;
		for (int j = ac.length; i < j; i++)
			ac1[i] ^= (i % 5 == 0 ? 113 : i % 5 == 1 ? 104 : i % 5 == 2 ? 3
					: i % 5 == 3 ? 127 : 58);

		return (new String(ac1)).intern();
	}
}
