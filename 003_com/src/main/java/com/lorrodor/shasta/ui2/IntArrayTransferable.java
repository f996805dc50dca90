package com.lorrodor.shasta.ui2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Transferable carrying an int array
 *
 */
public class IntArrayTransferable implements Transferable {

    // the int array flavor
    public static DataFlavor flavor;

    // the supported flavors
    private DataFlavor[] flavors = { flavor };

    // the data items
    private int[] data;

    // the presentable name of the flavor
    private static final String mimeType;

    // initialize flavor
    static {
        mimeType = unscramble("".toCharArray());
        flavor = new DataFlavor(int[].class, mimeType);
    }

    public IntArrayTransferable(int[] data) {
        this.data = data;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor inFlavor) {
        return flavor.equals(inFlavor);
    }

    @Override
    public Object getTransferData(DataFlavor inFlavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(inFlavor)) {
            return data;
        }
        throw new UnsupportedFlavorException(inFlavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors(){
        return flavors;
    }

    // decodes an encoded string literal by xor with a repeating five-value key
    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 64; break;
                case 1: key = 93; break;
                case 2: key = 4; break;
                case 3: key = 9; break;
                default: key = 103; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
