/*
 * Clears every page selection in the owning import panel's page model and repaints its page table
 * whenever this listener receives an action event.
 */
package com.lorrodor.shasta.ui5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener
{
    final ImportPanel owner;

    RefreshActionListener(ImportPanel owner) {
        this.owner = owner;
    }

    /**
     * Refreshes the page model and repaints the page table.
     */
    public void actionPerformed(ActionEvent e)
    {
        ImportPanel.pageModelOf(owner).deselectAll();
        ImportPanel.pageTableOf(owner).repaint();
    }

}
