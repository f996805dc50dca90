/*
 * Enables the owning dialog's accept button when this combo page appears only if its combo has at
 * least one item, and turns it back on unconditionally once the page is hidden.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShowEnablerTwo
    extends ComponentAdapter
{

    final ItemComboPanel owner;

    ShowEnablerTwo(ItemComboPanel itemComboPanel)
    {
        owner = itemComboPanel;
    }

    public void componentShown(ComponentEvent e)
    {
        ItemComboPanel.getOwner(owner).getAcceptButton().setEnabled(ItemComboPanel.getCombo(owner).getItemCount() > 0);
    }

    public void componentHidden(ComponentEvent e)
    {
        ItemComboPanel.getOwner(owner).getAcceptButton().setEnabled(true);
    }
}
