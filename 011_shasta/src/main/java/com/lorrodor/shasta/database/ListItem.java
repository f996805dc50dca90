package com.lorrodor.shasta.database;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.lorrodor.shasta.document.Bundle;

/**
 * Wrapper for a data item that is packaged as a list entry in
 * a database field list.
 *
 */
class ListItem {

    private Bundle item;
    private Icon icon;

    /**
     * Create a ListItem wrapper for an item.  The ListItem will provide
     * access to the item's label and description and to a cached version
     * of its icon.
     *
     * @param item the item that will be wrapped by this ListItem
     */
    public ListItem(Bundle item) {
        this.item = item;
    }

    /**
     * Retrieve the item that is wrapped by this instance.
     *
     * @return the item wrapped by this ListItem
     */
    public Bundle getItem() {
        return item;
    }

    /**
     * Get the label to be displayed for the item represented by this
     * list item.
     *
     * @return the item label
     */
    public String getLabel() {
        return item.getName2();
    }

    /**
     * Get the description for the item represented by this list item.
     *
     * @return the item description
     */
    public String getDescription() {
        return item.getDescription();
    }

    /**
     * Get the cached icon for the item represented by this list item.
     *
     * @return the item icon
     */
    public Icon getIcon() {
        if(icon == null)
            icon = new ImageIcon(item.getThumbnail());
        return icon;
    }
}
