/*
 * Mouse listener that hides its stored combo popup after each click on any component it is
 * attached to.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HideOnClickListener extends MouseAdapter {

    final AbstractComboPopup target;

    HideOnClickListener(AbstractComboPopup method) {
        target = method;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        super.mouseClicked(event);
        target.hide();
    }
}
