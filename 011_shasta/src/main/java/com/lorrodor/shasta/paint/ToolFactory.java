package com.lorrodor.shasta.paint;

/**
 * The context menu of a shape element (ShapeViewlet outside a home window).
 */
public class ToolFactory extends PopupManager {

    private static ToolFactory instance;

    private ToolFactory() {
    }

    public static ToolFactory getInstance() {
        if (instance == null) {
            instance = new ToolFactory();
        }
        return instance;
    }
}
