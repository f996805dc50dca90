/*
 * Swing action that ends the program once the translator has stored its pending edit and allowed
 * the exit. It calls saveCurrentTranslation first, then checkUpdate, which stops the exit by
 * returning false. When saveIsCurrent is set, it shows a message that places the root path's
 * absolute path between entries of the string table. Finally the JVM exits with status 0.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.decor.ShastaAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

class SaveAndExitAction extends ShastaAction
{
	final QTranslator translator;
	
	public SaveAndExitAction( QTranslator translator )
	{
		this.translator = translator;
		setName( strings69[3] );
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		translator.saveCurrentTranslation();
		if( !translator.checkUpdate() ) return;
		if( translator.saveIsCurrent )
		{
			StringBuffer msg = new StringBuffer();
			msg.append( strings69[2] ).append( translator.rootPath.getAbsolutePath() ).append( strings69[0] );
			msg.append( strings69[1] );
			// showMessageDialog is modal, so the exit below waits until the user dismisses the
			// message.
			JOptionPane.showMessageDialog( translator, msg.toString() );
		}
		System.exit( 0 );
	}
	
	private static final String[] strings69;
	
	static
	{
		String[] encoded = { "", "", "", "" };
		
		int count = encoded.length;
		strings69 = new String[count];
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
						key = 31;
						break;
					case 1:
						key = 102;
						break;
					case 2:
						key = 24;
						break;
					case 3:
						key = 46;
						break;
					default:
						key = 100;
						break;
				}
				chars[i] ^= (char)key;
			}
			strings69[count--] = (new String( chars )).intern();
		}
	}
}
