package com.lorrodor.shasta.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionToggleListener implements ActionListener {

    final OptionPanel owner;

    OptionToggleListener(OptionPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        OptionPanel.setToggleState( owner, OptionPanel.getToggleButton( owner ).isSelected() );
    }
}
