/*
 * On action, sets the page index to getPageCount minus one, so five pages give index 4 and zero
 * pages give -1, then calls updatePreview.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LastPageListener implements ActionListener
{
    final PageSetupDialog owner;

    LastPageListener(PageSetupDialog ps)
    {
        owner = ps;
    }

    public void actionPerformed(ActionEvent e)
    {
        PageSetupDialog.setPageIndex(owner, PageSetupDialog.getPageCount(owner) - 1);
        owner.updatePreview();
    }
}
