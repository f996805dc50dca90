/*
 * Refreshes a menu of opacity check-box items so that only items whose stored Float equals the
 * selected shape's opacity are checked. Each refresh asks the owner action for the selected shape
 * and its opacity; with no selected shape, the items keep their previous state.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.ui2.RefreshingMenu;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

final class ZoomMenuSync  extends RefreshingMenu
{
	final OpacityAction owner;
	
	private static final String label;
	
	static
	{
	    label = decode( "", new char[]{ 79 , 61 , 15 , 16 , 67 } );
	}

	ZoomMenuSync( OpacityAction owner, Action proxy )
	{
		super( proxy );
		
		this.owner = owner;
	}
	

	@Override
	public void refreshActions()
	{
        Node target = owner.getSelectedShape();
		if( target == null )
			return;
		
		float value = owner.getOpacity( target );

		// Assumes the first sub-element is the popup and that every item in it is a
		// JCheckBoxMenuItem carrying a Float under label; otherwise a cast or the unboxing throws.
		JPopupMenu popup = ( JPopupMenu )getSubElements()[0];
		MenuElement[] items = popup.getSubElements();

		for( int i = 0; i < items.length; i++ )
		{
			JCheckBoxMenuItem m = ( JCheckBoxMenuItem )items[i];
			Float aMag =( Float )m.getClientProperty( label );

			// The comparison is exact: 0.5f matches an item storing 0.5f, but a computed 0.49999f
			// checks no item.
			m.setSelected( value == aMag.floatValue() );
		}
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
