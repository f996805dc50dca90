package com.lorrodor.shasta.selectionpanel;

import java.util.EventObject;

/**
 * Tells the level listeners of the ActionTracker which zoom marker (level) is now
 * the current one (as the sibling CountEvent tells the position).
 */
public class LevelEvent extends EventObject {
    private Marker level;

    public LevelEvent(Object source, Marker level) {
        super(source);
        this.level = level;
    }

    public Marker getLevel() {
        return level;
    }

}
