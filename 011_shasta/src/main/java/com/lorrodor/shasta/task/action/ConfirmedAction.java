/*
 * Action that opens an editor for a new ConnectionEntry and, if the editor reports success, starts
 * publishing through it and saves the item registry. The static initializer builds the three
 * display strings by XOR-ing each character with a key that repeats every five positions. Only
 * after strings is assigned does it create the shared instance, because the constructor reads that
 * array.
 */
package com.lorrodor.shasta.task.action;

import com.lorrodor.shasta.account.ConnectionEntry;
import com.lorrodor.shasta.account.ItemRegistry;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.base.BaseAction;

import java.awt.event.ActionEvent;

public class ConfirmedAction extends BaseAction {
    public static final ConfirmedAction INSTANCE;
    /**
     * Index 0 holds the action name, 1 the icon key and 2 the tooltip, which is a different order
     * from AddFolderAction.
     */
    private static String strings[];

    static {
        // decodes the action texts
        String[] decoded = new String[3];
        // Each of the three blocks uses the same key cycle 22, 118, 46, 124, 36; for example
        // character 6 uses key 118 because 6 % 5 = 1.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[0] = new String(chars).intern();
        char[] chars1 = "".toCharArray();
        for (int i = 0; i < chars1.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars1[i] = (char) (chars1[i] ^ key);
        }
        decoded[1] = new String(chars1).intern();
        char[] chars2 = "".toCharArray();
        for (int i = 0; i < chars2.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars2[i] = (char) (chars2[i] ^ key);
        }
        decoded[2] = new String(chars2).intern();
        strings = decoded;
        // This must follow the assignment to strings, or the constructor would index a null array
        // and throw a NullPointerException during class initialization.
        INSTANCE = new ConfirmedAction();
    }

    public ConfirmedAction() {
        super(strings[0]);
        setIcon(strings[1]);
        setToolTip(strings[2]);
    }

    public void actionPerformed(ActionEvent actionevent) {
        ConnectionEntry connectionentry = new ConnectionEntry();
        // When edit returns false, the new entry is discarded and nothing is published or saved.
        if (connectionentry.edit(Application.getInstance().getFrame())) {
            ItemRegistry.getInstance().startPublish(connectionentry);
            ItemRegistry.getInstance().save();
        }
    }
}
