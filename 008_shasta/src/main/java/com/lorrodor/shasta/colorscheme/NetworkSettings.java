package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.ShadedIconSet;
import com.lorrodor.shasta.view.IconAnnotation;

import java.util.List;

import javax.swing.Icon;

/**
 * A settings node that selects one of the available profiles.
 */
public class NetworkSettings extends ListSetting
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
	public NetworkSettings()
	{
		setSelection(AssetManager.getInstance().getModule());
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
		return IconAnnotation.DESCRIPTION;
	}

	/**
	 * Get the node icon.
	 * @return the node icon
	 */
	@Override
	public Icon getIcon()
	{
		return IconAnnotation.ICON;
	}

	/**
	 * Get the profile.
	 * @return the profile
	 */
	public ShadedIconSet getProfile()
	{
		return (ShadedIconSet) getSelection();
	}

	/**
	 * Set the profile.
	 * @param profile the profile
	 */
	public void setProfile(ShadedIconSet profile)
	{
		setSelection(profile);
	}

	@Override
	public List getChoices()
	{
		return AssetManager.getInstance().listModules();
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
				case 0: key = 19; break;
				case 1: key = 1; break;
				case 2: key = 35; break;
				case 3: key = 103; break;
				default: key = 40; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		title = new String(chars).intern();
	}
}
