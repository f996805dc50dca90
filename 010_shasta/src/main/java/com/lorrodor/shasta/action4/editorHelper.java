/*
 * Shared action that adds a word to the spell checker's user dictionary, then asks the selected
 * rich-text viewlet to recompute its layout. setItemName has to run first: it stores the word and
 * sets the display name by formatting the fixed resource key with that word.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellChecker;

import java.awt.event.ActionEvent;

public class editorHelper extends ShastaAction {
    String key = null;
    /**
     * resourceKey is declared before instance, so static setup decodes it before the constructor
     * passes it to super; swapping the two lines would pass null.
     */
    private static final String resourceKey = decode("");
    public static editorHelper instance = new editorHelper();

    public editorHelper() {
        super(resourceKey, null);
    }

    // Reverses the XOR obfuscation of a string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 3;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public void setItemName(String name) {
        key = name;
        String message = QResourceManager.getInstance().getFormattedString(resourceKey, name);
        setName(message);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        // If setItemName was never called, key is still null when it reaches addUserWord.
        SpellChecker.getInstance().addUserWord(key);
        RichTextViewlet diagram = getSelected();
        // The dictionary is updated whether or not a viewlet is selected; only the relayout
        // depends on the selection.
        if (diagram != null) {
            diagram.relayout();
        }
    }
}
