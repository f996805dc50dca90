/*
 * Swing action that moves the translator's entry-list selection to index 0 and scrolls that row
 * into view; on an empty list it does nothing. It counts as applicable only when the list has
 * entries and index 0 is not already selected, so with no selection (index -1) it still applies.
 * Its label and key stroke come from the string table built in the static initializer.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

class FirstItemAction extends BaseAction
{
	final QTranslator translator;
	
	public FirstItemAction( QTranslator translator )
	{
		this.translator = translator;
		setName( strings70[0] );
		setAccelerator( KeyStroke.getKeyStroke( strings70[1] ) );
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		if( translator.entryList.getModel().getSize() == 0 ) return;
		translator.entryList.setSelectedIndex( 0 );
		translator.entryList.ensureIndexIsVisible( 0 );
	}
	
	@Override
	public boolean isApplicable()
	{
		return translator.entryList.getModel().getSize() > 0 && translator.entryList.getSelectedIndex() != 0;
	}
	
	private static final String[] strings70;
	
	static
	{
		String[] encoded = { "", "" };
		
		int count = encoded.length;
		strings70 = new String[count];
		count--;

		// Walks the table from its last slot to its first, XORing each character with a key chosen
		// by its index mod 5.
		while( count >= 0 )
		{
			char[] chars = encoded[count].toCharArray();
			for( int i = 0, len = chars.length; len > i; i++ )
			{
				int key;
				switch( i % 5 )
				{
					case 0:
						key = 65;
						break;
					case 1:
						key = 67;
						break;
					case 2:
						key = 13;
						break;
					case 3:
						key = 66;
						break;
					default:
						key = 81;
						break;
				}
				chars[i] ^= (char)key;
			}
			strings70[count--] = (new String( chars )).intern();
		}
	}
}
