/*
 * Action listener that, when fired, reads the current text of its FileSelectPanel's path field and
 * hands it to the BrowserLauncher singleton's openUrl.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrodor.shasta.app.BrowserLauncher;

class ClipboardCopyListener implements ActionListener  {
    final FileSelectPanel owner;

    ClipboardCopyListener(FileSelectPanel panel)
    {
        super();

        // save reference to parent
        this.owner = panel;
    }

    /**
     * The text is read at click time and passed on unchecked, so an empty or partly typed path
     * goes to openUrl as it stands.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        // get field text
        String text = FileSelectPanel.getPathField(this.owner).getText();

        // launch the entered path
        BrowserLauncher.getInstance().openUrl(text);
    }

}
