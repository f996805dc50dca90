/*
 * On an action event, reads the text of a FilePathPanel's path field and passes it unchanged to
 * the shared BrowserLauncher's openUrl. This class does no checking or conversion of the text.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubmitTextListener implements ActionListener {
    final FilePathPanel owner;

    SubmitTextListener(FilePathPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String url = FilePathPanel.getPathField(owner).getText();

        BrowserLauncher.getInstance().openUrl(url);
    }
}
