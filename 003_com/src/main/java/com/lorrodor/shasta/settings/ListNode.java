/*
 * A choice setting that holds one menu style from the shared ResourceCache. The constructor seeds
 * it with the cached map, getItems offers the cache's map list, and getNode casts the inherited
 * value back to MenuStyle. The main title is built once at class load, and the secondary title and
 * icon come from IconViewlet.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.diagram.IconViewlet;

import java.util.List;

import javax.swing.Icon;

public class ListNode extends ChoiceSetting {

	public static final String title;

	public ListNode() {
		setValue((BaseSkin) ResourceCache.getInstance().getCachedMap());
	}

	@Override
	public String getTitle() {
		return ListNode.title;
	}

	@Override
	public String getTitle4() {
		return IconViewlet.title;
	}

	@Override
	public Icon getIcon() {
		return IconViewlet.icon;
	}

	public MenuStyle getNode() {
		return (MenuStyle) getValue();
	}

	public void setNode(MenuStyle node) {
		setValue(node);
	}

	@Override
	public List getItems() {
		return ResourceCache.getInstance().getMaps();
	}

	/**
	 * Static Initializer
	 */
	static {
		String key = new String("");

		char[] chars = key.toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] ^= switch (i % 5) {
			case 0 -> 0x16;
			case 1 -> 0x3C;
			case 2 -> 0x5F;
			case 3 -> 0x11;
			default -> 0x41;
			};
		}

		key = new String(chars);

		title = key.intern();
	}

}
