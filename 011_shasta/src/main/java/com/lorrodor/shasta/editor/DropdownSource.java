package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document2.Dropdown;

import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Setting whose item is the SkinDefinition of a drop-down list, picked from the ResourceCache.
 */
public class DropdownSource extends IconSetting {
	public static final String TITLE = "";

    public String getTitle() {
		return TITLE;
	}

	public DropdownSource() {
        setItem(ResourceCache.getInstance().getCachedSprite());
    }

    public String getLabel() {
        return Dropdown.LABEL;
    }

    public Icon getIcon() {
        return Dropdown.icon;
    }

    public SkinDefinition getStyle() {
        return (SkinDefinition) getItem();
    }

    public void setStyle(final SkinDefinition style) {
        setItem((Bundle) style);
    }

    public LinkedList getChoices() {
        return new LinkedList(ResourceCache.getInstance().getSprites());
    }
}
