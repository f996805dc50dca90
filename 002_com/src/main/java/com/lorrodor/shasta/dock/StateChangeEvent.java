/*
 * Event whose source is the tab that changed and whose state is 0 for off or 1 for on; the state
 * can still be changed after construction.
 */
package com.lorrodor.shasta.dock;

import java.util.EventObject;

public class StateChangeEvent extends EventObject {
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    private int state;

    public StateChangeEvent(PageTabComponent source, int state) {
        super(source);
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
