package com.lorrodor.shasta.paint;

/**
 * The context menu of a single slot shape (SingleSlotShape) and its item.
 */
public class SlotActions extends ItemsMenu {

    private static SlotActions instance;

    private SlotActions() {
    }

    public static SlotActions getDefault() {
        if (instance == null) {
            instance = new SlotActions();
        }
        return instance;
    }
}
