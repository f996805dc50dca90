/*
 * An action that closes the application. It first saves the current translation and lets the
 * translator cancel the exit through checkUpdate. When a translations file is loaded, it shows a
 * message containing that file's absolute path, and then it calls System.exit(0).
 */
package com.lorrodor.shasta.translation;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import com.lorrodor.shasta.action.BaseAction;

class ExitAction extends BaseAction {

    final QTranslator translator;

    /**
     * Index 0 is the action name. Indexes 2, 3 and 1 are joined, in that order, around the file
     * path to form the exit message.
     */
    private static final String[] strings;

    static {
        // The label and messages are stored XOR-encoded with a five-value key.
        String[] dest = { "", "", "", "" };
        for (int n = 0; n < dest.length; n++) {
            char[] local = dest[n].toCharArray();
            for (int index = 0; local.length > index; index++) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 62;
                    break;
                }
                local[index] = (char) (local[index] ^ key);
            }
            dest[n] = new String(local).intern();
        }
        strings = dest;
    }

    public ExitAction(QTranslator translator) {
        super();
        this.translator = translator;
        setName(strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        translator.saveCurrentTranslation();
        // A false result from checkUpdate cancels the exit and leaves the application running.
        if (!translator.checkUpdate()) {
            return;
        }
        if (translator.loaded) {
            StringBuffer sb = new StringBuffer();
            sb.append(strings[2]);
            sb.append(translator.translationsFile.getAbsolutePath());
            sb.append(strings[3]);
            sb.append(strings[1]);
            String message = sb.toString();
            // The dialog is modal, so the exit waits until the user dismisses it. The translator
            // serves as the dialog's parent component.
            JOptionPane.showMessageDialog(translator, message);
        }
        System.exit(0);
    }

}
