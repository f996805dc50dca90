package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.cache.Item;
import com.lorrodor.shasta.cache.LabelStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document2.LabelViewlet;

import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Setting whose item is a LabelStyle picked from the ResourceCache.
 */
public class ShapeSetting extends IconSetting {
	public static final String TITLE = "";

    public String getTitle() {
		return TITLE;
	}

	public ShapeSetting() {
        setItem(ResourceCache.getInstance().getBounds());
    }

    public String getLabel() {
        return LabelViewlet.defaultText;
    }

    public Icon getIcon() {
        return LabelViewlet.defaultIcon;
    }

    public LabelStyle getSelectedItem() {
        return (LabelStyle) getItem();
    }

    public void setSelectedItem(final LabelStyle selectedItem) {
        setItem((Item) selectedItem);
    }

    public LinkedList getChoices() {
        return ResourceCache.getInstance().getBoundList();
    }
}
