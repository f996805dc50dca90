/*
 * Mouse listener that hides its ComboPopupBase owner on any click, after the default MouseAdapter
 * handling.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HideOnClickListener extends MouseAdapter {

    final ComboPopupBase owner;

    HideOnClickListener(ComboPopupBase owner) {
        super();
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        owner.hide();
    }

}
