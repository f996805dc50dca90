package com.lorrodor.shasta.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * A <code>Transferable</code> which transfers a <code>String</code>.
 */
public class StringTransferable implements Transferable {
    /**
     * The presentable name of the String flavor
     */
    private static final String PRESENTABLE_NAME = "";
    /**
     * The String flavor
     */
    public static final DataFlavor STRING_FLAVOR = new DataFlavor(java.lang.String.class, PRESENTABLE_NAME);
    /**
     * All flavors understood
     */
    private static final DataFlavor[] FLAVORS = {STRING_FLAVOR};

    /**
     * The string itself
     */
    private String data;

    /**
     * Constructor.
     *
     * @param data the data to be stored
     */
    public StringTransferable(String data) {
        this.data = data;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return FLAVORS;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        List list = Arrays.asList(FLAVORS);
        return list.contains(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.getRepresentationClass().equals(String.class)) {
            return data;
        }

        throw new UnsupportedFlavorException(flavor);
    }

}
