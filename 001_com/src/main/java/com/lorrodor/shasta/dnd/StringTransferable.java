package com.lorrodor.shasta.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Transferable class for a simple string.
 */
public final class StringTransferable implements Transferable
{
	/**
	 * DataFlavor for the accepted content.
	 */
	private DataFlavor[] flavors = { flavor };
	
	/**
	 * The string content.
	 */
	private String text;
	
	/**
	 * Human-presentable name of the data flavor.
	 */
	private static final String mimeType;
	
	static
	{
		// Decodes the flavor name
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 19;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 125;
					break;
				default:
					key = 29;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		mimeType = new String(chars).intern();
	}
	
	/**
	 * DataFlavor for this component and the given type.
	 */
	public static DataFlavor flavor = new DataFlavor(String.class, mimeType);
	
	/**
	 * Constructor for the given value.
	 * 
	 * @param text The string content.
	 */
	public StringTransferable(String text)
	{
		this.text = text;
	}
	
	// Interface implementation ///////////////////////////////////////////////////////////////////
	
	/**
	 * Implements a method from <code>Transferable</code>.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return StringTransferable.flavor.equals(flavor);
	}
	
	/**
	 * Implements a method from <code>Transferable</code>.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{
		if (StringTransferable.flavor.equals(flavor))
		{
			return text;
		}
		else
		{
			throw new UnsupportedFlavorException(flavor);
		}
	}
	
	/**
	 * Implements a method from <code>Transferable</code>.
	 */
	public DataFlavor[] getTransferDataFlavors()
	{
		return flavors;
	}
}
