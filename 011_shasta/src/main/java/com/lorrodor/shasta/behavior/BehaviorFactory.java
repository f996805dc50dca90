package com.lorrodor.shasta.behavior;

/**
 * The context menu of a page tool (PageTool).
 */
public class BehaviorFactory extends com.lorrodor.shasta.paint.PopupManager {

    private static BehaviorFactory instance;

    private BehaviorFactory() {
    }

    public static BehaviorFactory getInstance() {
        if (instance == null) {
            instance = new BehaviorFactory();
        }
        return instance;
    }
}
