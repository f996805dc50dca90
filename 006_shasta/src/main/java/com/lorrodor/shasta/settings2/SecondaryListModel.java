/*
 * Supplies a ChoiceSetting whose choices are ResourceCache's map list and whose initial selection
 * is the cached map. The title and icon come from BooleanValue, and the label is TYPE_NAME, set
 * once in the static block. getSelected and setSelected wrap the inherited selection with a
 * MenuStyle type.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.model.BooleanValue;

import java.util.List;

import javax.swing.Icon;

public class SecondaryListModel extends ChoiceSetting {
	public static final String TYPE_NAME;

	public SecondaryListModel() {
		super();
		
		setSelectedItem(ResourceCache.getInstance().getCachedMap());
	}

	@Override
	public String getLabel() {
		return TYPE_NAME;
	}
	
	@Override
	public String getTitle() {
		return BooleanValue.DISPLAY_NAME;
	}

	@Override
	public Icon getIcon() {
		return BooleanValue.ICON;
	}
	
	/**
	 * The cast throws ClassCastException if the selected item is not a MenuStyle; a null selection
	 * is returned as null.
	 */
	public MenuStyle getSelected() {
		return (MenuStyle) getSelectedItem();
	}

	public void setSelected(MenuStyle item) {
		setSelectedItem(item);
	}

	@Override
	public List getItems() {
		return ResourceCache.getInstance().getMaps();
	}

	static {
		TYPE_NAME = decode("".toCharArray());
	}

	/**
	 * Five-key XOR keyed on index mod 5, like the other decode methods; it overwrites the given
	 * array and interns the result.
	 */
	private static String decode(char[] text) {
	    for (int i = 0, l = text.length; i < l; i++) {
	        char c = text[i];
	        switch (i % 5) {
	            case 0:
	                c ^= 'm';
	                break;
	            case 1:
	                c ^= '?';
	                break;
	            case 2:
	                c ^= '@';
	                break;
	            case 3:
	                c ^= 'C';
	                break;
	            default:
	                c ^= '^';
	                break;
	        }
	        text[i] = c;
	    }
	    return new String(text).intern();
	}
}
