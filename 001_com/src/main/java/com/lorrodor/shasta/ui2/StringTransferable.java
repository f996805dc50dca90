/*
 * Wraps one String for clipboard or drag transfers under a single DataFlavor whose representation
 * class is String. The static initializer builds the flavor name first, then the flavor and the
 * one-element flavors array. getTransferData returns the stored text for any flavor that carries a
 * String.
 */
package com.lorrodor.shasta.ui2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Wrapper for String to be used in clipboard operations
 */
public final class StringTransferable implements Transferable
{
	/**
	 * Public so that code reading a Transferable can ask for this exact flavor.
	 */
	public static final DataFlavor flavor;
    private static final DataFlavor[] flavors;
	private String text;

	//----------------------------------------------------------------------------------------------

    private static final String FLAVOR_NAME;
    static {
        // Builds FLAVOR_NAME by XORing each character against a repeating key. flavor and flavors
        // need the name, so they are created after it in the same block.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (length > index) {
            chars[index] = (char)(chars[index] ^ "+\"wi1".charAt(index % "+\"wi1".length()));
            ++index;
        }
        String string = new String(chars).intern();
        FLAVOR_NAME = string;
        // DataFlavor(Class, String) gives the serialized-object MIME type with String as
        // representation class and this name as the readable name.
        flavor=new DataFlavor(String.class, FLAVOR_NAME);
        flavors=new DataFlavor[]{flavor};
    }
	//----------------------------------------------------------------------------------------------
	public StringTransferable(String text)
	{
		this.text=text;
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		// Returns the shared static array itself rather than a copy, so every instance reports the
		// same array object.
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		// DataFlavor.equals compares MIME type and representation class, not the readable name, so
		// an equivalent flavor built elsewhere also matches.
		return Arrays.asList(flavors).contains(flavor);
	}

	/**
	 * @throws   UnsupportedFlavorException if the flavor does not represent a String
	 * @throws   IOException
	 */
	public Object getTransferData(DataFlavor flavor) throws
		UnsupportedFlavorException, IOException
	{
		// Looser than isDataFlavorSupported: any flavor carrying a String, such as
		// DataFlavor.stringFlavor, also returns the text.
		if (flavor.getRepresentationClass().equals(String.class))
			return text;
		throw new UnsupportedFlavorException(flavor);
	}

};
