/*
 * Action handler that moves its owner PrintSetupDialog forward one page through
 * incrementCurrentPage, then calls updatePreview so the preview shows the new page.
 */
package com.lorrodor.shasta.printsetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyLayoutListener implements ActionListener
{
    final PrintSetupDialog owner;

    ApplyLayoutListener(PrintSetupDialog o)
    {
        owner = o;
    }

@Override
public void actionPerformed(ActionEvent e)
{
    PrintSetupDialog.incrementCurrentPage(owner);
    owner.updatePreview();
}
}
