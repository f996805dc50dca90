/*
 * Opens the folder containing the location dialog's path: the text is encoded, parsed as a URI and
 * turned into a File, and that file's parent is handed to BrowserLauncher as a URL.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.net.URL;

final class OpenFolderListener implements ActionListener {
    
    final LocationDialog dialog;
        
    private static final String errorPrefix = "";
    
    OpenFolderListener(LocationDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String path = LocationDialog.getPathField(dialog).getText();
        try {
            path = TextUtils.encodePath(path);
            URI uri = new URI(path);
            // new File(URI) accepts only absolute, hierarchical file URIs and throws
            // IllegalArgumentException otherwise; a root path yields a null parent, which fails at
            // toURL.
            File file = (new File(uri)).getParentFile();
            URL url = file.toURL();
            BrowserLauncher.getInstance().openLocation(url);
        } catch (Exception ex) {
            // Any failure is only logged; path holds the encoded text if encoding succeeded before
            // the error.
            LocationDialog.getLogger().error(errorPrefix + path, ex);
        }
    }
    
}
