/*
 * Each mouse press inverts the item panel's selection and then expands the panel, whether the new
 * state is selected or not.
 */
package com.lorrodor.shasta.settings2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelPressAdapter extends MouseAdapter {

    final ItemPanel toggle;
    final MainToolPanel panel;

    PanelPressAdapter(ItemPanel toggle, MainToolPanel panel) {
        this.toggle = toggle;
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        toggle.setSelected(!toggle.isSelected());
        toggle.setExpanded(true);
    }
}
