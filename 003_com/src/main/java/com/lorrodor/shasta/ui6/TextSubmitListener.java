/*
 * On each action, reads the current text of the panel's email field through CredentialsPanel's
 * static accessor and passes it, unchanged, to the shared BrowserLauncher's open method.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextSubmitListener implements ActionListener
{
    final CredentialsPanel panel;

    TextSubmitListener( CredentialsPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
        // Pass the entered text on to the launcher.
        String text = CredentialsPanel.getEmailField( panel ).getText();
        BrowserLauncher.getInstance().open( text );
    }
}
