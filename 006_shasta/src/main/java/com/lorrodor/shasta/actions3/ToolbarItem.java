/*
 * Abstract base for color toolbar actions that names the action from its first string. buildPanel
 * lays out, left to right, an icon label, a 2-pixel gap and the component from createToolItem. The
 * subclasses shown here supply getColor, setColor and getTarget.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class ToolbarItem extends ColorAction 
{
	public ToolbarItem()
	{
		super( strings[0], null);
	}
	
	/** @return a panel showing an icon label followed by this action's component */
	public JPanel buildPanel()
	{			
		final JPanel panel = new JPanel();
		// The panel and label are non-opaque so the toolbar background shows through. The label's
		// tooltip repeats the action's short description.
		panel.setOpaque( false );
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		
		final JLabel icon = new JLabel( QResourceManager.getInstance().getImage( strings[1]));
		icon.setOpaque( false );
		icon.setToolTipText( getShortDescription() );
		panel.add( icon );
		panel.add( Box.createHorizontalStrut( 2 ) );
		panel.add( createToolItem() );
		panel.setOpaque( false );
		return panel;
	}	
	
	/**
	 * This static array is filled when ToolbarItem initializes, which happens before any subclass
	 * constructor calls super with strings[0].
	 */
	private static final String[] strings = {
			decode( "" ),
			decode( "" ) };
	
	// strings are stored XOR-encoded
	private static String decode( final String encoded )
	{
		// Character i is XORed with one of five keys chosen by i % 5, and the decoded text is
		// interned.
		final char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
				case 0:
					key = 41;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 17;
					break;
			}
			chars[i] = (char)( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}
	
}
