/*
 * Wraps an int array for Swing data transfer under a single DataFlavor built from the int[] class
 * and a fixed MIME string. The flavor is static, so every instance advertises and accepts exactly
 * the same flavor.
 */
package com.lorrodor.shasta.ui2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

//=================================================================
//  A class implementing drag-and-drop array-of-integers
//  exchange functionality.
//=================================================================
public final class IntArrayTransferable implements Transferable {
    //-------------------------------------------------------------------------
    // Static Members
    //-------------------------------------------------------------------------
    private static final String mimeType = "".intern();
    public static DataFlavor dataFlavor = new DataFlavor(int[].class, mimeType);

    //-------------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------------
    private DataFlavor[] flavors = { dataFlavor };
    private int[] data;

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------
    public IntArrayTransferable(int[] data) {
        // The array is kept by reference, so changes made to it after construction show up in what
        // getTransferData returns.
        this.data = data;
    }

    //-------------------------------------------------------------------------
    // Transferable Implementation Methods
    //-------------------------------------------------------------------------
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return dataFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        // Only a flavor equal to the shared one yields data, and that data is the stored array
        // itself, not a copy; any other flavor raises UnsupportedFlavorException.
        if (dataFlavor.equals(flavor)) {
            return data;
        }

        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // The same one-element array is returned on every call.
        return flavors;
    }
}
