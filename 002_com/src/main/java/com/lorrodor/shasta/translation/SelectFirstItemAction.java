package com.lorrodor.shasta.translation;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

/**
 * Action that selects the first item.
 */
class SelectFirstItemAction extends com.lorrodor.shasta.action.BaseAction {

    // Encoded string constants, decoded when the class is loaded.
    private static final String[] stringTable3 = new String[] {
        decode(""),
        decode("")
    };

    /** Translator object. */
    final QTranslator translator;

    /**
     * Constructor.
     * @param translator translator object
     */
    public SelectFirstItemAction(QTranslator translator) {
        super();
        this.translator = translator;
        super.setName(stringTable3[0]);
        KeyStroke keyStroke = KeyStroke.getKeyStroke(stringTable3[1]);
        setAccelerator(keyStroke);
    }

    /**
     * Invoked when an action occurs.
     * @param actionEvent action event
     */
    public void actionPerformed(ActionEvent actionEvent) {
        if (translator.entryList.getModel().getSize() == 0) {
            return;
        }
        translator.entryList.setSelectedIndex(0);
        translator.entryList.ensureIndexIsVisible(0);
    }

    /**
     * Returns true if the action can be performed in the given state.
     * @return true if the action can be performed
     */
    @Override
    public boolean isApplicable() {
        return translator.entryList.getModel().getSize() > 0 &&
                translator.entryList.getSelectedIndex() != 0;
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
                    key = 81;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
