package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.paint.PopupManager;

/**
 * The context menus of a home window (HomeWindow, and the shapes inside it)
 * and of an image element (ImageViewlet): one menu object for each.
 */
public class ContextPopupMenuFactory extends PopupManager {

    private static ContextPopupMenuFactory defaultMenu;
    private static ContextPopupMenuFactory imageMenu;

    private ContextPopupMenuFactory() {
    }

    public static ContextPopupMenuFactory getDefaultMenu() {
        if (defaultMenu == null) {
            defaultMenu = new ContextPopupMenuFactory();
        }
        return defaultMenu;
    }

    public static ContextPopupMenuFactory getImageMenu() {
        if (imageMenu == null) {
            imageMenu = new ContextPopupMenuFactory();
        }
        return imageMenu;
    }
}
