package com.lorrodor.shasta.paint;

/**
 * The context menu of a table shape (TableShape) and its rows.
 */
public class TableActions extends ItemsMenu {

    private static TableActions instance;

    private TableActions() {
    }

    public static TableActions getDefault() {
        if (instance == null) {
            instance = new TableActions();
        }
        return instance;
    }
}
