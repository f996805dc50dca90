package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextSubmitListener implements ActionListener
{
    final UrlPanel panel;

    TextSubmitListener( UrlPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
        // Pass the entered text on to the launcher.
        String text = UrlPanel.getUrlField( panel ).getText();
        BrowserLauncher.getInstance().open( text );
    }
}
