/*
 * Action listener that, whenever it fires, disables the combo box returned by
 * ModeSelectPanel.getComboBox for the owning panel.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonDisabler implements ActionListener {

    final ModeSelectPanel owner;




    ButtonDisabler( ModeSelectPanel owner ) {
        this.owner = owner;
    }




    public void actionPerformed( ActionEvent e ) {
        ModeSelectPanel.getComboBox( owner ).setEnabled( false );
    }


}
