/*
 * Action handler that sets the owner dialog's current page to 0, then calls updatePreview so the
 * preview is redrawn for that page.
 */
package com.lorrodor.shasta.printsetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetModeListener implements ActionListener
{
    final PrintSetupDialog owner;

    ResetModeListener(PrintSetupDialog o)
    {
        owner = o;
    }

@Override
public void actionPerformed(ActionEvent e)
{
    PrintSetupDialog.setCurrentPage(owner, 0);
    owner.updatePreview();
}
}
