package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

/**
 * A filtering action to show state 2 translations.
 */
class FilterStateTwoAction extends BaseAction  {
    /** Owning translator. */
    final QTranslator translator;

    /**
     * Create new action.
     *
     * @param newTranslator owning translator
     */
    public FilterStateTwoAction(QTranslator newTranslator) {
        super();
        this.translator = newTranslator;
        setName(strings);
    }

    /**
     * Show all translations with state 2.
     *
     * @param actionEvent action that generated this event
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        TranslationEntry entry;
        int index;
        DefaultListModel model;

        translator.entryList.removeAll();
        model = new DefaultListModel();

        // add all with state 2 to the list
        for (index = 0; index < translator.entries.size();
             index++) {

            entry = translator.entries.
                                        get(index);
            if (entry.getStatus() == 2) {  // which state
                model.addElement(entry);
            }
        }

        translator.entryList.setModel(model);
        if (model.size() > 0) {
            translator.entryList.setSelectedIndex(0);
            translator.entryList.ensureIndexIsVisible(0);
        }
        else {
            translator.selectTranslation(null);  // nothing to show
        }
    }

    /**
     * Return true if at least one translation found.
     *
     * @return true unless empty
     */
    @Override
    public boolean isApplicable() {
        return ((translator.entries != null) &&
                (translator.entries.size() > 0));
    }

    /** Label. */
    private static final String strings = decode("");

    /**
     * Unmask a stored string; strings are kept XOR-masked with a five-value key.
     *
     * @param encoded masked text
     * @return plain text
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
