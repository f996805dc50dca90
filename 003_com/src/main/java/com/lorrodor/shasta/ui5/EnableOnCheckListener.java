/*
 * Keeps a custom-path text field enabled only while the owner's checkbox is selected, and clears
 * the field whenever an action finds the box unchecked.
 */
package com.lorrodor.shasta.ui5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableOnCheckListener implements ActionListener
{
    // parent
    final ToggleablePanel owner;
    
    EnableOnCheckListener(ToggleablePanel owner)
    {
        this.owner = owner;
    }
    
    // methods of ActionListener
    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Clearing on uncheck means a disabled field never keeps old text.
        if (! ToggleablePanel.getCustomPathBox(owner).isSelected()) ToggleablePanel.getCustomPathField(owner).setText("");
        ToggleablePanel.getCustomPathField(owner).setEnabled(ToggleablePanel.getCustomPathBox(owner).isSelected());
    }
}
