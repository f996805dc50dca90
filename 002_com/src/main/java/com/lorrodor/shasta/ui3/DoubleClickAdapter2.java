/*
 * Mouse listener that approves the owning FilterDialog on any click with a count above one, so
 * triple clicks also approve; single clicks do nothing.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseEvent;

class DoubleClickAdapter2 extends java.awt.event.MouseAdapter {
    final FilterDialog owner;


    DoubleClickAdapter2( FilterDialog owner ) {
        super();
        this.owner = owner;
    }


    public void mouseClicked( MouseEvent event ) {
        // if this was a double click (or multiple-click)
        if (event.getClickCount() > 1) {
            owner.approve();
            return;
        }
    }


}
