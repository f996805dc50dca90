/*
 * Forwards every action event it receives to its owning DurationDialog by calling
 * setTimeFieldsEnabled there, ignoring the event itself.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener 
{
    final DurationDialog        outer;

    
    DelegatingActionListener(final DurationDialog outer) {
        super();
        this.outer = outer;
    }

    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        this.outer.setTimeFieldsEnabled();
    }
}
