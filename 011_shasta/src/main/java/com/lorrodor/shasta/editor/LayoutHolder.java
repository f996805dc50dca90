package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document2.IconShape;

import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Setting whose item is the ToolbarStyle of a icon item, picked from the ResourceCache.
 */
public class LayoutHolder extends IconSetting {
	public static final String TITLE = "";

    public String getTitle() {
		return TITLE;
	}

	public LayoutHolder() {
        setItem(ResourceCache.getInstance().getCachedTexture());
    }

    public String getLabel() {
        return IconShape.DISPLAY_NAME;
    }

    public Icon getIcon() {
        return IconShape.defaultIcon;
    }

    public ToolbarStyle getImage() {
        return (ToolbarStyle) getItem();
    }

    public void setImage(final ToolbarStyle image) {
        setItem((Bundle) image);
    }

    public LinkedList getChoices() {
        return new LinkedList(ResourceCache.getInstance().getTextures());
    }
}
