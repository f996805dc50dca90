/*
 * Listener that moves the owning print setup dialog's preview to its final page, then redraws the
 * preview.
 */
package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DecrementAction implements ActionListener
{
    final PrintSetupDialog owner;

    DecrementAction(PrintSetupDialog dialog) {
        super();
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e) 
    {
        // Jump to the last page
    	PrintSetupDialog.setPageIndex(owner, PrintSetupDialog.getPageCount(owner) - 1);
        owner.refreshPreview();
    }
}
