/*
 * Supplies a ChoiceSetting whose choices are ResourceCache's sprite list and whose initial
 * selection is the cached sprite. The title and icon come from ChoiceValue, and the label is
 * TYPE_NAME, set once in the static block. getSelected and setSelected wrap the inherited
 * selection with a SkinDefinition type.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.model.ChoiceValue;

import java.util.List;

import javax.swing.Icon;

public class PrimaryListModel extends ChoiceSetting {
	public static final String TYPE_NAME;

	public PrimaryListModel() {
		super();
		
		setSelectedItem(ResourceCache.getInstance().getCachedSprite());
	}

	@Override
	public String getLabel() {
		return TYPE_NAME;
	}
	
	@Override
	public String getTitle() {
		return ChoiceValue.DISPLAY_NAME;
	}

	@Override
	public Icon getIcon() {
		return ChoiceValue.ICON;
	}

	/**
	 * The cast throws ClassCastException if the selected item is not a SkinDefinition; a null
	 * selection is returned as null.
	 */
	public SkinDefinition getSelected() {
		return (SkinDefinition) getSelectedItem();
	}

	public void setSelected(SkinDefinition item) {
		setSelectedItem(item);
	}

	@Override
	public List getItems() {
		return ResourceCache.getInstance().getSprites();
	}

	static {
		TYPE_NAME = decode("".toCharArray());
	}

	/**
	 * Same five-key XOR scheme as the other decode methods, with its own keys; it overwrites the
	 * given array and interns the result.
	 */
	private static String decode(char[] text) {
	    for (int i = 0, l = text.length; i < l; i++) {
	        char c = text[i];
	        switch (i % 5) {
	            case 0:
	                c ^= 44;
	                break;
	            case 1:
	                c ^= 106;
	                break;
	            case 2:
	                c ^= '.';
	                break;
	            case 3:
	                c ^= '<';
	                break;
	            default:
	                c ^= '`';
	                break;
	        }
	        text[i] = c;
	    }
	    return new String(text).intern();
	}
}
