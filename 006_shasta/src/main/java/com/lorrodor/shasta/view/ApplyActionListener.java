package com.lorrodor.shasta.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener that populates the page's owner with the start page item.
 */
class ApplyActionListener implements ActionListener {

    // STATE

    final ButtonPage owner;

    // SETUP

    ApplyActionListener(ButtonPage parent) {
        super();
        owner = parent;
    }

    // OPERATIONS

    /**
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        ButtonPage.getOwner(owner).setCurrentItem(RecentFileList.getInstance().getSessionEntry());
        ButtonPage.getOwner(owner).showFirstPage();
        ButtonPage.getOwner(owner).showNextPage();
    }

}
