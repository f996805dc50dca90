package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.session.BrowserLauncher;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

/**
 * Opens the folder that holds the file named in the path field of a FilePathPanel
 * (as 010 dialog4.OpenParentFolderListener does for its FilePathPanel).
 */
class ClearAction implements ActionListener {

    final FilePathPanel owner;

    ClearAction(FilePathPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String path = FilePathPanel.getPathField(owner).getText();
        try {
            File parent = new File(new URI(StringUtils2.encodeSpaces(path))).getParentFile();
            BrowserLauncher.getInstance().openUrl(parent.toURI().toURL());
        } catch (Exception e) {
            FilePathPanel.getLogger().error(path, e);
        }
    }
}
