/*
 * Forwards an action event to ImportDialog.showFileChooser for the owning dialog, ignoring the
 * event itself.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegate implements ActionListener {
    final ImportDialog owner;


    ActionDelegate( ImportDialog owner ) {
        this.owner = owner;
    }


    public void actionPerformed( ActionEvent event ) {
        ImportDialog.showFileChooser( this.owner );
    }


}
