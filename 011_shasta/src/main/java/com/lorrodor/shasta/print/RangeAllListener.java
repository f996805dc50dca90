/*
 * On action, disables both the start-page and end-page fields of the owner dialog, the same effect
 * RangeSomeListener has.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RangeAllListener implements ActionListener
{
    final PageSetupDialog owner;

    RangeAllListener(PageSetupDialog ps)
    {
        owner = ps;
    }

    public void actionPerformed(ActionEvent e)
    {
        PageSetupDialog.getEndPageField(owner).setEnabled(false);
        PageSetupDialog.getStartPageField(owner).setEnabled(false);
    }
}
