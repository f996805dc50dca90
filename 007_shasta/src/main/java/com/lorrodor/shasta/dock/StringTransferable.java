package com.lorrodor.shasta.dock;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * A helper class used for transferring string content across drag operations in Java Swing.
 * 
 */
public final class StringTransferable implements Transferable {

    /**
     * The name of the data flavor that is supported by this transfer.
     */
    private static final String flavorName;

    /**
     * The basic and only data flavor supported by this transferable class.
     */
    public static DataFlavor stringFlavor;

    /**
     * An array containing the one and only data flavor supported by this transferable class.
     */
    private DataFlavor[] flavors = { stringFlavor };

    /**
     * The string text represented by this transferable class.
     */
    private String text;
    
    static {
        int data = 1;
        char[] chars = "".toCharArray(); //$NON-NLS-1$
        for (int i = 0, l = chars.length; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    data = 32;
                    break;
                case 1:
                    data = 71;
                    break;
                case 2:
                    data = 116;
                    break;
                case 3:
                    data = 98;
                    break;
                default:
                    data = 106;
            }
            chars[i] = (char) (c ^ data);
        }
        flavorName = new String(chars).intern();
        stringFlavor = new DataFlavor( 
                String.class,
                flavorName
                );
        
    }

    /**
     * Constructs and initializes the string transferable instance with the specified string data.
     * @param text The string data to place within the transferable class.
     */
    public StringTransferable(String text) {
        this.text = text;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return stringFlavor.equals(flavor);
    }

    /**
     * {@inheritDoc}
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (stringFlavor.equals(flavor)) {
            return text;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    /**
     * {@inheritDoc}
     */
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }
}
