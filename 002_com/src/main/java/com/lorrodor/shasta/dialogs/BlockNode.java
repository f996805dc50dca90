/*
 * A selectable list entry whose choices are the shared ResourceCache's maps. It starts with the
 * cache's cached map as its selection and hands that selection out typed as MenuStyle, while its
 * key comes from the title constant and its label and icon from IconNode.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.view.IconNode;

import java.util.List;

import javax.swing.Icon;

public class BlockNode extends SelectableItem {

	/**
	 * Key returned by getKey, built once at class load by decode.
	 */
	public static final String title = decode("");

	public BlockNode() {
		setSelection((BaseSkin) ResourceCache.getInstance().getCachedMap());
	}

	@Override
	public String getKey() {
		return title;
	}

	@Override
	public String getLabel() {
		return IconNode.LABEL;
	}

	@Override
	public Icon getIcon() {
		return IconNode.ICON;
	}

	public MenuStyle getSelected() {
		return (MenuStyle) this.getSelection();
	}

	public void setSelected(MenuStyle theDoc) {
		this.setSelection(theDoc);
	}

	@Override
	public List getItems() {
		return ResourceCache.getInstance().getMaps();
	}

	// XOR-masks each character with a repeating five-value key
	private static String decode(String theValue) {
		char[] rv = theValue.toCharArray();
		for(int i = 0, l = rv.length; i < l; i++) {
			int mask;
			// The index modulo 5 picks the mask, so index 7 uses 7 % 5 = 2 and mask 22, and index
			// 5 starts the cycle again at 84.
			switch (i % 5) {
			case 0:
				mask = 84;
				break;
			case 1:
				mask = 85;
				break;
			case 2:
				mask = 22;
				break;
			case 3:
				mask = 70;
				break;
			default:
				mask = 15;
				break;
			}
			// XOR with the same mask is its own inverse, so running the result through this method
			// again gives back the input.
			rv[i] = (char) (rv[i] ^ mask);
		}

		return new String(rv).intern();
	}

}
