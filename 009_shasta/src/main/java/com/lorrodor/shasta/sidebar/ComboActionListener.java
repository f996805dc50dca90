package com.lorrodor.shasta.sidebar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes the settings chosen in the page selector's combo box the current ones
 */
class ComboActionListener implements ActionListener
{
    /**
     * The panel to update
     */
    final PageSelectorPanel owner;

    /**
     * Constructor
     */
    ComboActionListener( PageSelectorPanel owner )
    {
        this.owner = owner;
    }

    public void actionPerformed( ActionEvent e )
    {
        // When updating don't perform actions
        if ( PageSelectorPanel.isUpdating(owner) )
            return;

        String newName = (String)(PageSelectorPanel.getPageCombo(owner).getSelectedItem());
        ThemeSettings newSettings = ConnectionManager.getInstance().findByName(newName);
        ConnectionManager.getInstance().setCurrent(newSettings);
    }
}
