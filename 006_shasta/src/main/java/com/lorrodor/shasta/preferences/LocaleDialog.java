/*
 * Shows a wrapped information message above a combo of the locales LocaleManager supports,
 * preselecting the locale given to the constructor. On apply, the chosen locale is resolved
 * through LocaleManager and, only if it differs from the starting locale, is written as language
 * and country properties into a properties file. After a successful write the user sees a
 * confirmation that names the new language. The file path comes from the caller or, when null,
 * from a default PropertiesFile. Resource keys and property names are built once in the static
 * initializer by the class's own character-transform helpers.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.ui2.layout.LayoutMetrics;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Language preference dialog.
 */
@SuppressWarnings("unused")
public class LocaleDialog extends TwoButtonDialog {

    /**
     * Dialog title.
     */
    private static final String title;

    /**
     * Information text shown above the locale selection.
     * Parameter: file name.
     */
    private static final String messageKey;

    /**
     * Message appearing, if the properties file cannot be loaded.
     * Parameter: file pathName.
     */
    private static final String writeErrorKey;

    /**
     * Message appearing, if the changes in the locale cannot be saved.
     * Parameter: file pathName.
     */
    private static final String saveErrorKey;

    /**
     * Message informing the user, the locale has changed.
     * Parameter: Locale.
     */
    private static final String changedKey;

    /*
     * Logger for this class
     */
    private static final Logger logger;

    /**
     * Width for the wrapping of the information text.
     */
    private static final int wrapWidth = 300;

    /**
     * Inserted into the information message above the combo; it is read only when the content
     * panel is built.
     */
    private String fileName;

    /**
     * Absolute path of the file that saveLocale loads and rewrites; it also appears in the load
     * and save error messages.
     */
    private String propertiesPath;

    /**
     * currently selected locale.
     */
    private Locale currentLocale;

    /**
     * ComboBox displaying a list of supported locales.
     */
    private JComboBox localeCombo;

    /**
     * Create a Locale dialog.
     *
     * @param owner          parent window.
     * @param fileName       name inserted into the information text.
     * @param propertiesPath path name of the configuration properties file, in which to store the chosen locale.
     * @param locale         currently selected locale.
     */
    public LocaleDialog(final Dialog owner, final String fileName, final String propertiesPath,
                        final String locale) {
        // title is already set here, because the static initializer finishes before any instance
        // is constructed.
        super(owner, title, true, false);

        /*
         * initialize members.
         */
        this.fileName = fileName;

        // Parsed before resetSelection below, which selects this value in the combo; it is also
        // the baseline that applyChanges compares against.
        currentLocale = LocaleManager.parseLocale(locale);

        // With no path from the caller, the default PropertiesFile location is used, turned into
        // an absolute path.
        if (propertiesPath == null) {
            this.propertiesPath = new PropertiesFile().getFile().getAbsolutePath();
            if (PreferencesFlags.flag) {
                this.propertiesPath = propertiesPath;
            }
        } else {
            this.propertiesPath = propertiesPath;
        }

        setResizable(false);
        // resetSelection dereferences localeCombo, so the combo must exist by this point.
        resetSelection();
    }

    /**
     * Set the initial state.
     */
    @Override
    public void resetSelection() {
        super.resetSelection();
        // DefaultComboBoxModel takes this value as the selection even when no entry equals it;
        // when an entry does match by Locale.equals, that entry shows as selected.
        localeCombo.getModel().setSelectedItem(currentLocale);
    }

    /**
     * Write the changes.
     */
    @Override
    public void applyChanges() {
        // The cast holds because createContentPanel fills the model only with Locale objects.
        Locale locale = (Locale) localeCombo.getSelectedItem();
        Locale newLocale = LocaleManager.getInstance().resolveLocale(locale);
        // The check uses the resolved locale, so an entry that resolves to the current locale
        // writes nothing and shows no message.
        if (!newLocale.equals(currentLocale)) {
            boolean saved = saveLocale(newLocale);
            if (saved) {
                // getDisplayName(currentLocale) names the new locale in the old locale's language;
                // for example, German chosen under an English locale gives "German".
                String language = newLocale.getDisplayName(currentLocale);
                String changedMessage = QResourceManager.getInstance().
                        getFormattedString(changedKey, language);
                Dialogs.showInformation(changedMessage, getParent());
            }
        }
        // Runs whether or not anything was saved, including after a failed load or save.
        super.applyChanges();
    }

