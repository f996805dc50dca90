/*
 * Carries one String through drag and drop under a single custom DataFlavor whose representation
 * class is String. DraggableItem puts its title in and reads it back on drop by comparing against
 * FLAVOR.
 */
package com.lorrodor.shasta.gui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class StringTransferable implements Transferable
{
	public static DataFlavor FLAVOR;

	private DataFlavor[] flavors;
	private String text;

	private static final String encodedValue;

	static
	{
		// the flavor's name is stored XOR-masked
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
			case 0:
				mask = 15;
				break;
			case 1:
				mask = 118;
				break;
			case 2:
				mask = 124;
				break;
			case 3:
				mask = 123;
				break;
			default:
				mask = 45;
				break;
			}
			chars[i] ^= mask;
		}
		encodedValue = new String(chars).intern();
		// FLAVOR is created once here and shared by every instance; the flavor's name comes from
		// the masked text above.
		FLAVOR = new DataFlavor(String.class, encodedValue);
	}

	public StringTransferable(String text)
	{
		this.flavors = (new DataFlavor[] {FLAVOR});
		this.text = text;
	}

	/**
	 * Only a flavor equal to FLAVOR is supported; any other flavor returns false.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavors)
	{
		return FLAVOR.equals(flavors);
	}

	/**
	 * Returns the stored text unchanged, possibly null, and throws UnsupportedFlavorException for
	 * any flavor other than FLAVOR.
	 */
	public Object getTransferData(DataFlavor dataflavor) throws UnsupportedFlavorException, IOException
	{
		if (FLAVOR.equals(dataflavor))
			return text;
		else
			throw new UnsupportedFlavorException(dataflavor);
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return flavors;
	}

}
