/*
 * A selectable list entry whose choices are the shared ResourceCache's sheets. It starts with the
 * cache's cached sheet as its selection and hands that selection out typed as ComponentStyle,
 * while its key comes from the title constant and its label and icon from TextListWidget.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.view.TextListWidget;

import java.util.List;

import javax.swing.Icon;

public class LayerNode extends SelectableItem {

	/**
	 * Key returned by getKey, built once at class load by decode.
	 */
	public static final String title = decode("");

	public LayerNode() {
		setSelection((BaseSkin) ResourceCache.getInstance().getCachedSheet());
	}

	@Override
	public String getKey() {
		return title;
	}

	@Override
	public String getLabel() {
		return TextListWidget.displayName;
	}

	@Override
	public Icon getIcon() {
		return TextListWidget.icon;
	}

	public ComponentStyle getSelected() {
		return (ComponentStyle) this.getSelection();
	}

	public void setSelected(ComponentStyle tf) {
		this.setSelection(tf);
	}

	@Override
	public List getItems() {
		return ResourceCache.getInstance().getSheets();
	}

	// XOR-masks each character with a repeating five-value key
	private static String decode(String theValue) {
		char[] rv = theValue.toCharArray();
		for(int i = 0, l = rv.length; i < l; i++) {
			int mask;
			// Example: index 5 gives 5 % 5 = 0 and reuses the first mask, 75.
			switch (i % 5) {
			case 0:
				mask = 75;
				break;
			case 1:
				mask = 90;
				break;
			case 2:
				mask = 92;
				break;
			case 3:
				mask = 111;
				break;
			default:
				mask = 78;
				break;
			}
			rv[i] = (char) (rv[i] ^ mask);
		}

		return new String(rv).intern();
	}

}
