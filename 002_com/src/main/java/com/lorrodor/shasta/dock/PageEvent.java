/*
 * Event raised with a tabbed panel as its source, which getPage returns through a cast. The type
 * constant says what happened: added, removed, selected or orientation. The weight, tab index,
 * orientation and position fields are plain mutable values that stay 0 until a setter fills them.
 */
package com.lorrodor.shasta.dock;

import java.util.EventObject;

public class PageEvent extends EventObject {
    public static final int TYPE_ADDED = 0;
    public static final int TYPE_REMOVED = 1;
    public static final int TYPE_SELECTED = 2;
    public static final int TYPE_ORIENTATION = 3;
    private int type;
    private int weight;
    private int tabIndex;
    private int orientation;
    private int position;

    public PageEvent(TabbedPanel page, int type) {
        super(page);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TabbedPanel getPage() {
        return (TabbedPanel) getSource();
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
