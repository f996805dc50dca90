/*
 * Specializes IconSetting for ButtonTheme items: it starts with the ResourceCache's cached bundle,
 * offers every bundle in that cache as a choice, and uses LabelViewlet's default text and icon for
 * its action.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document2.LabelViewlet;

import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Setting whose item is a ButtonTheme picked from the ResourceCache.
 */
public class ShapeSetting extends IconSetting {
	public static final String TITLE = "";

    public String getTitle() {
		return TITLE;
	}

	public ShapeSetting() {
        setItem(ResourceCache.getInstance().getCachedBundle());
    }

    public String getLabel() {
        return LabelViewlet.DEFAULT_TEXT;
    }

    public Icon getIcon() {
        return LabelViewlet.defaultIcon;
    }

    public ButtonTheme getSelectedItem() {
        return (ButtonTheme) getItem();
    }

    public void setSelectedItem(final ButtonTheme selectedItem) {
        setItem((Bundle) selectedItem);
    }

    public LinkedList getChoices() {
        // A new LinkedList holds the cache's bundles, so the dialog works on its own list.
        return new LinkedList(ResourceCache.getInstance().getBundles());
    }
}
