/*
 * A choice setting that holds one button theme from the shared ResourceCache. The constructor
 * seeds it through setNode with the cached bundle, getItems offers the cache's bundle list, and
 * getNode casts the inherited value back to ButtonTheme. The main title is built once at class
 * load, and the secondary title and icon come from TextIconItem.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.diagram.TextIconItem;

import java.util.List;

import javax.swing.Icon;

public class ServerNode extends ChoiceSetting {

	public static final String title;

	public ServerNode() {
		setNode(ResourceCache.getInstance().getCachedBundle());
	}

	@Override
	public String getTitle() {
		return ServerNode.title;
	}

	@Override
	public String getTitle4() {
		return TextIconItem.description;
	}

	@Override
	public Icon getIcon() {
		return TextIconItem.icon;
	}

	public ButtonTheme getNode() {
		return (ButtonTheme) getValue();
	}

	public void setNode(ButtonTheme node) {
		setValue(node);
	}

	@Override
	public List getItems() {
		return ResourceCache.getInstance().getBundles();
	}

	/**
	 * Static Initializer
	 */
	static {
		String key = new String("");

		char[] chars = key.toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] ^= switch (i % 5) {
			case 0 -> 0x0F;
			case 1 -> 0x4F;
			case 2 -> 0x79;
			case 3 -> 0x50;
			default -> 0x22;
			};
		}

		key = new String(chars);

		title = key.intern();
	}

}
