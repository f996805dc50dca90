/*
 * Provides a single shared action that shows the application's modal preferences dialog,
 * optionally on a named tab. The preference store is saved when the dialog's showModal returns
 * true. One dialog object is built on first use and reused for every later opening.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.preferences.PreferencesDialog;

import java.awt.event.ActionEvent;

public class PreferencesAction extends BaseAction {
    private static final String STRINGS;
    public static PreferencesAction INSTANCE;
    /**
     * Null until the first openPage call, then kept and reused, so the dialog's state carries over
     * between openings.
     */
    private PreferencesDialog preferences;

    static {
        STRINGS = decode("");
        INSTANCE = new PreferencesAction();
    }

    private PreferencesAction() {
        super(STRINGS, null);
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        // Each char is XORed with a key cycling by index mod 5 (9, 64, 12, 95, 120). The result is
        // interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        if (!this.isApplicable()) {
            return;
        }
        this.open();
    }

    public void open() {
        this.openPage(null);
    }

    /**
     * A null page leaves the dialog on whatever tab it already shows, and any other value is
     * passed to selectTab. Saving happens only when showModal returns true.
     */
    public void openPage(String page) {
        if (this.preferences == null) {
            this.preferences = new PreferencesDialog(Application.getInstance().getFrame(), true);
        }
        if (page != null) {
            this.preferences.selectTab(page);
        }
        if (this.preferences.showModal()) {
            PreferenceStore.getInstance().save();
        }
    }
}
