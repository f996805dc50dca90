/*
 * Any action on an option control only calls the owner dialog's updatePreview and leaves the
 * fields and page index untouched.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionActionListener implements ActionListener
{
    final PageSetupDialog owner;

    OptionActionListener(PageSetupDialog ps)
    {
        owner = ps;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.updatePreview();
    }
}
