/*
 * Handles an action event by making the application's default entry the current item of the object
 * that WelcomePanel.getOwner returns for the owning panel. It then moves that object to the first
 * page and on by one page.
 */
package com.lorrodor.shasta.dialog4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Applies the application's current settings to the owner's target.
//
class ApplyListener implements ActionListener
{
    final WelcomePanel owner;

    ApplyListener(WelcomePanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The item is set before either page move, so both moves see the default entry already in
        // place.
        WelcomePanel.getOwner(owner).setCurrentItem
        (AppContext.getInstance().getDefaultEntry());
        WelcomePanel.getOwner(owner).showFirstPage();
        WelcomePanel.getOwner(owner).showNextPage();
    }
}
