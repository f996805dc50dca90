/*
 * Event object carrying a single integer count along with its source; the count is fixed once the
 * event is constructed.
 */
package com.lorrodor.shasta.selectionpanel;

import java.util.EventObject;

public class CountEvent extends EventObject {
    private int count;

    public CountEvent(Object source, int count) {
        super(source);
        this.count = count;
    }

    public int getCount() {
        return count;
    }

}
