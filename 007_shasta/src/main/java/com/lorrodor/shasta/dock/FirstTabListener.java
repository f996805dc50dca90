package com.lorrodor.shasta.dock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The package visible class that toggles the position of the first tab of the associated toggle bar panel's owner between position
 * <i>1</i> and position <i>0</i>.
 * 
 */
class FirstTabListener implements ActionListener {

    /**
     * The target tab pane to which this listener is attached.
     */
    final ToggleBarPanel tabs;

    /**
     * Constructs and initializes this first tab listener.
     * @param tabs The toggle bar panel to attach to.
     */
    FirstTabListener(ToggleBarPanel tabs) {
        this.tabs = tabs;
    }

    /**
     * Handles the button action by toggling the first tab's position.
     * @param ae The event denoting that the button on the panel has been clicked.
     */
    public void actionPerformed(ActionEvent ae) {
        TabbedPanel tab = ToggleBarPanel.getOwner(tabs).getSlot(0);
        tab.setPosition(tab.getPosition() != 1 ? 1 : 0);
    }
}
