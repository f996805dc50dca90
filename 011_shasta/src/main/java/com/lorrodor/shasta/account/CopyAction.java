/*
 * Button listener that reads the text of the owning credentials panel's first field and passes it
 * to the shared browser launcher, which opens it as a URL.
 */
package com.lorrodor.shasta.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrodor.shasta.app.BrowserLauncher;

class CopyAction
        implements ActionListener
{
    final CredentialsPanel owner;
    CopyAction(CredentialsPanel panel)
    {
        owner = panel;
    }


    public void actionPerformed(ActionEvent e)
    {
        String text = CredentialsPanel.getFirstField(owner).getText();
        BrowserLauncher.getInstance().openUrl(text);
    }
}
