/*
 * Listener that only asks the owning dialog to redraw its preview and leaves the page index
 * unchanged.
 */
package com.lorrodor.shasta.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction implements ActionListener
{
    final PrintSetupDialog owner;

    RefreshAction(PrintSetupDialog dialog ) {
        super();
        owner = dialog;
    }

    public void actionPerformed ( ActionEvent e ) {
        owner.refreshPreview();
    }
}
