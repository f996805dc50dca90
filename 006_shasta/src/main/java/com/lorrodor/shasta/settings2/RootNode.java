/*
 * Offers a choice among the resource cache's style sheets, starting from the cache's current
 * sheet, and presents it with the title and icon from MultiLineTextBlock.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.model.MultiLineTextBlock;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.BaseSkin;

import java.util.List;

import javax.swing.Icon;

public class RootNode extends ChoiceSetting
{
	public static final String typeName;

	public RootNode()
	{
		setSelectedItem((BaseSkin)ResourceCache.getInstance().getCachedSheet());
	}

	@Override
	public String getLabel()
	{
		return typeName;
	}

	@Override
	public String getTitle()
	{
		return MultiLineTextBlock.DESCRIPTION;
	}

	@Override
	public Icon getIcon()
	{
		return MultiLineTextBlock.ICON;
	}

	public ComponentStyle getSettings()
	{
		// The selected item is cast to ComponentStyle, so it must be one whenever this is called.
		return (ComponentStyle)getSelectedItem();
	}

	public void setSettings(ComponentStyle newValue)
	{
		setSelectedItem(newValue);
	}

	@Override
	public List getItems()
	{
		return ResourceCache.getInstance().getSheets();
	}

	static 
	{
		char ac[] = "".toCharArray();
		int i = ac.length;
		// Each char is XORed with one of five constants chosen by index mod 5, then the result is
		// interned.
		for(int j = 0; i > j; j++)
			switch(j % 5)
			{
			case 0: 
				ac[j] ^= 0x19;
				break;

			case 1: 
				ac[j] ^= 0x76;
				break;

			case 2: 
				ac[j] ^= 1;
				break;

			case 3: 
				ac[j] ^= 0x19;
				break;

			default:
				ac[j] ^= 0x50;
				break;
			}

		typeName = (new String(ac)).intern();
	}
}
