package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.ComponentSkin;
import com.lorrodor.shasta.view.IconTextRow;

import java.util.List;

import javax.swing.Icon;

/**
 * A settings node that selects one of the available profiles.
 */
public class ClientSettings extends ListSetting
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
	public ClientSettings()
	{
		setSelection(AssetManager.getInstance().getTexture());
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
		return IconTextRow.description;
	}

	/**
	 * Get the node icon.
	 * @return the node icon
	 */
	@Override
	public Icon getIcon()
	{
		return IconTextRow.icon;
	}

	/**
	 * Get the profile.
	 * @return the profile
	 */
	public ComponentSkin getProfile()
	{
		return (ComponentSkin) getSelection();
	}

	/**
	 * Set the profile.
	 * @param profile the profile
	 */
	public void setProfile(ComponentSkin profile)
	{
		setSelection(profile);
	}

	@Override
	public List getChoices()
	{
		return AssetManager.getInstance().listTextures();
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
				case 0: key = 33; break;
				case 1: key = 59; break;
				case 2: key = 86; break;
				case 3: key = 117; break;
				default: key = 35; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		title = new String(chars).intern();
	}
}
