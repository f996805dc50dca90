/*
 * On an action, turns the owner InputPanel's path text into a file URI, takes the parent directory
 * of that file and asks BrowserLauncher to open it. Any failure along the way is logged together
 * with the path text instead of being thrown.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.config.BrowserLauncher;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

class OpenParentFolderListener implements ActionListener {
    final InputPanel owner;
    private static final String logPrefix;

    static {
        logPrefix = decode("");
    }

    OpenParentFolderListener(InputPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String str = InputPanel.getPathField(this.owner).getText();
        // Every failure below ends in the catch block and nothing is opened: a malformed or
        // non-file URI, or a file with no parent, where getParentFile returns null.
        try {
            // str is reassigned here, so once this call succeeds the logged value is the encoded
            // form.
            str = StringUtils2.encodeSpaces(str);
            URI uri = new URI(str);
            // new File(URI) accepts only an absolute, hierarchical file: URI; any other form
            // throws IllegalArgumentException.
            File file = (new File(uri)).getParentFile();
            BrowserLauncher.getInstance().open(file.toURL());
        } catch (Exception ex) {
            InputPanel.getLogger().error(logPrefix + str, ex);
        }
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 99; break;
                case 1: key = 126; break;
                case 2: key = 44; break;
                case 3: key = 8; break;
                default: key = 8;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return (new String(chars)).intern();
    }
}
