package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.view.ImageItem;

import java.util.List;

import javax.swing.Icon;

public class ClientSelector extends SelectableItem
{
	public static final String typeName;

	public ClientSelector()
	{
		setSelection( ResourceCache.getInstance().getCachedTexture() );
	}

	public String getKey()
	{
		return typeName;
	}

	public String getLabel()
	{
		return ImageItem.DISPLAY_NAME;
	}

	public Icon getIcon()
	{
		return ImageItem.ICON;
	}

	public ToolbarStyle getSelected()
	{
		return (ToolbarStyle)getSelection();
	}

	public void setSelected( ToolbarStyle newItem )
	{
		setSelection( newItem );
	}

	public List getItems()
	{
		return ResourceCache.getInstance().getTextures();
	}

	private static String decode( String encoded )
	{
		char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
			chars[ i ] ^= ( ( i % 5 ) == 0 ? 76 : ( ( i % 5 ) == 1 ? 19 : ( ( i % 5 ) == 2 ? 118 : ( ( i % 5 ) == 3 ? 14 : 56 ) ) ) );
		return new String( chars ).intern();
	}

	static
	{
		typeName = decode( "" );
	}
}
