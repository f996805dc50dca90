/*
 * List cell renderer that lets the default renderer set colors, border and the value's toString
 * text first. For ItemType values it then replaces the text and icon: MESSAGE gets the text
 * viewlet's label and balloon icon, and IMAGE gets the image viewlet's type name and normal icon.
 * Any other value keeps the default rendering.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.TextViewlet;

public final class ContentTypeRenderer extends DefaultListCellRenderer
{
    protected ContentTypeRenderer() {
    }
    
    @Override()
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        // The super call must come first: it resets this reused label's text, icon and colors, and
        // the values set below override it.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ItemType) {
            final ItemType type = (ItemType)value;
            if (type == ItemType.MESSAGE) {
                this.setText(TextViewlet.LABEL_MODE_ZERO);
                this.setIcon(TextViewlet.ICON_BALLOON_9);
                if (LoggerFactory.stopFlag == 0) {
                    return this;
                }
            }
            if (type == ItemType.IMAGE) {
                this.setText(ImageViewlet.TYPE_NAME);
                this.setIcon(ImageViewlet.normalIcon);
            }
        }
        return this;
    }
}
