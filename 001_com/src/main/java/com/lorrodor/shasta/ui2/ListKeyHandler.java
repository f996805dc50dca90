package com.lorrodor.shasta.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
* Hides the popup when Enter is released in the popup list.
*
*/
class ListKeyHandler extends KeyAdapter
{
	final ComboPopupBase popup;

	ListKeyHandler(ComboPopupBase popup)
	{
		this.popup = popup;
	}

    @Override
	public void keyReleased( KeyEvent kev )
	{
		if ( kev.getKeyCode() == KeyEvent.VK_ENTER )
		{
			super.keyPressed( kev );
			popup.hide();
		}
	}
}
