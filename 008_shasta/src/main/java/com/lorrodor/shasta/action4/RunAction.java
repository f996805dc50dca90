/*
 * Sends to the EventDispatcher the page that the active session's previousSelectable returns for
 * the current page. isApplicable enables the action only while editing is enabled, the
 * SoundManager is not switching, and that page exists. actionPerformed logs and goes straight to
 * beforeAction without checking applicability, so beforeAction looks the page up again and sends
 * nothing when it is null.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.sound.SoundManager;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;

/**
 * Passes the active model's target page for the current page to the event dispatcher.
 */
public class RunAction extends BaseAction {

    /**
     * Indices 0 and 1 go to the superclass constructor; 3 and 2 are the normal and disabled icon
     * paths.
     */
    private static final String[] encodedStrings = new String[] {decode(""),
            decode(""),
            decode(""),
            decode("")};

    static {
        // Placed after the array declaration, because the private constructor reads it.
        instance = new RunAction();
    }

    private RunAction() {
        super(encodedStrings[0], encodedStrings[1]);
        setSmallIconFromPath(encodedStrings[3]);
        setDisabledIconFromPath(encodedStrings[2]);
    }

    public void actionPerformed(ActionEvent e) {
        logExecution();
        beforeAction();
    }

    @Override
    public void beforeAction() {
        // The page is looked up at run time instead of being reused from isApplicable, so any
        // change since enabling is seen.
        Page page = getActiveSession().previousSelectable(getCurrentSettings());

        if (page != null) {
            // The action passes itself as the first argument, next to the page.
            EventDispatcher.getInstance().setValue(this, page);
        }
    }

    @Override
    public boolean isApplicable() {
        // The cheap checks come first, and previousSelectable is only asked when a current page
        // exists.
        if (isEditingEnabled() && !SoundManager.getInstance().isSwitching()) {
            Page page = getCurrentSettings();
            if (page != null && getActiveSession().previousSelectable(page) != null) {
                return true;
            }
        }
        return false;
    }

    // Strings are stored XOR-encoded with a five-value key
    private static String decode(String value) {
        // Each character is XORed with one of five keys by index mod 5; index 9 uses remainder 4,
        // key 126.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static RunAction instance;
}
