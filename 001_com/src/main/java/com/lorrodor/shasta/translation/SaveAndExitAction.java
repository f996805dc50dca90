/*
 * A Swing action that saves the translator's current translation and then stops if checkUpdate
 * returns false. Otherwise, when the translator's dirty flag is set, it shows a dialog naming the
 * translations file's absolute path, and it then ends the JVM.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Saves updated translation files, and then exits the program.
 */
final class SaveAndExitAction extends BaseAction {

    /**
     * Creates a new SaveAndExitAction.
     *
     * @param owner the owning translator.
     */
    public SaveAndExitAction(final QTranslator owner) {
        // The name comes from strings[0], which class initialization has already filled before any
        // constructor runs.
        super();
        this.translator = owner;
        setName(strings[0]);
    }

    /**
     * Action handler.
     */
    public void actionPerformed(ActionEvent e) {
        // Saving comes before the check, so the current edits are written even when checkUpdate
        // then stops the exit.
        translator.saveCurrentTranslation();
        if (!translator.checkUpdate()) {
            return;
        }
        // The message joins strings[2], the path, strings[3] and strings[1] in that order. The
        // dialog is modal, so the exit waits until it is closed.
        if (translator.dirty) {
            StringBuffer buf = new StringBuffer();
            buf.append(strings[2]);
            buf.append(translator.translationsFile.getAbsolutePath());
            buf.append(strings[3]);
            buf.append(strings[1]);
            JOptionPane.showMessageDialog(translator, buf.toString());
        }
        // Ends the whole JVM with status 0, closing every other open window as well.
        System.exit(0);
    }

    /**
     * Index 0 holds the action name; indexes 1 to 3 build the dialog text.
     */
    private static final String[] strings;
    
    static {
        final String[] values = new String[4];
        values[0] = decodeString("");
        values[1] = decodeString("");
        values[2] = decodeString("");
        values[3] = decodeString("");
        strings = values;
    }

    /**
     * Decodes a string that is stored in encoded form.
     */
    private static String decodeString(final String encoded) {
        // Same XOR scheme as in PropertyMerger but with its own five keys: index i uses the key
        // for i mod 5.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * The owning translator, whose save, checkUpdate, dirty flag and translationsFile the handler
     * uses.
     */
    private final QTranslator translator;
}
