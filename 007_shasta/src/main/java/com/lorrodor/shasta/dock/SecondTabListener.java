package com.lorrodor.shasta.dock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The package visible class that toggles the position of the second tab of the associated toggle bar panel's owner between position
 * <i>2</i> and position <i>0</i>.
 * 
 */
class SecondTabListener implements ActionListener {

    /**
     * The target tab pane to which this listener is attached.
     */
    final ToggleBarPanel tabs;

    /**
     * Constructs and initializes this second tab listener.
     * @param tabs The toggle bar panel to attach to.
     */
    SecondTabListener(ToggleBarPanel tabs) {
        this.tabs = tabs;
    }

    /**
     * Handles the button action by toggling the second tab's position.
     * @param ae The event denoting that the button on the panel has been clicked.
     */
    public void actionPerformed(ActionEvent ae) {
        TabbedPanel tab = ToggleBarPanel.getOwner(tabs).getSlot(1);
        tab.setPosition(tab.getPosition() != 2 ? 2 : 0);
    }
}
