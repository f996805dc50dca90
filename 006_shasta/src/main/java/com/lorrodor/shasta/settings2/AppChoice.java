/*
 * A choice setting for picking one of the cached bundles. It starts on the resource cache's cached
 * bundle and offers the cache's whole bundle list to the selection dialog. The tab button's text
 * and icon serve as the dialog's title and icon, and the typed getter and setter cast to and from
 * the base skin type that ChoiceSetting stores.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.model.TabButton;
import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.BaseSkin;

import java.util.List;

import javax.swing.Icon;

public class AppChoice extends ChoiceSetting

{
	public static final String TYPE_NAME2 = decode("");

	public AppChoice()

	{
		// This runs after the superclass constructor has installed the selection action, so the
		// starting value goes through the same setSelectedItem path as later picks.
		setSelectedItem(ResourceCache.getInstance()
				.getCachedBundle());
	}

	@Override
	public String getLabel()

	{
		return TYPE_NAME2;
	}

	@Override
	public String getTitle()

	{
		return TabButton.DEFAULT_TEXT;
	}

	@Override
	public Icon getIcon()

	{
		return TabButton.icon;
	}

	public ButtonTheme getSelectedChoice()

	{
		// The cast throws ClassCastException if the stored item is not a ButtonTheme.
		return (ButtonTheme) getSelectedItem();
	}

	public void setSelectedChoice(ButtonTheme buttonskin)

	{
		setSelectedItem((BaseSkin) buttonskin);
	}

	@Override
	public List getItems() {
		return ResourceCache.getInstance().getBundles();
	}

	// Undoes the XOR masking of the string constants.
	private static String decode(String s)

	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 26;
				break;
			case 1:
				key = 3;
				break;
			case 2:
				key = 78;
				break;
			case 3:
				key = 103;
				break;
			default:
				key = 120;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
