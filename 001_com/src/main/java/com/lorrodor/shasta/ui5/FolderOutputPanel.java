/*
 * A capture panel whose content is an ImportPanel. BasePanel calls buildContent to create it, and
 * this class then answers sizing and file questions from it. createController returns a
 * ProjectCaptureTask bound to this panel, which can read getFiles, isSoundEnabled and getVolume.
 * The display name, resource keys and logger name are recovered by xorToString when the class
 * loads.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.settings.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public final class FolderOutputPanel extends BasePanel {

    private static Logger log;

    public static final String displayName;
    /**
     * Null until buildContent runs; isSizeLocked and getFiles dereference it, so they are only
     * usable after the content is built.
     */
    private ImportPanel folderPanel;

    private static final String[] labels;
    static {
        // labels[1] is an image key, labels[2] and labels[0] string keys passed to BasePanel, and
        // labels[3] the toString text.
        labels = new String[] { xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")) };
        displayName = xorToString(toXorChars(""));
        log = LoggerFactory.getLogger(xorToString(toXorChars("")));
    }

    public FolderOutputPanel() {
        super(displayName,
              QResourceManager.getInstance().getImage(labels[1]),
              QResourceManager.getInstance().getString(labels[2]),
              QResourceManager.getInstance().getString(labels[0]),
              false, true);
    }

    // panel controller methods

    @Override
    public void loadPreferences() {
        super.loadPreferences();
    }

    @Override
    public void savePreferences() {
        super.savePreferences();
    }

    @Override
    protected JPanel buildContent(DoubleButtonDialog dialog, int delay) {
        folderPanel = new ImportPanel(dialog);
        // Registers this panel as the ImportPanel's size provider.
        folderPanel.setSizeProvider(this);
        return folderPanel;
    }

    public CaptureTask createController() {
        return new ProjectCaptureTask(this);
    }

    @Override
    public boolean isSizeLocked() {
        // Locked only when the base panel reports locked and the import panel has pages; a base
        // answer of true with no pages gives false.
        if (!super.isSizeLocked()) {
            return false;
        }
        return folderPanel.hasPages();
    }

    // folder panel linker methods

    public File[] getFiles() {
        // Asks the import panel for page files matching the current size from getSize.
        return folderPanel.getPageFiles(getSize());
    }

    public boolean isSoundEnabled() {
        // Preferences are read on every call, so changed settings take effect without rebuilding
        // the panel.
        return Preferences.getInstance().isCheckEnabled();
    }

    public double getVolume() {
        return Preferences.getInstance().getTimeoutMillis();
    }

    // general accessor

    @Override
    public String toString() {
        return labels[3];
    }

    // encode or decode string literals

    private static char[] toXorChars(String text) {
        // Only a one-char array is changed, XORed with 0x12; other lengths pass through untouched.
        char[] a = text.toCharArray();
        if (a.length == 1) {
            a[0] ^= 0x12;
        }
        return a;
    }
    private static String xorToString(char[] a) {
        // Same position-modulo-5 XOR scheme as the other panels but with its own five keys, so
        // each class must recover its literals with its own routine.
        for (int i = 0, imax = a.length; i < imax; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0: {
                    c ^= 0x0e;
                    break;
                }
                case 1: {
                    c ^= 0x06;
                    break;
                }
                case 2: {
                    c ^= 0x26;
                    break;
                }
                case 3: {
                    c ^= 0x26;
                    break;
                }
                case 4: {
                    c ^= 0x12;
                    break;
                }
            }
            a[i] = c;
        }
        return (new String(a)).intern();
    }
}
