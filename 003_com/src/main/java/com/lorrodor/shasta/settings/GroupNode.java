/*
 * A choice setting that holds one toolbar style from the shared ResourceCache. The constructor
 * seeds it through setNode with the cached texture, getItems offers the cache's texture list, and
 * getNode casts the inherited value back to ToolbarStyle. The main title is built once at class
 * load, and the secondary title and icon come from ToggleItem.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.diagram.ToggleItem;

import java.util.List;

import javax.swing.Icon;

public class GroupNode extends ChoiceSetting {

	public static final String title;

	public GroupNode() {
		setNode(ResourceCache.getInstance().getCachedTexture());
	}

	@Override
	public String getTitle() {
		return GroupNode.title;
	}

	@Override
	public String getTitle4() {
		return ToggleItem.description;
	}

	@Override
	public Icon getIcon() {
		return ToggleItem.icon;
	}

	public ToolbarStyle getNode() {
		return (ToolbarStyle) getValue();
	}

	public void setNode(ToolbarStyle node) {
		setValue(node);
	}

	@Override
	public List getItems() {
		return ResourceCache.getInstance().getTextures();
	}

	/**
	 * Static Initializer
	 */
	static {
		String key = new String("");

		char[] chars = key.toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] ^= switch (i % 5) {
			case 0 -> 0x2A;
			case 1 -> 0x20;
			case 2 -> 0x02;
			case 3 -> 0x5F;
			default -> 0x0B;
			};
		}

		key = new String(chars);

		title = key.intern();
	}

}
