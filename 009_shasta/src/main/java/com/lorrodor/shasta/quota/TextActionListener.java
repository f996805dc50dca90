package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens a URL.
 */
class TextActionListener implements ActionListener {

    /**
     * The parent dialog.
     */
    final ValueDialog owner;

    /**
     * Constructs a listener.
     *
     * @param owner the parent dialog.
     */
    TextActionListener(ValueDialog owner) {
        super();
        this.owner = owner;
    }

    /**
     * Opens the text of the dialog's value field.
     */
    public void actionPerformed(ActionEvent ev) {

        // Open the entered address
        String url = ValueDialog.getValueField(owner).getText();
        BrowserLauncher launcher = BrowserLauncher.getInstance();
        launcher.openUrl(url);
    }
}
