package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.IconSkin;
import com.lorrodor.shasta.view.TiledIconElement;

import java.util.List;

import javax.swing.Icon;

/**
 * A settings node that selects one of the available profiles.
 */
public class LogSettings extends ListSetting
{
	//---------------------------------------
	//  Properties
	//---------------------------------------

	public static final String title;

	//---------------------------------------
	//  Constructor
	//---------------------------------------

	/**
	 * Constructor
	 */
	public LogSettings()
	{
		setSelection(AssetManager.getInstance().getSound());
	}

	//---------------------------------------
	//  Accessors
	//---------------------------------------

	/**
	 * Get the node key.
	 * @return the node key
	 */
	@Override
	public String getKey()
	{
		return title;
	}

	/**
	 * Get the panel title.
	 * @return the panel title
	 */
	@Override
	public String getTitle()
	{
		return TiledIconElement.description;
	}

	/**
	 * Get the node icon.
	 * @return the node icon
	 */
	@Override
	public Icon getIcon()
	{
		return TiledIconElement.icon;
	}

	/**
	 * Get the profile.
	 * @return the profile
	 */
	public IconSkin getProfile()
	{
		return (IconSkin) getSelection();
	}

	/**
	 * Set the profile.
	 * @param profile the profile
	 */
	public void setProfile(IconSkin profile)
	{
		setSelection(profile);
	}

	@Override
	public List getChoices()
	{
		return AssetManager.getInstance().listSounds();
	}

	//---------------------------------------
	//  Auxiliary methods
	//---------------------------------------

	static
	{
		// Decode the obfuscated key string
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 112; break;
				case 1: key = 18; break;
				case 2: key = 38; break;
				case 3: key = 3; break;
				default: key = 105; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		title = new String(chars).intern();
	}
}
