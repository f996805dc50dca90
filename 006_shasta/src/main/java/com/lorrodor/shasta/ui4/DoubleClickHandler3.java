/*
 * Turns a mouse click with a click count above one, such as a double click, into an editItem call
 * on the owning Flags object.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickHandler3 extends MouseAdapter
{
    DoubleClickHandler3(Flags owner) { super(); this.owner = owner; }
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
            owner.editItem();
        }
    }
    final Flags owner;
}
