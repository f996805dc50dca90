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
        owner.getEndPageField().setEnabled(true);
        owner.getStartPageField().setEnabled(true);
    }
}
