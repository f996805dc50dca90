package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.view.IconTextCell;

import java.util.List;

import javax.swing.Icon;

public class ModelSelector extends SelectableItem
{
	public static final String typeName;

	public ModelSelector()
	{
		setSelection( ResourceCache.getInstance().getCachedSprite() );
	}

	public String getKey()
	{
		return typeName;
	}

	public String getLabel()
	{
		return IconTextCell.DESCRIPTION;
	}

	public Icon getIcon()
	{
		return IconTextCell.ICON;
	}

	public SkinDefinition getSelected()
	{
		return (SkinDefinition)getSelection();
	}

	public void setSelected( SkinDefinition newItem )
	{
		setSelection( newItem );
	}

	public List getItems()
	{
		return ResourceCache.getInstance().getSprites();
	}

	private static String decode( String encoded )
	{
		char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
			chars[ i ] ^= ( ( i % 5 ) == 0 ? 4 : ( ( i % 5 ) == 1 ? 89 : ( ( i % 5 ) == 2 ? 88 : ( ( i % 5 ) == 3 ? 12 : 31 ) ) ) );
		return new String( chars ).intern();
	}

	static
	{
		typeName = decode( "" );
	}
}
