package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.assets.LayoutPlugin;
import com.lorrodor.shasta.icons.WindowSkin;
import com.lorrodor.shasta.view.TextCell;

import java.util.List;

import javax.swing.Icon;

/**
 * A {@link ListSetting} whose choices are the plugins listed
 * by the {@link AssetManager}.
 */
public class PrefsPage extends ListSetting {
	public final static String typeName = decodeString(decodeChars(""));

	public PrefsPage() {
		super();
		setSelection((LayoutPlugin)AssetManager.getInstance().getPlugin());
	}

	/* (non-Javadoc)
	 * @see ColorSchemeNode#getKey()
	 */
	public String getKey() {
		return typeName;
	}

	/* (non-Javadoc)
	 * @see ListSetting#getTitle()
	 */
	public String getTitle() {
		return TextCell.description;
	}

	/* (non-Javadoc)
	 * @see ListSetting#getIcon()
	 */
	public Icon getIcon() {
		return TextCell.icon;
	}

	public WindowSkin getTypedNode() {
		return (WindowSkin)getSelection();
	}

	public void setTypedNode(WindowSkin node) {
		setSelection((LayoutPlugin)node);
	}

	/* (non-Javadoc)
	 * @see ListSetting#getChoices()
	 */
	public List getChoices() {
		return AssetManager.getInstance().listPlugins();
	}

	/*
	 * Decoding of the obfuscated string constants
	 */
	private static char[] decodeChars(String coded) {
		return coded.toCharArray();
	}

	private static String decodeString(char[] coded) {
		final int mask[] = new int[] { 65, 125, 109, 103, 58 };

		for (int c = 0; c < coded.length; c++) {
			coded[c] ^= mask[c % mask.length];
		}
		return (new String(coded)).intern();
	}
}
