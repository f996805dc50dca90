package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.view.LabelButton;

import java.util.List;

import javax.swing.Icon;

public class ServerSelector extends SelectableItem
{
	public static final String typeName;

	public ServerSelector()
	{
		setSelection( ResourceCache.getInstance().getCachedBundle() );
	}

	public String getKey()
	{
		return typeName;
	}

	public String getLabel()
	{
		return LabelButton.DEFAULT_TEXT;
	}

	public Icon getIcon()
	{
		return LabelButton.icon;
	}

	public ButtonTheme getSelected()
	{
		return (ButtonTheme)getSelection();
	}

	public void setSelected( ButtonTheme newItem )
	{
		setSelection( newItem );
	}

	public List getItems()
	{
		return ResourceCache.getInstance().getBundles();
	}

	private static String decode( String encoded )
	{
		char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
			chars[ i ] ^= ( ( i % 5 ) == 0 ? 75 : ( ( i % 5 ) == 1 ? 4 : ( ( i % 5 ) == 2 ? 38 : ( ( i % 5 ) == 3 ? 21 : 79 ) ) ) );
		return new String( chars ).intern();
	}

	static
	{
		typeName = decode( "" );
	}
}
