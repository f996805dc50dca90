package com.lorrodor.shasta.paint;

/**
 * The context menu of a page item (PageItem).
 */
public class Accessor extends PopupManager {

    private static Accessor instance;

    private Accessor() {
    }

    public static Accessor getInstance() {
        if (instance == null) {
            instance = new Accessor();
        }
        return instance;
    }
}
