/*
 * Opens an OptionGroup dialog loaded with the active view and, if the user confirms it, reports
 * the active session as updated to the document manager. The single instance is created in the
 * static initializer. The dialog is a static field, so one window is shared and is reloaded on
 * every run. The decoded strings feed the constructor's name, tooltip and icons.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui6.OptionGroup;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;

/**
 * This action opens the panel dialog for the active view and marks the active model
 * as modified when the dialog is confirmed.
 *
 * @see DocumentManager
 */
public class OpenDialogAction extends BaseAction {

    public static OpenDialogAction instance;

    /**
     * Indices 4 and 2 go to the superclass constructor, 3 is placed between the name and the
     * key-stroke text in the tooltip, and 1 and 0 are the icon paths.
     */
    private static final String[] encodedStrings = new String[] {decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")};

    static {
        // encodedStrings is declared above, so it is already filled when the constructor reads it;
        // moved below this block it would still be null.
        instance = new OpenDialogAction();
    }

    protected OpenDialogAction() {
        super(encodedStrings[4], encodedStrings[2]);
        // The accelerator is read here, so it has to be set by the superclass constructor for the
        // tooltip to show it.
        setShortDescription(getName4()
                + encodedStrings[3]
                + StringUtils2.describeKeyStroke(getAccelerator()));
        setSmallIconFromPath(encodedStrings[1]);
        setDisabledIconFromPath(encodedStrings[0]);
    }

    public void actionPerformed(ActionEvent e) {
        logExecution();
        // Checks isEnabled, not isApplicable, before doing anything.
        if (!isEnabled())
            return;
        if (dialog == null)
            dialog = new OptionGroup(AppConfig.getInstance().getFrame(), true);
        // Reloading before each show makes the shared dialog reflect the view that is active for
        // this run.
        dialog.load(getActiveView());
        // A false result from the dialog leaves the session unreported.
        if (!dialog.showModal())
            return;
        DocumentManager.getInstance().notifyUpdated(getActiveSession());
    }

    @Override
    public boolean isApplicable() {
        return getActiveView() != null;
    }

    // Strings are stored XOR-encoded with a five-value key
    private static String decode(String value) {
        // Each character is XORed with one of five keys picked by index mod 5; index 6 uses
        // remainder 1, key 9.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static OptionGroup dialog;
}
