/*
 * Action handler that moves its owner PrintSetupDialog back one page through decrementCurrentPage,
 * then calls updatePreview so the preview shows the new page.
 */
package com.lorrodor.shasta.printsetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyOptionsListener implements ActionListener
{
    final PrintSetupDialog owner;

    ApplyOptionsListener(PrintSetupDialog o)
    {
        owner = o;
    }

@Override
public void actionPerformed(ActionEvent e)
{
    PrintSetupDialog.decrementCurrentPage(owner);
    owner.updatePreview();
}
}
