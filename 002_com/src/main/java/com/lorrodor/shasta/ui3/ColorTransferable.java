/*
 * Wraps one Color for Swing data transfer, offering a single flavor whose representation class is
 * Color and returning the stored colour when that class is requested.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

class ColorTransferable implements Transferable
{
   
    private static final String mimeType = "";
    /**
     * One flavor is shared by every instance, and getTransferDataFlavors hands out this same
     * array; the string is passed as the flavor's human-presentable name.
     */
    private static final DataFlavor[] flavors =
        new DataFlavor[]{ new DataFlavor(Color.class, mimeType) };
    
    private Color color = null;
    
    public ColorTransferable(final Color color)
    {
        this.color = color;
    }
    
    @Override
    public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException
    {
        // Only the representation class is checked here, while isDataFlavorSupported requires
        // equality with the stored flavor.
        if (flavor.getRepresentationClass().equals(Color.class)) {
            return color;
        }
        
        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors()
    {
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(final DataFlavor flavor)
    {
        return Arrays.asList(flavors).contains(flavor);
    }

}
