/*
 * On each action event, opens the text of the owning PathPanel's field, read through
 * PathPanel.fieldOf, as a URL through BrowserLauncher.
 */
package com.lorrodor.shasta.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubmitActionListener implements ActionListener {
    final PathPanel owner;

    SubmitActionListener(PathPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        String url = PathPanel.fieldOf(owner).getText();
        com.lorrodor.shasta.app.BrowserLauncher.getInstance().openUrl(url);
    }
}
