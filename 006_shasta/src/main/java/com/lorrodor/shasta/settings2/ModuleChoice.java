/*
 * A choice setting for picking one of the cached textures. It starts on the resource cache's
 * cached sheet and lists the cache's textures in the selection dialog, with the dialog's title and
 * icon taken from IconViewlet. getSelectedOption and setSelectedOption cast between ToolbarStyle
 * and the base skin type stored by ChoiceSetting.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.model.IconViewlet;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.ToolbarStyle;

import java.util.List;

import javax.swing.Icon;

public class ModuleChoice extends ChoiceSetting

{
	public static final String TYPE_NAME3 = decode("");

	public ModuleChoice()

	{
		// The starting sheet goes through setSelectedItem after the superclass constructor has
		// already installed the selection action.
		setSelectedItem(ResourceCache.getInstance()
				.getCachedSheet());
	}

	@Override
	public String getLabel()

	{
		return TYPE_NAME3;
	}

	@Override
	public String getTitle()

	{
		return IconViewlet.DESCRIPTION;
	}

	@Override
	public Icon getIcon()

	{
		return IconViewlet.ICON;
	}

	public ToolbarStyle getSelectedOption()

	{
		// The cast throws ClassCastException if the stored item is not a ToolbarStyle.
		return (ToolbarStyle) getSelectedItem();
	}

	public void setSelectedOption(ToolbarStyle standardimageset)

	{
		setSelectedItem((BaseSkin) standardimageset);
	}

	@Override
	public List getItems() {
		return ResourceCache.getInstance().getTextures();
	}

	// Undoes the XOR masking of the string constants.
	private static String decode(String s)

	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 102;
				break;
			case 1:
				key = 117;
				break;
			case 2:
				key = 14;
				break;
			case 3:
				key = 60;
				break;
			default:
				key = 26;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
