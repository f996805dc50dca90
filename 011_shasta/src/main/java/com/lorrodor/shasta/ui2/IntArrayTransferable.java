/*
 * Wraps an int array as data for clipboard or drag-and-drop transfer, offered under one shared
 * flavor whose representation class is int[]. The static block builds that flavor once when the
 * class loads. Each instance then answers flavor queries and returns its array only for that
 * flavor.
 */
package com.lorrodor.shasta.ui2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * An adapter class for exposing integer arrays
 * as transferable data. The flavor is built
 * from the <code>int[]</code> representation class.
 */
public class IntArrayTransferable implements Transferable {
    /**
     * Shared by all instances; a receiver can pass this same object to isDataFlavorSupported or
     * getTransferData.
     */
    public static DataFlavor intArrayFlavor;
    private DataFlavor[] flavors;
    private int[] data;

    private static String decodedName = "";
    
    static {
        //human presentable name of the flavor
        decodedName = decodeChars(decodedName.toCharArray()).intern();
        intArrayFlavor = new DataFlavor(int[].class, decodedName);
    }

    public IntArrayTransferable(int[] input) {
        super();
        data = input;
        flavors = new DataFlavor[] { intArrayFlavor }; 
    }
    
    
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return intArrayFlavor.equals(flavor);
    }
    
    public Object getTransferData(DataFlavor flavor) 
        throws UnsupportedFlavorException, IOException {
        
        if (intArrayFlavor.equals(flavor)) {
            // The stored array itself is returned, so a receiver's changes reach the array given
            // to the constructor.
            return data;
        }
        // Any other flavor, including null, ends here.
        throw new UnsupportedFlavorException(flavor);
    }

    
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }
    
    
    //XOR with a repeating five-value key
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on the position modulo 5; for example, index 7 gives 7 % 5 = 2 and
            // uses key 61.
            switch (i % 5) {
            case 0:
                key = 102;
                break;
            case 1:
                key = 79;
                break;
            case 2:
                key = 61;
                break;
            case 3:
                key = 5;
                break;
            default:
                key = 83;
                break;
            }
            // Rewrites the passed array in place, and the returned string is built from it
            // afterwards.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
