/*
 * Wraps one Color for drag-and-drop or clipboard transfer, offering a single static DataFlavor
 * whose representation class is Color.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

class ColorTransferable implements Transferable {
    private Color color;
    /**
     * One array shared by every instance and returned as it is by getTransferDataFlavors.
     */
    private static final DataFlavor[] flavors;
    private static final String mimeType;

    // The flavor name is unmasked with a repeating five-character XOR key.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = 'W';
                    break;
                case 1:
                    mask = '{';
                    break;
                case 2:
                    mask = '4';
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = '\'';
            }

            chars[index] = (char) (ch ^ mask);
        }

        mimeType = (new String(chars)).intern();
        // This DataFlavor constructor takes the string as the human-presentable name. The MIME
        // type it builds is application/x-java-serialized-object, with Color as the representation
        // class.
        flavors = new DataFlavor[]{new DataFlavor(Color.class, mimeType)};
    }

    public ColorTransferable(Color color) {
        this.color = color;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Only the representation class is checked, so any flavor whose class is Color gets the
        // stored colour, which is null if null was passed in.
        if (flavor.getRepresentationClass().equals(Color.class)) {
            return this.color;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // DataFlavor.equals compares the MIME type and the representation class but not the
        // presentable name, so a flavor that differs only in its name still matches.
        return Arrays.asList(flavors).contains(flavor);
    }
}
