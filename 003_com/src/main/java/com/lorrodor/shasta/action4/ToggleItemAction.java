/*
 * Check-box tool action that straightens the selected motion path and reports itself selected
 * while that path is not curved. actionPerformed sets curved to false, never to true, inside one
 * state change. isSelected derives the check state from the path itself, so the checkbox component
 * and the menu item follow the model rather than a stored flag.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.PaintedButton;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

@SuppressWarnings("serial")
public class ToggleItemAction extends ToolAction
{
	public static ToggleItemAction instance;
	
	public ToggleItemAction()
	{
		super( strings[2] );
        setDisplayName( QResourceManager.getInstance().
                getString( strings[3] ) );
		setIconName( strings[0] );        
		setCommandName( strings[1] );       
	}
	
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		MotionPath c = getSelectedItem();
		// With nothing selected, no state change is begun.
		if( c == null )
			return;
		
		beginStateChange();

		c.setCurved( false );
		
		DocumentManager.getInstance().notifyUpdated( c );
		StateBroadcaster.getInstance().fireChange( this );
		
		this.endStateChange();
	}
	

	@Override
	public PaintedButton getMenuComponent()
	{
		return this.createCheckBoxComponent();
	}
	

	@Override
	public JMenuItem createMenuItem()
	{
		return this.createCheckBoxMenuItem();
	}
	

	@Override
	public boolean isSelected()
	{
    	MotionPath c = getSelectedItem();
    	// No selected path shows as unchecked.
    	if( c == null )
    		return false;
    	
    	return !c.isCurved();
	}

    private static final String[] strings;
    static
    {
        strings = new String[] { decode( "", new char[]{ 125 , 19 , 45 , 90 , 7 } ), decode( "", new char[]{ 125 , 19 , 45 , 90 , 7 } ), decode( "", new char[]{ 125 , 19 , 45 , 90 , 7 } ), decode( "", new char[]{ 125 , 19 , 45 , 90 , 7 } ) };
        // Created after strings is filled, because the constructor indexes all four entries.
        instance = new ToggleItemAction();
    }

    /**
     * XORs each character with the repeating key.
     */
    private static String decode( String s, char[] key )
    {
        char[] cs = s.toCharArray();
        for( int i = 0; i < cs.length; i++ )
            cs[i] ^= key[i % key.length];
        return new String( cs ).intern();
    }
}
