package com.lorrodor.shasta.ui2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Transferable object for holding int[] arrays.
 * <p/>
 *
 * @see java.awt.datatransfer.Transferable
 */
public class IntArrayTransferable  implements Transferable {

    /**
     * the data flavor for int arrays
     */
    public static DataFlavor INT_ARRAY_FLAVOR;
    private static final String flavorKey = "";
    static {
	INT_ARRAY_FLAVOR = new DataFlavor(int[].class, flavorKey);
    }

    /**
     * the list of {@link DataFlavor} objects supported
     */
    private DataFlavor flavors[] = new DataFlavor[] {INT_ARRAY_FLAVOR};

    /**
     * the array of integer values carried with this transferable
     */
    private int[] values;

    public IntArrayTransferable(int[] values) {
	this.values = values;
    }

    // methods required by the Transferable interface

    /**
     * test if a data flavor is supported
     *
     * @param flavor the flavor in question
     * @return true, if supported, false otherwise
     */
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
	return INT_ARRAY_FLAVOR.equals(flavor);
    }

    /**
     * Get the transfer data
     *
     * @param flavor the required {@link DataFlavor}
     * @return transferable object
     * @throws UnsupportedFlavorException for unhandled data flavors
     */
    @Override
    public Object getTransferData(DataFlavor flavor)
	    throws UnsupportedFlavorException, IOException {

	if (INT_ARRAY_FLAVOR.equals(flavor)) {
	    return values;
	}
	throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
	return flavors;
    }
}
