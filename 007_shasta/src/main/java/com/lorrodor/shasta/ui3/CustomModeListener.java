package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the owner's position combo box when the custom mode radio button is chosen;
 * the counterpart of ButtonDisabler.
 */
class CustomModeListener implements ActionListener {
    final ModeSelectPanel owner;

    CustomModeListener( ModeSelectPanel owner ) {
        this.owner = owner;
    }

    public void actionPerformed( ActionEvent e ) {
        ModeSelectPanel.getComboBox( owner ).setEnabled( true );
    }
}
