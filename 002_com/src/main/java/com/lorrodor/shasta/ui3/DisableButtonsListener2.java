/*
 * Action listener that disables both page range text fields of the owning PageRangePanel, reaching
 * them through its static accessors.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener2 implements ActionListener {
    final PageRangePanel owner;


    DisableButtonsListener2( PageRangePanel owner ) {
        this.owner = owner;
    }


    public void actionPerformed( ActionEvent event ) {
        PageRangePanel.getToField( owner ).setEnabled( false );
        PageRangePanel.getFromField( owner ).setEnabled( false );
    }

}
