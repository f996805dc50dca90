/*
 * When the host dialog's item combo fires an action, reads the selected Property and switches the
 * host's card layout to the options card registered under that property's name.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CardSwitchListener
    implements ActionListener
{

    final ItemChooserDialog host;

    CardSwitchListener(final ItemChooserDialog host)
    {
        this.host = host;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        final Property selected = (Property) ItemChooserDialog.getItemCombo(this.host).getSelectedItem();
        ItemChooserDialog.getLayout(this.host).show(ItemChooserDialog.getOptionsPanel(this.host), selected.getName());
    }
}
