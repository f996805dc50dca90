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
        owner.getEndPageField().setEnabled(false);
        owner.getStartPageField().setEnabled(false);
    }
}
