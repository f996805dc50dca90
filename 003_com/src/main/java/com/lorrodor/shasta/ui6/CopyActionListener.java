/*
 * Handles the location dialog's copy button by reading its path field at click time and asking the
 * shared BrowserLauncher to open that text as a URL.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyActionListener implements ActionListener {
    
    final LocationDialog dialog;
        
    CopyActionListener(LocationDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String path = LocationDialog.getPathField(dialog).getText();
        BrowserLauncher.getInstance().openUrl(path);
    }
    
}
