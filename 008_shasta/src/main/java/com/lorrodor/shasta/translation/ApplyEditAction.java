/*
 * Swing action bound to a QTranslator that overwrites the selected translation entry. It resets
 * the entry's status, stores the text area's contents as the entry's comment and copies the
 * original text into its translation. Its label and key stroke are read from a string table, which
 * the static initializer fills before any instance exists.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

class ApplyEditAction extends BaseAction
{
	final QTranslator translator;
	
	public ApplyEditAction( QTranslator translator )
	{
		this.translator = translator;
		setName( strings72[1] );
		setAccelerator( KeyStroke.getKeyStroke( strings72[0] ) );
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		if( translator.entryList.getModel().getSize() == 0 ) return;
		TranslationEntry entry = (TranslationEntry)translator.entryList.getSelectedValue();
		// A non-empty list can still have no selection, so this second guard is needed before the
		// entry is changed.
		if( entry == null ) return;
		entry.setStatus( 0 );
		entry.setComment( translator.translationArea.getText() );
		entry.setTranslation( entry.getOriginal() );
		// Setting dirty and calling updateCounts keeps the translator's unsaved flag and totals in
		// step with the edited entry.
		translator.dirty = true;
		translator.entryList.invalidate();
		translator.entryList.repaint();
		translator.updateCounts();
	}
	
	@Override
	public boolean isApplicable()
	{
		return translator.entries != null && translator.entries.size() > 0;
	}
	
	private static final String[] strings72;
	
	static
	{
		String[] encoded = { "", "" };
		
		int count = encoded.length;
		strings72 = new String[count];
		count--;

		// Fills the table from the last slot down to 0. Each character is XORed with one of five
		// keys, chosen by its index mod 5, and the resulting string is interned.
		while( count >= 0 )
		{
			char[] chars = encoded[count].toCharArray();
			for( int i = 0, len = chars.length; len > i; i++ )
			{
				int key;
				switch( i % 5 )
				{
					case 0:
						key = 26;
						break;
					case 1:
						key = 57;
						break;
					case 2:
						key = 111;
						break;
					case 3:
						key = 96;
						break;
					default:
						key = 122;
						break;
				}
				chars[i] ^= (char)key;
			}
			strings72[count--] = (new String( chars )).intern();
		}
	}
}
