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
        owner.setPageIndex(owner.getPageCount() - 1);
        owner.updatePreview();
    }
}
