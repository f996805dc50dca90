package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.cache3.ContentCache;
import com.lorrodor.shasta.cache3.SpriteSetA;
import com.lorrodor.shasta.view.ImageItem;

import java.util.List;

import javax.swing.Icon;

public class ClientSelector extends SelectableItem
{
	public static final String typeName;

	public ClientSelector()
	{
		setSelection( ContentCache.getInstance().getSystemItem() );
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

	public SpriteSetA getSelected()
	{
		return (SpriteSetA)getSelection();
	}

	public void setSelected( SpriteSetA newItem )
	{
		setSelection( newItem );
	}

	public List getItems()
	{
		return ContentCache.getInstance().getSystemItems();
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
