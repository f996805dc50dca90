package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document2.ToggleItem;

import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Setting whose item is the MenuStyle of a toggle item, picked from the ResourceCache.
 */
public class ToggleSource extends IconSetting {
	public static final String TITLE = "";

    public String getTitle() {
		return TITLE;
	}

	public ToggleSource() {
        setItem(ResourceCache.getInstance().getCachedMap());
    }

    public String getLabel() {
        return ToggleItem.LABEL;
    }

    public Icon getIcon() {
        return ToggleItem.icon;
    }

    public MenuStyle getStyle() {
        return (MenuStyle) getItem();
    }

    public void setStyle(final MenuStyle style) {
        setItem((Bundle) style);
    }

    public LinkedList getChoices() {
        return new LinkedList(ResourceCache.getInstance().getMaps());
    }
}
