package com.lorrodor.shasta.paint;

/**
 * The context menu of a table grid (TableGrid) and its items.
 */
public class PaintFactory extends ItemsMenu {

    private static PaintFactory instance;

    private PaintFactory() {
    }

    public static PaintFactory getDefaultMenu() {
        if (instance == null) {
            instance = new PaintFactory();
        }
        return instance;
    }
}
