/*
 * A settings page whose content is a CaptureView that uses this page as its size source. getFiles
 * asks that view for page files at this page's getSize() result, and isEnabled also requires the
 * view to have pages. getParent wraps the page in a new DocumentCreationAction on each call. The
 * check flag and the timeout are read from Preferences on every call.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.Preferences;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.io.File;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class FileSourcePage extends AbstractSettingsPanel {

    /**
     * Set only by createContent; getFiles and isEnabled dereference it, so they need createContent
     * to have run first.
     */
    private CaptureView panel;

    public static final String title;

    /**
     * Index 1 is the image key and indexes 0 and 2 are resource-string keys for the super
     * constructor; index 3 is returned by toString.
     */
    private static final String[] encodedStrings = new String[]{
            intern(toCharArrayXor("")),
            intern(toCharArrayXor("")),
            intern(toCharArrayXor("")),
            intern(toCharArrayXor(""))
    };

    static {
        // Assigned in a static block so it is ready before any constructor passes it to super.
        title = intern(toCharArrayXor(""));
    }

    public FileSourcePage() {
        super(title,
                QResourceManager.getInstance().getImage(encodedStrings[1]),
                QResourceManager.getInstance().getString(encodedStrings[0]),
                QResourceManager.getInstance().getString(encodedStrings[2]),
                false, true
        );
    }

    @Override
    public void activate() {
        super.activate();
    }

    @Override
    public void deactivate() {
        super.deactivate();
    }

    @Override
    protected JPanel createContent(TwoButtonDialog2 dialog, int maxWidth) {
        panel = new CaptureView(dialog);
        panel.setSizeSource(this);

        return panel;
    }

    public File[] getFiles() {
        return panel.getPageFiles(getSize());
    }

    public boolean isEnabledOption() {
        return Preferences.getInstance().isCheckEnabled();
    }

    public double getNumericOption() {
        // The timeout in milliseconds from Preferences, returned as a double.
        return Preferences.getInstance().getTimeoutMillis();
    }

    public Callback getParent() {
        return new DocumentCreationAction(this);
    }

    @Override
    public boolean isEnabled() {
        // A page disabled by the base class stays disabled even when the view has pages.
        if (!super.isEnabled()) return false;
        return panel.hasPages();
    }

    /**
     * Created at class load, under a name produced by intern.
     */
    private static Logger log = LoggerFactory.getLogger(intern(toCharArrayXor("")));

    @Override
    public String toString() {
        return encodedStrings[3];
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String intern(char[] s) {
        int[] key = {115, 47, 44, 10, 64};
        char[] chars = s;
        int l = chars.length;
        for (int i = 0; i < l; ++i) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character string has its char XORed with 0x40; others pass through unchanged.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x40);
        }
        return chars;
    }
}
