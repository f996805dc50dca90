/*
 * Listens for selection changes in a PageChooserDialog's list. It shows the card of the selected
 * ConfigurablePanel and ignores events that are still adjusting, events on an empty list and
 * events with a null selection.
 */
package com.lorrodor.shasta.ui5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ModeSelectionListener
    implements ListSelectionListener
{
    final PageChooserDialog owner;

    ModeSelectionListener(PageChooserDialog ownedBy)
    {
        owner = ownedBy;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        if (e.getValueIsAdjusting()
        || PageChooserDialog.getList(owner).getModel().getSize() <= 0) return;

        ConfigurablePanel selected =
            (ConfigurablePanel)PageChooserDialog.getList(owner).getSelectedValue();
        if (selected == null) return;

        owner.showCard(selected);
    }
}
