/*
 * A shared action whose static initializer unmasks four key strings and then builds the single
 * instance. The keys supply the name, description and icon paths. Triggering the action logs the
 * run and calls the document manager's openDocument.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

public class SaveAction extends BaseAction {
    public static SaveAction instance;
    private static final String[] keys;

    static {
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            // strings are stored XOR-masked
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // Each character is XORed with a mask picked by its position modulo 5; for
                // example, position 7 falls in case 2 and uses mask 103.
                switch (i % 5) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            // Interning lets equal key strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        keys = decoded;
        // Created only after keys is set, because the constructor reads keys at indices 0 to 3.
        instance = new SaveAction();
    }

    protected SaveAction() {
        super(keys[0], keys[2]);
        setSmallIconFromPath(keys[3]);
        setDisabledIconFromPath(keys[1]);
    }

    /**
     * Executed when the action is triggered
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        DocumentManager.getInstance().openDocument();
    }
}
