/*
 * Checkable action that calls setCentered on the current text target and then notifies the
 * document manager. Its checked state mirrors isCentered. It appears as a check-box menu item and
 * as a selectable toolbar button. The single instance is built in the static block once strings is
 * decoded, because the private constructor reads strings for its name and icons.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ToggleAction extends TextItemAction
{
	public static ToggleAction instance;
	
	private ToggleAction()
	{
		super( strings[2], null );
		setSmallIconFromPath( strings[1]);
		setDisabledIconFromPath( strings[0]);
	}

	@Override
    public void actionPerformed( ActionEvent e )
	{
		logExecution();
		TextViewlet textItem = getTextTarget();
		if ( textItem == null )
		{
			return;
		}
		
		textItem.setCentered();
		DocumentManager.getInstance().notifyUpdated( textItem );
	}
	
	@Override
    public boolean isSelectedByDefault()
	{
		// With no text target the check mark is cleared rather than left at its previous state.
		TextViewlet textItem = getTextTarget();
		if ( textItem == null)
		{
			return false;
		}
		return textItem.isCentered();
	}
	
	@Override 
    public JMenuItem createMenuItem()
	{
		return createCheckBoxMenuItem();
	}
	
	@Override 
    public ToolbarButton createToolItem()
	{
		return createSelectableItem();
	}
	
	private static final String[] strings = {
			decode( "" ), 
			decode( "" ), 
			decode( "" ) };
	
	static
	{
		instance = new ToggleAction();
	}
	
	// strings are stored XOR-encoded
	private static String decode( final String encoded )
	{
		// Character i is XORed with the key chosen by i % 5, so a second pass with the same keys
		// restores the input. The result is interned.
		final char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
				case 0:
					key = 86;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 81;
					break;
			}
			chars[i] = (char)( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

}
