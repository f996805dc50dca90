package com.lorrodor.shasta.document2;

import com.lorrodor.shasta.editor.ComponentHost;

/**
 * Base of the page items drawn from a style (toggles, icons, drop-downs, counters):
 * each takes its settings from a settings section and hands them back to it,
 * and takes the place of a like item by copying its state.
 */
public abstract class BaseItem extends Element2 {

    /**
     * Takes this item's settings from the controls of the section.
     */
    public abstract void loadFrom(ComponentHost host);

    /**
     * Puts this item's settings into the controls of the section.
     */
    public abstract void saveTo(ComponentHost host);

    /**
     * Takes the place of the given item: its bounds. Subclasses copy what they
     * add when the origin is of their own kind.
     */
    public void copyFrom(BaseItem origin) {
        setBounds(origin.getBounds());
    }
}
