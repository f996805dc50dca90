/*
 * Quits the application. It first stores the current edit through the frame, then lets checkUpdate
 * cancel the quit. If the frame records a completed save, it shows a dialog with the absolute path
 * of the properties folder. It then ends the JVM with status 0.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

class QuitAction extends BaseAction {
    private final QTranslator translator;

    public QuitAction(QTranslator translatorFrame) {
        super();
        this.translator = translatorFrame;
        this.setName(strings[3]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The pending edit is stored first so that checkUpdate judges the latest state.
        translator.saveCurrentTranslation();

        // A false result cancels the quit and the application keeps running.
        if (!translator.checkUpdate())
            return;

        // tell the user where the saved files are
        if (translator.saved) {
            // The message is table entry 2, then the absolute path, then entries 0 and 1.
            StringBuffer buffer = new StringBuffer();
            buffer.append(strings[2]);
            buffer.append(translator.propertiesPath.getAbsolutePath());
            buffer.append(strings[0]);
            buffer.append(strings[1]);
            JOptionPane.showMessageDialog(translator, buffer.toString());
        }

        // This stops the whole JVM, not just this window.
        System.exit(0);
    }

    private final static String[] strings;

    static {
        // decode the obfuscated string table
        String[] clearStrings = {
                "",
                "",
                "",
                "",
        };
        int length = clearStrings.length;
        strings = new String[length];
        // Built once at class load; the constructor reads index 3 for the action name.
        for (int i = 0; i < length; i++) {
            char[] chars = clearStrings[i].toCharArray();
            int length2 = chars.length;
            for (int k = 0; k < length2; k++)
                chars[k] ^= "l@V4U".charAt(k % 5);
            strings[i] = new String(chars).intern();
        }
    }// static

}
