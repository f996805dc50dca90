/*
 * Action listener that disables both range fields of its PrintOptionsDialog2 owner, end field
 * first, whenever an action fires, without reading the event.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener4 implements ActionListener {
    final PrintOptionsDialog2 owner;

    DisableButtonsListener4(PrintOptionsDialog2 owner) {
        this.owner = owner;
    }

    /** 
    * Disables the range fields. 
    * @param event Ignored.
    */
    public void actionPerformed(ActionEvent event) {
        PrintOptionsDialog2.rangeEndFieldOf(owner).setEnabled(false);
        PrintOptionsDialog2.rangeStartFieldOf(owner).setEnabled(false);
    }

}
