/*
 * ItemTool whose choices are the ResourceCache bundles, preselecting the cached bundle and showing
 * TextShape's default label and icon; the typed getter and setter cast to and from ButtonTheme.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.diagram.TextShape;
import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.cache.ResourceCache;

import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Sidebar item that lists the available DataStores.
 */
public class PrimaryTool extends ItemTool {
	public static final String KEY;

	static {
		// Key built once per class load by XORing each char with one of five masks picked by index
		// modulo 5.
		char[] decoded = "".toCharArray();
		for (int i = 0, imax = decoded.length; i < imax; i++) {
			char x = decoded[i];
			switch (i % 5) {
			case 0:
				x = (char) (x ^ 0x1e);
				break;
			case 1:
				x = (char) (x ^ 0x11);
				break;
			case 2:
				x = (char) (x ^ 0x38);
				break;
			case 3:
				x = (char) (x ^ 0x1a);
				break;
			default:
				x = (char) (x ^ 0x3);
				break;
			}
			decoded[i] = x;
		}
		KEY = new String(decoded).intern();
	}

	public PrimaryTool() {
		super();
		// Preselects the cache's bundle so the chooser opens with a current item.
		setPrimaryItem(ResourceCache.getInstance().getCachedBundle());
	}

	@Override
	public String getKey() {
		return KEY;
	}

	@Override
	public String getLabel() {
		return TextShape.DEFAULT_LABEL;
	}

	@Override
	public Icon getIcon() {
		return TextShape.DEFAULT_ICON;
	}

	public ButtonTheme getPrimaryItem() {
		// Throws ClassCastException if the stored Bundle is not a ButtonTheme.
		return (ButtonTheme) getItem();
	}

	public void setPrimaryItem(ButtonTheme primaryItem) {
		setItem(primaryItem);
	}

	@Override
	public LinkedList getItems() {
		// The cast requires getBundles to return a LinkedList.
		return (LinkedList) ResourceCache.getInstance().getBundles();
	}
}
