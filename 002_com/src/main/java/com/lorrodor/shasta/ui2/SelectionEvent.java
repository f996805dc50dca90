/*
 * Event carrying a selection string along with its source.
 */
package com.lorrodor.shasta.ui2;

import java.util.EventObject;

public class SelectionEvent extends EventObject {

    public SelectionEvent(Object source, String selection) {
        super(source);
        this.selection = selection;
    }

    public String getSelection() {
        return selection;
    }

    String selection;

}