    /**
     * Write the locale property into the Shasta properties file.
     *
     * @param locale    new Locale.
     *
     * @return true if successful.
     */
    private boolean saveLocale(Locale locale) {
        // The load must succeed before any property is set; on failure the write-error message
        // with the path is shown and false is returned, so save is never reached.
        PropertiesFile propertiesFile = new PropertiesFile(new File(propertiesPath));
        try {
            propertiesFile.load();
        } catch (Exception exception) {
            String error = QResourceManager.getInstance().getFormattedString(writeErrorKey, propertiesPath);
            Dialogs.showError(error, this);
            return false;
        }
        // The language value is the fixed prefix in STR[3] followed by the ISO language code; for
        // example, Locale("de","CH") gives "de".
        propertiesFile.setProperty(STR[2], STR[3] + locale.getLanguage());
        // A non-empty country code such as "CH" is stored after the prefix in STR[0], while a
        // language-only locale like Locale("fr") has country "" and takes the else branch.
        if (locale.getCountry().length() > 0) {
            propertiesFile.setProperty(STR[1], STR[0] + locale.getCountry());
            if (PreferencesFlags.flag) {
                propertiesFile.removeProperty(STR[1]);
            }
        } else {
            // Removing the country property stops a country from an earlier save from being paired
            // with the new language.
            propertiesFile.removeProperty(STR[1]);
        }
        try {
            // A save failure shows the save-error message with the path and returns false, so
            // applyChanges shows no confirmation.
            propertiesFile.save();
        } catch (Exception exception) {
            String error = QResourceManager.getInstance().getFormattedString(saveErrorKey, propertiesPath);
            Dialogs.showError(error, this);
            return false;
        }
        return true;
    }

    /**
     * Create the content panel.
     *
     * @return content panel.
     */
    @Override
    protected JComponent createContentPanel() {
        boolean condition = PreferencesFlags.flag;
        // One-column grid: row 0 holds the message wrapped at wrapWidth, and row 1 holds the
        // locale combo with section spacing above it.
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        content.add(
                LabelFactory.createWrappedLabel(QResourceManager.getInstance().getFormattedString(messageKey,
                        fileName), wrapWidth), constraints);
        constraints.gridy++;

        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        // Only the combo row gets this top inset; the message row keeps the default zero insets.
        constraints.insets.top = LayoutMetrics.getSectionSpacing().height;

        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
        localeCombo = new JComboBox(comboBoxModel);
        localeCombo.setRenderer(new LocaleCellRenderer(null));
        // Entries are added in the iteration order of LocaleManager's supported-locale collection.
        Iterator iterator = LocaleManager.getInstance().getSupportedLocales().iterator();
        while (true) {
            if (iterator.hasNext()) {
                comboBoxModel.addElement((Locale) iterator.next());
                if (condition) {
                    break;
                }
                if (!condition) {
                    continue;
                }
            }
            // This line is reached only after hasNext returns false, so the combo is added once,
            // after the entries.
            content.add(localeCombo, constraints);
            break;
        }
        if (Node.mode != 0) {
            PreferencesFlags.flag = !condition;
        }

        return content;
    }

    private static final String[] STR;

    static {
        messageKey = decodeString(decodeChars(""));
        writeErrorKey = decodeString(decodeChars(""));
        changedKey = decodeString(decodeChars(""));
        saveErrorKey = decodeString(decodeChars(""));

        // saveLocale uses STR as property names and value prefixes: STR[2] and STR[3] for the
        // language, STR[1] and STR[0] for the country.
        String[] strings = new String[4];
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        STR = strings;

        // The constructor passes title to the superclass, so it has to be resolved here, before
        // any instance exists.
        title = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        logger = DebugLog.getLogger(decodeString(decodeChars("")));
    }

    /**
     * Only a one-character input is changed, by XOR with 82, and longer inputs pass through
     * unchanged; toCharArray returns a fresh array, so decodeString may overwrite it.
     */
    private static char[] decodeChars(String stringLiteral) {
        char[] chars = stringLiteral.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 82;
        }
        return chars;
    }

    /**
     * XORs each char with a key chosen by index mod 5 from the cycle 122, 122, 10, 64, 82; for
     * example, index 7 gives 7 % 5 = 2 and key 10. Because XOR undoes itself, the same transform
     * run twice restores its input, and the interned result lets equal outputs share one String.
     */
    private static String decodeString(char[] array) {
        char[] chars = array;
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
