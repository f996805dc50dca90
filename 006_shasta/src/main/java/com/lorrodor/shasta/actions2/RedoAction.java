/*
 * Provides a single shared action that redoes the next step in the shared UndoHistory. It then
 * refreshes itself and UndoAction.INSTANCE, since a redo changes what each can do. Its name is
 * reset from the history's redo presentation name on every refresh.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.undo.UndoHistory;

import java.awt.event.ActionEvent;

public class RedoAction extends BaseAction {
    public static RedoAction INSTANCE;

    static {
        STRINGS = new String[] { decode(""), decode("") };
        RedoAction.INSTANCE = new RedoAction();
    }

    private RedoAction() {
        super(RedoAction.STRINGS[0], RedoAction.STRINGS[1]);
    }

    private static final String[] STRINGS;

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        // Each char is XORed with a key cycling by index mod 5 (75, 9, 20, 100, 57). The result is
        // interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        // When nothing can be redone, the redo is skipped, but both actions are still refreshed.
        if (UndoHistory.getInstance().canRedo())
        {
            UndoHistory.getInstance().redo();
        }
        updateState();
        UndoAction.INSTANCE.updateState();
    }

    @Override
    public void updateState() {
        super.updateState();
        // Runs after the base refresh on every update, so the label always follows the next step
        // that can be redone.
        setName(UndoHistory.getInstance().getRedoPresentationName());
    }

    @Override
    public boolean isApplicable() {
        return UndoHistory.getInstance().canRedo();
    }
}
