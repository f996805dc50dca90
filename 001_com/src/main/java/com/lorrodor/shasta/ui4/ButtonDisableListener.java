/*
 * Action listener that disables the start and end fields of the given input form each time its
 * action fires; nothing in this class enables them again.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonDisableListener implements ActionListener
{
    final InputForm dialog;
    
    ButtonDisableListener(final InputForm dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(final ActionEvent evt) {
        InputForm.getEndField(dialog).setEnabled(false);
        InputForm.getStartField(dialog).setEnabled(false);
    }
}
