package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonDisableListener implements ActionListener
{
    final PageRangeDialog dialog;
    
    ButtonDisableListener(final PageRangeDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(final ActionEvent evt) {
        PageRangeDialog.getEndField(dialog).setEnabled(false);
        PageRangeDialog.getStartField(dialog).setEnabled(false);
    }
}
