/*
 * Carries one string through drag and drop under a single custom data flavor. The flavor is built
 * once during class initialization and is the only one listed, accepted or served. A page tab
 * wraps its title here when a drag starts so the drop side can match it.
 */
package com.lorrodor.shasta.dock;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class StringTransferable implements Transferable {
    public static DataFlavor flavor;
    /**
     * Instance initialization runs after the static block, so this array holds the built flavor
     * rather than null.
     */
    private DataFlavor[] flavors = {
        flavor,
    };
    private String data;
    private static final String mimeType;

    static {
        // The MIME type text is XOR-decoded with a key picked by position modulo 5, then interned;
        // the flavor pairs it with String as the representation class.
        char[] chars = "".toCharArray();
        int length = chars.length;
        char[] chars1 = chars;
        for (int pos = 0; length > pos; pos++) {
            char[] chars2 = chars1;
            int index = pos;
            char c = chars2[index];
            int key;
            switch (pos % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars2[index] = (char) (c ^ key);
        }

        String decoded = new String(chars1).intern();
        int count = length;
        mimeType = decoded;
        flavor = new DataFlavor(java.lang.String.class, mimeType);
    }

    public StringTransferable(String data) {
        this.data = data;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return StringTransferable.flavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws
        UnsupportedFlavorException, IOException {
        // Only the flavor built above yields the data, which may be null; any other flavor throws
        // UnsupportedFlavorException.
        if (StringTransferable.flavor.equals(flavor)) {
            return data;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }
}
