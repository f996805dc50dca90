package com.lorrodor.shasta.paint;

/**
 * The context menu of a label element (LabelViewlet).
 */
public class ToolRegistry extends PopupManager {

    private static ToolRegistry instance;

    private ToolRegistry() {
    }

    public static ToolRegistry getInstance() {
        if (instance == null) {
            instance = new ToolRegistry();
        }
        return instance;
    }
}
