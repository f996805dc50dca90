/*
 * Button handler that reads the ResourceDialog path field as a URI, turns it into a local file and
 * asks BrowserLauncher to open that file's parent directory. A failure at any step is logged
 * together with the text instead of being passed up to the caller.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

class OpenParentListener implements ActionListener {
    final ResourceDialog owner;
    private static final String errorPrefix = decode("");

    OpenParentListener(ResourceDialog resourceDialog) {
        this.owner = resourceDialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        String text = ResourceDialog.getPathField(this.owner).getText();
        try {
            // The text goes through StringUtils2.encodeSpaces before parsing and is reassigned, so
            // the error log below shows the converted form.
            text = StringUtils2.encodeSpaces(text);
            URI uri = new URI(text);
            // new File(URI) accepts only an absolute, hierarchical file URI and throws
            // IllegalArgumentException otherwise; getParentFile returns null for a root, which
            // makes toURL throw NullPointerException.
            File file = new File(uri).getParentFile();
            BrowserLauncher.getInstance().open(file.toURL());
        }
        catch (Exception exception) {
            ResourceDialog.getLog().error(errorPrefix + text, exception);
        }
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int index = 0; length > index; ++index) {
            int value = chars[index];
            switch (index % 5) {
                case 0: {
                    chars[index] = (char) (value ^ 81);
                    break;
                }
                case 1: {
                    chars[index] = (char) (value ^ 10);
                    break;
                }
                case 2: {
                    chars[index] = (char) (value ^ 31);
                    break;
                }
                case 3: {
                    chars[index] = (char) (value ^ 60);
                    break;
                }
                default: {
                    chars[index] = (char) (value ^ 51);
                }
            }
        }
        return new String(chars).intern();
    }
}
