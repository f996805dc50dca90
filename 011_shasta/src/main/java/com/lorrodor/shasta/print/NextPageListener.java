/*
 * On action, calls PageSetupDialog.incrementPageIndex on the owner and then updatePreview, so the
 * preview follows the changed index.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextPageListener implements ActionListener
{
    final PageSetupDialog owner;

    NextPageListener(PageSetupDialog ps)
    {
        owner = ps;
    }

    public void actionPerformed(ActionEvent e)
    {
        PageSetupDialog.incrementPageIndex(owner);
        owner.updatePreview();
    }
}
