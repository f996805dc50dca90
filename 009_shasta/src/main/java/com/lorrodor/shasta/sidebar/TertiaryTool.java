/*
 * ItemTool whose choices are the ResourceCache sprites, preselecting the cached sprite and showing
 * ItemBar's name and icon; the typed getter and setter cast to and from SkinDefinition.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.diagram.ItemBar;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.SkinDefinition;

import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Sidebar item that lists the available PageThemes.
 */
public class TertiaryTool extends ItemTool {
	public static final String KEY;

	static {
		// Key built once per class load by XORing each char with one of five masks picked by index
		// modulo 5.
		char[] decoded = "".toCharArray();
		for (int i = 0, imax = decoded.length; i < imax; i++) {
			char x = decoded[i];
			switch (i % 5) {
			case 0:
				x = (char) (x ^ 0x79);
				break;
			case 1:
				x = (char) (x ^ 0x74);
				break;
			case 2:
				x = (char) (x ^ 0x27);
				break;
			case 3:
				x = (char) (x ^ 0x77);
				break;
			default:
				x = (char) (x ^ 0x3);
				break;
			}
			decoded[i] = x;
		}
		KEY = new String(decoded).intern();
	}

	public TertiaryTool() {
		super();
		// Sets the base item directly, with no SkinDefinition type check at this point.
		setItem(ResourceCache.getInstance().getCachedSprite());
	}

	@Override
	public String getKey() {
		return KEY;
	}

	@Override
	public String getLabel() {
		return ItemBar.DISPLAY_NAME;
	}

	@Override
	public Icon getIcon() {
		return ItemBar.ICON;
	}

	public SkinDefinition getTertiaryItem() {
		// Throws ClassCastException if the stored Bundle is not a SkinDefinition.
		return (SkinDefinition) getItem();
	}

	public void setTertiaryItem(SkinDefinition pageTheme) {
		setItem(pageTheme);
	}

	@Override
	public LinkedList getItems() {
		// The cast requires getSprites to return a LinkedList.
		return (LinkedList) ResourceCache.getInstance().getSprites();
	}
}
