package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.PlainIconSet;
import com.lorrodor.shasta.view.ImageItem;

import java.util.List;

import javax.swing.Icon;

/**
 * A settings node that selects one of the available profiles.
 */
public class ServerSettings extends ListSetting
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
	public ServerSettings()
	{
		setSelection(AssetManager.getInstance().getScene());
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
		return ImageItem.DESCRIPTION;
	}

	/**
	 * Get the node icon.
	 * @return the node icon
	 */
	@Override
	public Icon getIcon()
	{
		return ImageItem.icon;
	}

	/**
	 * Get the profile.
	 * @return the profile
	 */
	public PlainIconSet getProfile()
	{
		return (PlainIconSet) getSelection();
	}

	/**
	 * Set the profile.
	 * @param profile the profile
	 */
	public void setProfile(PlainIconSet profile)
	{
		setSelection(profile);
	}

	@Override
	public List getChoices()
	{
		return AssetManager.getInstance().listScenes();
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
				case 0: key = 67; break;
				case 1: key = 38; break;
				case 2: key = 110; break;
				case 3: key = 32; break;
				default: key = 34; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		title = new String(chars).intern();
	}
}
