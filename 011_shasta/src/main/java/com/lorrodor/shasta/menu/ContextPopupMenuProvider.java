package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.paint.PopupManager;

/**
 * The context menu of a tag element (Tag).
 */
public class ContextPopupMenuProvider extends PopupManager {

    private static ContextPopupMenuProvider instance;

    private ContextPopupMenuProvider() {
    }

    public static ContextPopupMenuProvider getMenu() {
        if (instance == null) {
            instance = new ContextPopupMenuProvider();
        }
        return instance;
    }
}
