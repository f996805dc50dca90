/*
 * Handles an action by reading the path text from the owning ValueDialog's value field, turning it
 * into a file URI and asking the shared BrowserLauncher to open that file's parent folder. Any
 * failure along the way is logged together with the path instead of being thrown.
 */
package com.lorrodor.shasta.quota;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.util.StringUtils;

class ParentFolderListener implements ActionListener {
    final ValueDialog owner;

    /**
     * Message prefix for the error log, built once by the static block when the class loads.
     */
    private static String prefix;

    // Reverses the XOR mask applied to the embedded string.
    static {
        char[] array = "".toCharArray();

        // Each character is XORed with one of five keys chosen by its index modulo 5, so index 5
        // reuses the key of index 0.
        for(int i = 0; i < array.length; ++i) {
            char key;
            switch(i % 5) {
                case 0:
                    key = '$';
                    break;
                case 1:
                    key = '\b';
                    break;
                case 2:
                    key = 'p';
                    break;
                case 3:
                    key = '\t';
                    break;
                default:
                    key = '\t';
            }

            array[i] = (char)(array[i] ^ key);
        }

        String text = new String(array);
        prefix = text.intern();
    }

    ParentFolderListener(ValueDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        // The field is read each time the action fires, so the current text is used and not a
        // value captured at construction.
        String path = ValueDialog.getValueField(owner).getText();

        try {
            // The text is encoded before parsing because java.net.URI rejects characters such as
            // raw spaces, and new File(URI) then accepts only an absolute file: URI.
            path = StringUtils.encodePath(path);
            URI uri = new URI(path);
            File file = new File(uri);
            // A root path has no parent, so this yields null and the toURL call below throws,
            // which the catch handles like any other failure.
            file = file.getParentFile();
            BrowserLauncher.getInstance().openUrl(file.toURL().toString());
        } catch (Exception e) {
            ValueDialog.getLogger().error(prefix + path, e);
        }

    }
}
