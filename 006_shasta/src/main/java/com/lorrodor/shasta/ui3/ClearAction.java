package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

/**
 * Opens the folder that holds the file named in the path field of a FileSelectPanel
 * (as 010 dialog4.OpenParentFolderListener does for the second button of its FilePathPanel).
 */
class ClearAction implements ActionListener {
    final FileSelectPanel owner;

    ClearAction(FileSelectPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String path = FileSelectPanel.getPathField(owner).getText();
        try {
            File parent = new File(new URI(StringUtils2.encodeSpaces(path))).getParentFile();
            BrowserLauncher.getInstance().openUrl(parent.toURI().toString());
        } catch (Exception e) {
            FileSelectPanel.getLogger().error(path, e);
        }
    }
}
