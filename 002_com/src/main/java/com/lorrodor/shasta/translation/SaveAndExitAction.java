package com.lorrodor.shasta.translation;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Action that saves the current translation and exits.
 */
class SaveAndExitAction extends com.lorrodor.shasta.action3.BaseAction {

    // Encoded string constants, decoded when the class is loaded.
    private static final String[] stringTable2 = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /** Translator object. */
    final QTranslator translator;

    /**
     * Constructor.
     * @param translator translator object
     */
    public SaveAndExitAction(QTranslator translator) {
        super();
        this.translator = translator;
        super.setText(stringTable2[0]);
    }

    /**
     * Invoked when an action occurs.
     * @param ae action event
     */
    public void actionPerformed(ActionEvent ae) {
        translator.saveCurrentTranslation();
        if (!translator.checkUpdate()) {
            return;
        }
        if (translator.success) {
            StringBuffer sb = new StringBuffer();
            sb.append(stringTable2[1]);
            sb.append(translator.outFile.getAbsolutePath());
            sb.append(stringTable2[2]);
            sb.append(stringTable2[3]);
            JOptionPane.showMessageDialog(translator, sb.toString());
        }
        System.exit(0);
    }

    /**
     * Decodes a string with a repeating five-value XOR key.
     * @param s encoded string
     * @return the decoded, interned string
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
