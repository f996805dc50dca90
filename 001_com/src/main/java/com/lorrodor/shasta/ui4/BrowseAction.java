/*
 * Opens the current text of the host panel's path field through the shared BrowserLauncher when
 * the action fires.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.session.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseAction implements ActionListener {
    final FilePathPanel host;
    
    BrowseAction(FilePathPanel host) {
        this.host = host;
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // The field is read at click time, so the most recently typed value is the one opened.
        String value = FilePathPanel.getPathField(host).getText();
        BrowserLauncher.getInstance().openInBrowser(value);
    }
}
