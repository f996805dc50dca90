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
        if (! ToggleablePanel.checkBoxOf(owner).isSelected()) ToggleablePanel.textFieldOf(owner).setText("");
        ToggleablePanel.textFieldOf(owner).setEnabled(ToggleablePanel.checkBoxOf(owner).isSelected());
    }
}
