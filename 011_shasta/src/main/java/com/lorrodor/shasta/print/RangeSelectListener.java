/*
 * On action, enables both the start-page and end-page fields of the owner dialog; it is the only
 * listener here that turns them on.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RangeSelectListener implements ActionListener
{
    final PageSetupDialog owner;

    RangeSelectListener(PageSetupDialog ps)
    {
        owner = ps;
    }

    public void actionPerformed(ActionEvent e)
    {
        PageSetupDialog.getEndPageField(owner).setEnabled(true);
        PageSetupDialog.getStartPageField(owner).setEnabled(true);
    }
}
