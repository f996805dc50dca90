/*
 * Swing action that advances the translator's entry-list selection by one row and scrolls it into
 * view, never going past the last row. It reports itself applicable only while the list is
 * non-empty and the last row is not selected.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

class NextItemAction extends BaseAction
{
	final QTranslator translator;
	
	public NextItemAction( QTranslator translator )
	{
		this.translator = translator;
		setName( strings73[1] );
		setAccelerator( KeyStroke.getKeyStroke( strings73[0] ) );
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		if( translator.entryList.getModel().getSize() == 0 ) return;
		// With no selection getSelectedIndex returns -1, so this gives 0 and the first row is
		// selected.
		int newSelection = translator.entryList.getSelectedIndex() + 1;
		// Clamps at the end: in a 5-entry list with index 4 selected, 5 is cut back to 4, so the
		// selection stays on the last row.
		if( newSelection > translator.entryList.getModel().getSize() - 1 )
		{
			newSelection = translator.entryList.getModel().getSize() - 1;
		}
		translator.entryList.setSelectedIndex( newSelection );
		translator.entryList.ensureIndexIsVisible( newSelection );
	}
	
	@Override
	public boolean isApplicable()
	{
		return translator.entryList.getModel().getSize() > 0 &&
			translator.entryList.getSelectedIndex() != translator.entryList.getModel().getSize() - 1;
	}
	
	private static final String[] strings73;
	
	static
	{
		String[] encoded = { "", "" };
		
		int count = encoded.length;
		strings73 = new String[count];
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
						key = 64;
						break;
					case 1:
						key = 64;
						break;
					case 2:
						key = 13;
						break;
					case 3:
						key = 64;
						break;
					default:
						key = 78;
						break;
				}
				chars[i] ^= (char)key;
			}
			strings73[count--] = (new String( chars )).intern();
		}
	}
}
