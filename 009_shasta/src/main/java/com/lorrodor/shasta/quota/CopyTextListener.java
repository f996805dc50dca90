/*
 * Opens the text of the dialog's source field as a URL through BrowserLauncher when the action
 * fires.
 */
package com.lorrodor.shasta.quota;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrodor.shasta.app.BrowserLauncher;

class CopyTextListener implements ActionListener
{
    final SourceTargetDialog dialog ;

    CopyTextListener(SourceTargetDialog dialog)
    {
        this.dialog = dialog ;
    }

    public void actionPerformed(ActionEvent event)
    {
        // Reads the field through the static accessor on SourceTargetDialog, at the moment of the
        // click.
        String url = SourceTargetDialog.getSourceField(dialog).getText() ;
        BrowserLauncher.getInstance().openUrl(url) ;    
    }
}
