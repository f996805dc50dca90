/*
 * On action, calls PageSetupDialog.decrementPageIndex on the owner and then updatePreview, so the
 * preview follows the changed index.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousPageListener implements ActionListener
{
    final PageSetupDialog owner;

    PreviousPageListener(PageSetupDialog ps)
    {
        owner = ps;
    }

    public void actionPerformed(ActionEvent e)
    {
        PageSetupDialog.decrementPageIndex(owner);
        owner.updatePreview();
    }
}
