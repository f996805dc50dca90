/*
 * Wraps an AbstractSkin, forwarding its name and description. It builds an ImageIcon from the
 * skin's thumbnail on the first getIcon call.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.icons.AbstractSkin;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class IconNodeWrapper {

    private AbstractSkin node;
    private Icon icon;

    public IconNodeWrapper(AbstractSkin node) {
        this.node = node;
    }

    public AbstractSkin getNode() {
        return node;
    }

    public String getName() {
        return node.getName();
    }

    public String getDescription() {
        return node.getDescription();
    }

    public Icon getIcon() {
        // The icon is cached after the first call, so later calls reuse it.
        if (icon == null) {
            icon = new ImageIcon(node.getThumbnail());
        }
        return icon;
    }
}
