/*
 * Swing action whose label and icon come from QResourceManager and which, when triggered, asks its
 * Flags owner to import an item.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommandAction extends AbstractAction
{
	//		---------------------------------------------------------------------------------------
	//		Attributes --------------------------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	private static final String[] resourceKeys;

	final Flags owner;

	static
	{
		// Index 0 holds the image key and index 1 the label key, as the constructor reads them.
		String[] pair = new String[2];
		pair[0] = xorDecode("".toCharArray());
		pair[1] = xorDecode("".toCharArray());
		resourceKeys = pair;
	}

	//			---------------------------------------------------------------------------------------
	//			Constructors ------------------------------------------------------------------------
	//			---------------------------------------------------------------------------------------
	public CommandAction(Flags owner)
	{
		super(QResourceManager.getInstance().getString(resourceKeys[1]),
			QResourceManager.getInstance().getImage(resourceKeys[0]));
		this.owner = owner;
	}

	/**
	 * XORs each char in place with a five-char mask that repeats by index, so index 5 reuses
	 * mask[0], and returns the interned result.
	 */
	private static String xorDecode(char[] buffer)
	{
		char[] mask = new char[]
		{
			0x0045, 0x0007, 0x0035, 0x0065, 0x006d,
		};

		for (int i = 0; i < buffer.length; i++)
		{
			buffer[i] = (char) (buffer[i] ^ mask[i % mask.length]);
		}

		return new String(buffer).intern();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The event itself is ignored; every trigger leads to the same call.
		owner.importItem();
	}
}
