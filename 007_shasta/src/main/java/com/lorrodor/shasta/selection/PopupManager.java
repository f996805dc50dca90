/*
 * Holds one lazily created context menu, which ThumbnailPanel shows on secondary clicks;
 * getInstance creates it on the first call without synchronization.
 */
package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.menu.AbstractContextMenu;

public class PopupManager extends AbstractContextMenu
{	
	private static PopupManager instance = null;
	
	public static PopupManager getInstance()
    {
		if(instance == null)
			instance = new PopupManager();
		
		return instance;
    }
}
