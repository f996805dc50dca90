/*
 * On any action event, enables both the to and the from field of its SettingsPanel, reached
 * through SettingsPanel's static getToField and getFromField accessors; nothing here disables them
 * again.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerEnableListener implements ActionListener
{

    final SettingsPanel owner;

    OwnerEnableListener(SettingsPanel owner)
    {
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        SettingsPanel.getToField(owner).setEnabled(true);
        SettingsPanel.getFromField(owner).setEnabled(true);
    }

}
