/*
 * Event object carrying a TrackEvent as its item, the type passed to
 * ItemChangeListener.itemChanged.
 */
package com.lorrodor.shasta.selectionpanel;

import java.util.EventObject;

public class ItemEvent2 extends EventObject {
    private TrackEvent item;

    public ItemEvent2(Object source, TrackEvent item) {
        super(source);
        this.item = item;
    }

    public TrackEvent getItem() {
        return item;
    }

}
