/*
 * Enables the owning dialog's OK button when this item-list page is shown only if its combo is
 * non-empty; hiding the page always re-enables it.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShowEnablerThree
    extends ComponentAdapter
{

    final ItemListPanel owner;

    ShowEnablerThree(ItemListPanel itemListPanel)
    {
        owner = itemListPanel;
    }

    public void componentShown(ComponentEvent e)
    {
        ItemListPanel.getOwner(owner).getOkButton().setEnabled(ItemListPanel.getCombo(owner).getItemCount() > 0);
    }

    public void componentHidden(ComponentEvent e)
    {
        ItemListPanel.getOwner(owner).getOkButton().setEnabled(true);
    }
}
