/*
 * A choice setting that holds one skin from the shared ResourceCache. The constructor seeds it
 * with the cache's current sprite, getItems offers the cache's sprite list as the choices, and
 * getNode and setNode read and write that same inherited value. The main title is built once at
 * class load.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.diagram.TextIconItem;

import java.util.List;

import javax.swing.Icon;

public class ClientNode extends ChoiceSetting {

	public static final String title;

	public ClientNode() {
		super();
		setValue((BaseSkin) ResourceCache.getInstance().getCachedSprite());
	}

	@Override
	public String getTitle() {
		return ClientNode.title;
	}

	@Override
	public String getTitle4() {
		return TextIconItem.description;
	}

	@Override
	public Icon getIcon() {
		return TextIconItem.icon;
	}

	public SkinDefinition getNode() {
		return (SkinDefinition) getValue();
	}

	public void setNode(SkinDefinition node) {
		setValue(node);
	}

	@Override
	public List getItems() {
		return ResourceCache.getInstance().getSprites();
	}

	/**
	 * Static Initializer
	 */
	static {
		String key = new String("");

		char[] chars = key.toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			// Each character is XORed with one of five masks, picked by its index mod 5, so
			// indices 0 and 5 share a mask.
			chars[i] ^= switch (i % 5) {
			case 0 -> 0x35;
			case 1 -> 0x29;
			case 2 -> 0x38;
			case 3 -> 0x53;
			default -> 0x20;
			};
		}

		key = new String(chars);

		title = key.intern();
	}

}
