/*
 * Action handler that re-enables the owner dialog's end-page and start-page spinners, reversing
 * DisableControlsListener or DisableOptionsListener; the preview is not refreshed.
 */
package com.lorrodor.shasta.printsetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableControlsListener implements ActionListener
{
    final PrintSetupDialog owner;

    EnableControlsListener(PrintSetupDialog o)
    {
        owner = o;
    }

@Override
public void actionPerformed(ActionEvent e)
{
    PrintSetupDialog.getEndPageSpinner(owner).setEnabled(true);
    PrintSetupDialog.getStartPageSpinner(owner).setEnabled(true);
}
}
