/*
 * Wraps one Color for Swing data transfer and offers a single flavor whose representation class is
 * Color.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

class ColorTransferable implements Transferable
{
	public ColorTransferable(Color color)
	{
		this.color = color;
	}
	
	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException
	{
		// This checks only the representation class, while isDataFlavorSupported needs a flavor
		// equal to the one in flavors.
		Class<?> representationClass = flavor.getRepresentationClass();
		if (representationClass.equals(Color.class))
			return color;
		else
			throw new UnsupportedFlavorException(flavor);
	}
	
	public DataFlavor[] getTransferDataFlavors()
	{
		return flavors;
	}
	
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		// List.contains uses DataFlavor.equals, which compares the MIME type and the
		// representation class.
		boolean supported = Arrays.asList(flavors).contains(flavor);
		return supported;
	}
	
	private Color color;
	private static final String flavorName;
	private static final DataFlavor[] flavors;
	
	/**
	 * Built once when the class loads, so every instance shares the same flavor array.
	 */
	static
	{
		flavorName = "";
		flavors = new DataFlavor[] { 
			new DataFlavor(Color.class, flavorName)
		};
	}
	
}
