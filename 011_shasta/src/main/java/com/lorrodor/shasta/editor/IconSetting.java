package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.DocumentItem;

import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Setting that holds an item chosen from a list through a ChooserAction.
 * The item is saved by its name and looked up again by that name on reading.
 */
public abstract class IconSetting extends Setting {
    private Bundle item;

    public IconSetting() {
        setAction(new ChooserAction(this));
    }

    public Bundle getItem() {
        return item;
    }

    public void setItem(final Bundle selectedItem) {
        item = selectedItem;
    }

    public abstract String getLabel();

    public abstract Icon getIcon();

    public abstract LinkedList getChoices();

    public void writeNode(final DocumentItem target, final Element node) {
        super.writeNode(target, node);
        target.removeItem(item);
        node.setAttribute(ATTR_ID, item.getName());
    }

    public void readNode(final DocumentItem source, final Element node) throws Exception {
        super.readNode(source, node);
        final String id = node.getAttributeValue(ATTR_ID);
        if (id != null)
            item = (Bundle) source.getItem(id);
    }
    
    public static final String ATTR_ID = "";
    private static final String NAME = "";
}
