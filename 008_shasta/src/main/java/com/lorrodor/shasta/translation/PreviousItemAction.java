/*
 * Swing action that moves the translator's item-list selection up one row and scrolls it into
 * view, stopping at row 0. Unlike the sibling actions it extends ShastaAction and answers
 * canEnable. canEnable is true only for a non-empty list whose selected index is not 0.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.decor.ShastaAction;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

class PreviousItemAction extends ShastaAction
{
	final QTranslator translator;
	
	public PreviousItemAction( QTranslator translator )
	{
		this.translator = translator;
		setName( strings74[1] );
		setAccelerator( KeyStroke.getKeyStroke( strings74[0] ) );
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		if( translator.itemList.getModel().getSize() == 0 ) return;
		int newSelection = translator.itemList.getSelectedIndex() - 1;
		// Covers both the top row (0 - 1 = -1) and no selection (-1 - 1 = -2); either way row 0 is
		// selected.
		if( newSelection < 0 ) newSelection = 0;
		translator.itemList.setSelectedIndex( newSelection );
		translator.itemList.ensureIndexIsVisible( newSelection );
	}
	
	@Override
	public boolean canEnable()
	{
		return translator.itemList.getModel().getSize() > 0 &&
			translator.itemList.getSelectedIndex() != 0;
	}
	
	private static final String[] strings74;
	
	static
	{
		String[] encoded = { "", "" };
		
		int count = encoded.length;
		strings74 = new String[count];
		count--;

		// Each table string is rebuilt in place by an XOR with a five-key cycle, then interned.
		while( count >= 0 )
		{
			char[] chars = encoded[count].toCharArray();
			for( int i = 0, len = chars.length; len > i; i++ )
			{
				int key;
				switch( i % 5 )
				{
					case 0:
						key = 63;
						break;
					case 1:
						key = 62;
						break;
					case 2:
						key = 104;
						break;
					case 3:
						key = 62;
						break;
					default:
						key = 79;
						break;
				}
				chars[i] ^= (char)key;
			}
			strings74[count--] = (new String( chars )).intern();
		}
	}
}
