package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.document.Bundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An entry of the list of a {@link SelectionDialog}: wraps one of the offered items
 * and gives its label, description and a cached icon made from its thumbnail.
 * As the copies 011 database.ListItem and 008 ui2.IconNodeWrapper.
 */
class ListItem {

    private final Bundle node;

    private Icon icon;

    public ListItem(Bundle node) {
        this.node = node;
    }

    public Bundle getNode() {
        return node;
    }

    public String getLabel() {
        return node.getName2();
    }

    public String getDescription() {
        return node.getDescription();
    }

    public Icon getIcon() {
        if (icon == null) {
            icon = new ImageIcon(node.getThumbnail());
        }
        return icon;
    }
}
