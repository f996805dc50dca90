/*
 * Action handler that sets the owner dialog's current page to its page count minus one, then calls
 * updatePreview; with a page count of 5 it passes 4.
 */
package com.lorrodor.shasta.printsetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DecrementPagesListener implements ActionListener
{
    final PrintSetupDialog owner;

    DecrementPagesListener(PrintSetupDialog o)
    {
        owner = o;
    }

@Override
public void actionPerformed(ActionEvent e)
{
    PrintSetupDialog.setCurrentPage(owner, PrintSetupDialog.getPageCount(owner) - 1);
    owner.updatePreview();
}
}
