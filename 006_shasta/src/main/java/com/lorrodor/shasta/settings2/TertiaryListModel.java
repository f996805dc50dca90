/*
 * Supplies a ChoiceSetting whose choices are ResourceCache's script list and whose initial
 * selection is the cached script. The title and icon come from IconStrip, and the label is
 * TYPE_NAME, set once in the static block. getSelected and setSelected wrap the inherited
 * selection with an ImageTheme type.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.model.IconStrip;

import java.util.List;

import javax.swing.Icon;

public class TertiaryListModel extends ChoiceSetting {
	public static final String TYPE_NAME;

	public TertiaryListModel() {
		super();
		
		setSelectedItem(ResourceCache.getInstance().getCachedScript());
	}

	@Override
	public String getLabel() {
		return TYPE_NAME;
	}

	@Override
	public String getTitle() {
		return IconStrip.DISPLAY_NAME;
	}

	@Override
	public Icon getIcon() {
		return IconStrip.ICON;
	}

	/**
	 * The cast throws ClassCastException if the selected item is not an ImageTheme; a null
	 * selection is returned as null.
	 */
	public ImageTheme getSelected() {
		return (ImageTheme) getSelectedItem();
	}

	public void setSelected(ImageTheme item) {
		setSelectedItem(item);
	}

	@Override
	public List getItems() {
		return ResourceCache.getInstance().getScripts();
	}

	static {
		TYPE_NAME = decode("".toCharArray());
	}

	/**
	 * Same per-index five-key XOR as the other decode methods, with this class's keys; it modifies
	 * the given array in place.
	 */
	private static String decode(char[] text) {
	    for (int i = 0, l = text.length; i < l; i++) {
	        char c = text[i];
	        switch (i % 5) {
	            case 0:
	                c ^= '=';
	                break;
	            case 1:
	                c ^= '$';
	                break;
	            case 2:
	                c ^= 'y';
	                break;
	            case 3:
	                c ^= '$';
	                break;
	            default:
	                c ^= 'z';
	                break;
	        }
	        text[i] = c;
	    }
	    return new String(text).intern();
	}
}
