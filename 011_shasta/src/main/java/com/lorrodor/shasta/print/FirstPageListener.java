/*
 * On action, sets the owner dialog's page index to 0 through PageSetupDialog.setPageIndex, then
 * calls updatePreview so the preview uses the new index.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstPageListener implements ActionListener
{
    final PageSetupDialog owner;

    FirstPageListener(PageSetupDialog ps)
    {
        owner = ps;
    }

    public void actionPerformed(ActionEvent e)
    {
        PageSetupDialog.setPageIndex(owner, 0);
        owner.updatePreview();
    }
}
