/*
 * Button listener that takes the text of the path settings panel's first field and passes it to
 * the shared browser launcher to open as a URL.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyTextListener implements ActionListener
{
    final PathSettingsPanel owner;

    CopyTextListener( PathSettingsPanel pathSettingsPanel )
    {
        this.owner = pathSettingsPanel;
    }

    public void actionPerformed( ActionEvent actionEvent )
    {
        String text = PathSettingsPanel.getFirstField( owner ).getText();
        BrowserLauncher.getInstance().openUrl( text );
    }
}
