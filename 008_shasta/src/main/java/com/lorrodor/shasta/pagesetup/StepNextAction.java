/*
 * Listener that lowers the owning dialog's page index by one through its static helper, then
 * redraws the preview to show that page.
 */
package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StepNextAction implements ActionListener
{
    final PrintSetupDialog owner;

    StepNextAction(PrintSetupDialog dialog) {
        super();
        owner = dialog;
    }

    public void actionPerformed ( ActionEvent e ) {
        PrintSetupDialog.decrementPageIndex(owner);
        owner.refreshPreview();
    }
}
