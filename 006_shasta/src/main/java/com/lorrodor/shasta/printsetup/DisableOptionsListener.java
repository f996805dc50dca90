/*
 * Action handler that turns off the owner dialog's end-page and start-page spinners, doing the
 * same as DisableControlsListener; the preview is not updated.
 */
package com.lorrodor.shasta.printsetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableOptionsListener implements ActionListener
{
    final PrintSetupDialog owner;

    DisableOptionsListener(PrintSetupDialog o)
    {
        owner = o;
    }

@Override
public void actionPerformed(ActionEvent e)
{
    PrintSetupDialog.getEndPageSpinner(owner).setEnabled(false);
    PrintSetupDialog.getStartPageSpinner(owner).setEnabled(false);    
}
}
