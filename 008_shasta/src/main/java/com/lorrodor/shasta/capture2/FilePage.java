/*
 * Capture page that wraps a FileListPanel and saves two of its values in PreferenceStore: an int
 * value (default 2000) and a boolean option (default true). Their keys join a fixed prefix, the
 * page name and a suffix, so differently named pages keep separate settings. buildContent creates
 * the panel, so it must run before load, save or any getter, since panel is null until then.
 * createPresenter hands the page to an ImageImporter, which can read the files, option and value
 * through the public getters. Resource keys and the page id are built once in the static
 * initializer by an XOR transform of character arrays.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.ui.menu.PageAction;

import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogHelper;

import java.io.File;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class FilePage extends AbstractCapturePanel {

    private static Logger log;

    /**
     * Identifier passed first to the superclass constructor; assigned in the static initializer.
     */
    public static final String pageId;

    private FileListPanel panel;

    public FilePage() {
        // The static initializer has already built pageId and strings before this runs; entries 2,
        // 3, 1 and 0 serve as resource keys for the image and three texts.
        super(
                pageId,
                QResourceManager.getInstance().getImage(strings[2]),
                QResourceManager.getInstance().getString(strings[3]),
                QResourceManager.getInstance().getString(strings[1]),
                QResourceManager.getInstance().getString(strings[0]),
                false,
                true
        );

        return;
    }

    ///////////////////////////////////////////////////////////////

    @Override
    public void load() {
        // Base state is restored before the panel values are applied.
        super.load();
        // The key is strings[4] + getName() + strings[5]; 2000 is used when nothing is stored yet.
        this.panel.setValue(PreferenceStore.getInstance().getIntOrDefault(strings[4] + this.getName() + strings[5], 2000));
        this.panel.setOption(PreferenceStore.getInstance().getBooleanOrDefault(strings[4] + this.getName() + strings[6], true));
        return;
    }

    @Override
    public void save() {
        super.save();
        // getValue returns a double, so the cast truncates: 1500.7 is stored as 1500 and load
        // reads back the int.
        PreferenceStore.getInstance().setInt(strings[4] + this.getName() + strings[5], (int) this.panel.getValue());
        PreferenceStore.getInstance().setBoolean(strings[4] + this.getName() + strings[6], this.panel.isOption());
        return;
    }

    @Override
    protected JPanel buildContent(TwoButtonDialog dialog, int index) {
        // A new panel replaces any earlier one on each call; setPage lets the panel reach back to
        // this page.
        this.panel = new FileListPanel(dialog);
        this.panel.setPage(this);
        return this.panel;
    }

    ///////////////////////////////////////////////////////////////

    public File[] getFiles() {
        // Passes the page context so the panel can resolve its files against it.
        return (this.panel.getFiles(getContext()));
    }

    public boolean isOption() {
        return (this.panel.isOption());
    }

    public double getValue() {
        return (this.panel.getValue());
    }

    @Override
    public PageAction createPresenter() {
        return (new ImageImporter(this));
    }

    @Override
    public boolean isAutoSize() {

        // Auto-sizing needs both the base page's consent and a complete panel; a false base result
        // returns before the panel is consulted.
        if ((super.isAutoSize()) ^ true) {
            return false;
        }

        return (this.panel.isComplete());
    }

    @Override
    public String toString() {
        // Fixed display text, used wherever the page appears as a string, such as in a list.
        return strings[7];
    }

    private static final String[] strings;

    static {
        pageId = decodeChars(toXorChars(""));

        String[] decoded = new String[8];
        String[] encoded = {"", "", "", "", "", "", "", ""};
        for (int index = 0; encoded.length > index; index = index + 1) {
            decoded[index] = decodeChars(toXorChars(encoded[index]));
        }
        strings = decoded;

        log = LogHelper.getLogger(decodeChars(toXorChars("")));
    }

    /**
     * A one-character string gets an extra XOR with 123 before decodeChars runs; empty and longer
     * strings pass through unchanged.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) ((int) chars[0] ^ 123);
        }

        return chars;
    }

    /**
     * XORs each character with a key chosen by position modulo 5, so the five keys repeat: a
     * 7-character array uses the keys for positions 0 to 4, then those for 0 and 1 again. The
     * array is changed in place, and the result is interned so equal strings share one instance.
     */
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        for (int position = 0; length > position; position = position + 1) {
            char current = chars[position];
            int key;
            switch (position % 5) {
                case 0: {
                    key = 69;
                }
                break;
                case 1: {
                    key = 89;
                }
                break;
                case 2: {
                    key = 64;
                }
                break;
                case 3: {
                    key = 31;
                }
                break;
                // Covers position % 5 == 4.
                default: {
                    key = 123;
                }
            }
            chars[position] = (char) ((int) current ^ key);
        }

        return new String(chars).intern();

    }

}
