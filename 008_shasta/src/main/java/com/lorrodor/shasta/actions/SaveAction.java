/*
 * Saves the active document through the DocumentManager singleton. Saving is allowed only when a
 * document is open and not read-only. The constructor arguments and icon paths come from a string
 * table that is unmasked when the class loads. The single shared instance is built right after
 * that table.
 */
package com.lorrodor.shasta.actions;

import java.awt.event.ActionEvent;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;

/**
 * Command to save active document.
 */
public class SaveAction extends BaseAction {

    public static SaveAction instance;

    private SaveAction() {
        super(strings32[1], strings32[2]);
        setSmallIconFromPath(strings32[0]);
        setDisabledIconFromPath(strings32[3]);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // The applicability test is repeated here, so the save never runs without an open,
        // writable document, even when the action is invoked directly.
        logExecution();
        if (!isApplicable())
            return;
        DocumentManager.getInstance().saveDocument(null, false);
    }

    @Override
    public boolean isApplicable() {
        // Null means no document is active; read-only documents are turned away as well.
        DocumentItem doc = DocumentManager.getInstance().getDocument();
        if (doc == null)
            return false;
        if (doc.isReadOnly())
            return false;
        return true;
    }

    private static final String[] strings32;
    static {
        final String[] strings = new String[4];
        strings[0] = unscrambleString("");
        strings[1] = unscrambleString("");
        strings[2] = unscrambleString("");
        strings[3] = unscrambleString("");
        strings32 = strings;
        // This must come after strings32 is assigned, because the constructor reads from it;
        // creating the instance earlier would fail with a NullPointerException.
        instance = new SaveAction();
    }

    // strings are stored XOR-masked with a repeating five-value key
    private static String unscrambleString(String scrambled) {
        char[] fancy = scrambled.toCharArray();
        // Each char is XORed with the mask chosen by its index mod 5, so applying the same key a
        // second time gives back the input.
        for (int idx = 0, len = fancy.length; idx < len; idx++) {
            int mask;
            switch (idx % 5) {
            case 0:
                mask = 119;
                break;
            case 1:
                mask = 21;
                break;
            case 2:
                mask = 112;
                break;
            case 3:
                mask = 109;
                break;
            default:
                mask = 120;
                break;
            }
            fancy[idx] = (char)(fancy[idx] ^ mask);
        }
        return (new String(fancy)).intern();
    }
}
