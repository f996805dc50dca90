/*
 * ItemTool whose choices are the ResourceCache textures, preselecting the cached texture and
 * showing IconShape's name and icon; the typed getter and setter cast to and from ToolbarStyle.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.diagram.IconShape;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.cache.ResourceCache;

import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Sidebar item that lists the available ImageRefs.
 */
public class SecondaryTool extends ItemTool {
	public static final String KEY;

	static {
		// Key built once per class load by XORing each char with one of five masks picked by index
		// modulo 5.
		char[] decoded = "".toCharArray();
		for (int i = 0, imax = decoded.length; i < imax; i++) {
			char x = decoded[i];
			switch (i % 5) {
			case 0:
				x = (char) (x ^ 0x57);
				break;
			case 1:
				x = (char) (x ^ 0x7);
				break;
			case 2:
				x = (char) (x ^ 0x9);
				break;
			case 3:
				x = (char) (x ^ 0x27);
				break;
			default:
				x = (char) (x ^ 0x51);
				break;
			}
			decoded[i] = x;
		}
		KEY = new String(decoded).intern();
	}

	public SecondaryTool() {
		super();
		// Preselects the cache's texture so the chooser opens with a current item.
		setSecondaryItem(ResourceCache.getInstance().getCachedTexture());
	}

	@Override
	public String getKey() {
		return KEY;
	}

	@Override
	public String getLabel() {
		return IconShape.displayName;
	}

	@Override
	public Icon getIcon() {
		return IconShape.DEFAULT_ICON;
	}

	public ToolbarStyle getSecondaryItem() {
		// Throws ClassCastException if the stored Bundle is not a ToolbarStyle.
		return (ToolbarStyle) getItem();
	}

	public void setSecondaryItem(ToolbarStyle homeTheme) {
		setItem(homeTheme);
	}

	@Override
	public LinkedList getItems() {
		// The cast requires getTextures to return a LinkedList.
		return (LinkedList) ResourceCache.getInstance().getTextures();
	}
}
