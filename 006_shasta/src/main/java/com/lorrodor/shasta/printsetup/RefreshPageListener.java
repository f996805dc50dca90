/*
 * Action handler that only asks the owner dialog to update its preview, leaving the current page
 * and the spinners as they are.
 */
package com.lorrodor.shasta.printsetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshPageListener implements ActionListener
{
    final PrintSetupDialog owner;

    RefreshPageListener(PrintSetupDialog o)
    {
        owner = o;
    }

@Override
public void actionPerformed(ActionEvent e)
{
    owner.updatePreview();
}
}
