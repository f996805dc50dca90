/*
 * Swing action that selects the last row of the translator's entry list and scrolls to it; an
 * empty list is left untouched.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

class LastItemAction extends BaseAction
{
	final QTranslator translator;
	
	public LastItemAction( QTranslator translator )
	{
		this.translator = translator;
		setName( strings71[0] );
		setAccelerator( KeyStroke.getKeyStroke( strings71[1] ) );
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		if( translator.entryList.getModel().getSize() == 0 ) return;
		// The last valid index is size minus one, for example 4 in a list of 5 entries.
		int newSelection = translator.entryList.getModel().getSize() - 1;
		translator.entryList.setSelectedIndex( newSelection );
		translator.entryList.ensureIndexIsVisible( newSelection );
		
	}
	
	@Override
	public boolean isApplicable()
	{
		// False on an empty list and when the last row is already selected. With no selection the
		// index is -1, which never equals size minus one in a non-empty list, so the action stays
		// applicable.
		return translator.entryList.getModel().getSize() > 0 &&
			translator.entryList.getSelectedIndex() != translator.entryList.getModel().getSize() - 1;
	}
	
	private static final String[] strings71;
	
	static
	{
		String[] encoded = { "", "" };
		
		int count = encoded.length;
		strings71 = new String[count];
		count--;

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
						key = 122;
						break;
					case 2:
						key = 31;
						break;
					case 3:
						key = 52;
						break;
					default:
						key = 5;
						break;
				}
				chars[i] ^= (char)key;
			}
			strings71[count--] = (new String( chars )).intern();
		}
	}
}
