/*
 * Listener that raises the owning dialog's page index by one through its static helper, then
 * redraws the preview to show that page.
 */
package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StepPrevAction implements ActionListener
{
    final PrintSetupDialog owner;

    StepPrevAction(PrintSetupDialog dialog)
    {
        super();
        owner = dialog;
    }

    public void actionPerformed ( ActionEvent e )
    {
    	PrintSetupDialog.incrementPageIndex(owner);
        owner.refreshPreview();
    }
}
