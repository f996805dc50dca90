/*
 * Listener that returns the owning dialog's preview to the first page by setting index 0, then
 * redraws the preview.
 */
package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetAction implements ActionListener
{
    final PrintSetupDialog owner;

    ResetAction(PrintSetupDialog dialog) {
        super();
        owner = dialog;
    }

    public void actionPerformed ( ActionEvent e ) {
    	PrintSetupDialog.setPageIndex(owner, 0);
        owner.refreshPreview();
    }
}
