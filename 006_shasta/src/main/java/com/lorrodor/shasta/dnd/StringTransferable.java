/*
 * Carries a single string, the dragged panel's key, through AWT drag and drop under one custom
 * flavor. The drop handler compares that string with the key of the recorded drag source.
 */
package com.lorrodor.shasta.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class StringTransferable implements Transferable {
    public static DataFlavor FLAVOR;

    private static final String mimeType;
    static {
    	// The MIME type is built at class load by XOR-ing each character with a key that repeats
    	// every five positions. FLAVOR is then created from it with String as its representation
    	// class.
    	char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
        	switch (i % 5) {
	    	    case 0:chars[i] ^= 0x65;break;
	    	    case 1:chars[i] ^= 0x33;break;
	    	    case 2:chars[i] ^= 0x7f;break;
	    	    case 3:chars[i] ^= 0x45;break;
	    	    default:chars[i] ^= 0x2b;break;
	    	}
        }
        mimeType = new String(chars).intern();
        FLAVOR = new DataFlavor(String.class, mimeType);
    }

    private DataFlavor flavors[] = { FLAVOR };

    private String data;

    public StringTransferable(String data) {
        this.data = data;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return FLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (FLAVOR.equals(flavor)) {
            return data;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }
}
