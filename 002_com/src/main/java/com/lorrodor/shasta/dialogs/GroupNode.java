/*
 * A selectable list entry whose choices are the shared ResourceCache's scripts. It starts with the
 * cache's cached script as its selection and hands that selection out typed as ImageTheme, while
 * its key comes from the title constant and its label and icon from IconRow.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.view.IconRow;

import java.util.List;

import javax.swing.Icon;

public class GroupNode extends SelectableItem {

	/**
	 * Key returned by getKey, built once at class load by decode.
	 */
	public static final String title = decode("");

	public GroupNode() {
		setSelection((BaseSkin) ResourceCache.getInstance().getCachedScript());
	}

	@Override
	public String getKey() {
		return title;
	}

	@Override
	public String getLabel() {
		return IconRow.LABEL;
	}

	@Override
	public Icon getIcon() {
		return IconRow.ICON;
	}

	public ImageTheme getSelected() {
		return (ImageTheme) this.getSelection();
	}

	public void setSelected(ImageTheme tf) {
		this.setSelection(tf);
	}

	@Override
	public List getItems() {
		return ResourceCache.getInstance().getScripts();
	}

	// XOR-masks each character with a repeating five-value key
	private static String decode(String theValue) {
		char[] rv = theValue.toCharArray();
		for(int i = 0, l = rv.length; i < l; i++) {
			int mask;
			// The index modulo 5 picks the mask, so index 8 uses 8 % 5 = 3 and mask 59, and index
			// 10 starts the cycle again at 84.
			switch (i % 5) {
			case 0:
				mask = 84;
				break;
			case 1:
				mask = 119;
				break;
			case 2:
				mask = 73;
				break;
			case 3:
				mask = 59;
				break;
			default:
				mask = 83;
				break;
			}
			rv[i] = (char) (rv[i] ^ mask);
		}

		// intern hands back the pooled instance of the string, so equal keys share one object.
		return new String(rv).intern();
	}

}
