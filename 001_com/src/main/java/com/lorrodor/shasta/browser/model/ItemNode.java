/*
 * Tree node for a WebPageEntry. The name and both icons come from the wrapped entry, the label is
 * one shared resource string, and getSource hands the entry back.
 */
package com.lorrodor.shasta.browser.model;

import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.ui7.WebPageEntry;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

/**
 * Node that wraps a {@link WebPageEntry}.
 */
public final class ItemNode extends TreeNode implements Displayable {
    /**
     * Resolved once when the class loads and shared by every ItemNode.
     */
    private static final String DEFAULT_LABEL = QResourceManager.getInstance().getString(
            fromXorChars("".toCharArray()));
    /**
     * The wrapped entry; name, icons and source are all read from it on each call.
     */
    protected WebPageEntry viewlet;

    public ItemNode(WebPageEntry viewlet) {
        this.viewlet = viewlet;
    }

    public String getName() {
        return viewlet.getName();
    }
    
    public String getLabel() {
        return DEFAULT_LABEL;
    }

    @Override
    public Icon getIcon() {
        return viewlet.getIcon();
    }

    @Override
    public Icon getOpenIcon() {
        return viewlet.getSmallIcon();
    }

    public AbstractItem getSource() {
        return viewlet;
    }

    private static String fromXorChars(char[] xorChars) {
        // XORs each character in place with a pad that cycles every five positions, then interns
        // the result.
        for (int i = 0, len = xorChars.length; i < len; i++) {
            int pad;
            switch (i % 5) {
                case 0:
                    pad = 0x38;
                    break;
                case 1:
                    pad = 0x4e;
                    break;
                case 2:
                    pad = 0x3a;
                    break;
                case 3:
                    pad = 0x2a;
                    break;
                default:
                    pad = 0x0b;
                    break;
            }
            xorChars[i] ^= (char) pad;
        }
        return new String(xorChars).intern();
    }
}
