/*
 * A modal dialog that lets the user pick one of the locales `LocaleManager` supports and writes
 * that choice into a line-based settings file. The constructor parses the current locale tag and
 * resolves the file path, then calls `refreshSelection`. `refreshSelection` preselects the current
 * locale in the combo box, so it relies on `createContentPanel` having already built
 * `localeCombo`. `applySelection` maps the chosen locale through `matchLocale` and, only when the
 * result differs from the current locale, rewrites the file via `saveLocale` and shows a success
 * alert. Every title, key and setting string is a static constant decoded by `decodeChars` when
 * the class loads.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.tool.State;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.dialog3.BaseDialog3;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.LogConfig;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class LocaleDialog extends BaseDialog3 {

    /**
     * Resolved once per class load through `QResourceManager`, so a later change of resource
     * language does not affect this title.
     */
    private static final String title = 
        QResourceManager.getInstance().getString(decodeChars(prepareChars("")));

    private static final String promptKey = decodeChars(prepareChars(""));

    private static final String readErrorKey = decodeChars(prepareChars(""));

    private static final String writeErrorKey = decodeChars(prepareChars(""));

    private static final String successKey = decodeChars(prepareChars(""));

    private static final Logger logger =
        LogConfig.getLogger(decodeChars(prepareChars("")));

    /**
     * Wrap width handed to `UiFactory.createTextArea` for the prompt text.
     */
    private static final int wrapWidth = 300;

    private String message;

    private String filePath;

    /**
     * Baseline for deciding whether `applySelection` saves anything, and the language used to
     * render the success message.
     */
    private Locale currentLocale;

    private JComboBox localeCombo;

    /**
     * Indices 3 and 2 are the line keys passed to `setLine` and `removeLine`, while 1 and 0 are
     * the prefixes put in front of the language and the country values.
     */
    private static final String[] localeSettings = {
        decodeChars(prepareChars("")),
        decodeChars(prepareChars("")),
        decodeChars(prepareChars("")),
        decodeChars(prepareChars(""))
    };

    public LocaleDialog(Dialog owner, String message, String filePath,
            String currentLocaleTag) {
        super(owner, title, true, false);

        this.message = message;
        currentLocale =
            LocaleManager.parseLocale(currentLocaleTag);

        // With no path given, the default is the absolute path of the file that a no-argument
        // `LineListFile` points at.
        if (filePath == null) {
            this.filePath = new LineListFile().getFile().getAbsolutePath();
            if (AppSettings.fillOnly) {
                this.filePath = filePath;
            }
        } else {
            this.filePath = filePath;
        }

        setResizable(false);

        refreshSelection();
    }

    @Override
    public void refreshSelection() {
        super.refreshSelection();

        ComboBoxModel model = localeCombo.getModel();
        model.setSelectedItem(currentLocale);
    }

    @Override
    public void applySelection() {
        // The cast holds because `createContentPanel` only ever adds `Locale` objects to the
        // model.
        Locale selectedLocale = (Locale) localeCombo.getSelectedItem();

        LocaleManager localeManager =
            LocaleManager.getInstance();
        // The comparison uses the matched locale, not the raw selection, so a choice that matches
        // back to the current locale saves nothing.
        Locale matched = localeManager.matchLocale(selectedLocale);

        // only save when a different locale was chosen
        if (!matched.equals(currentLocale)) {
            // save it, then show the success message
            if (saveLocale(matched)) {
                // `getDisplayName(currentLocale)` names the new locale in the old locale's
                // language; for example, German chosen while the current locale is English reads
                // "German".
                String message = matched.getDisplayName(currentLocale);
                DialogUtils.showAlert(
                    QResourceManager.getInstance().getFormattedString(
                        successKey, message), getParent());
            }
        }

        // Runs whether the save succeeded, failed or was skipped.
        super.applySelection();
    }

    /**
     * Loads the whole file first so that its other lines survive the rewrite. If loading or saving
     * throws, it shows a notice with `filePath` and returns false, so the caller shows no success
     * alert.
     */
    private boolean saveLocale(Locale locale) {
        LineListFile llf = new LineListFile(new File(filePath));
        try {
            llf.load();
        } catch (Exception e) {
            DialogUtils.showNotice(
                QResourceManager.getInstance().getFormattedString(
                    readErrorKey, filePath), this);
            return false;
        }

        // The language line is always written; for example, locale `fr_CA` gives prefix 1 followed
        // by "fr".
        llf.setLine(localeSettings[3], localeSettings[1] +
            locale.getLanguage());

        // A locale without a country removes the country line, so a country left over from an
        // earlier choice cannot pair with the new language; for example, going from `fr_CA` to
        // `de` drops it. With `AppSettings.fillOnly` set, the line just written is removed again
        // and only the language remains.
        if (locale.getCountry().length() > 0) {
            llf.setLine(localeSettings[2],
                localeSettings[0] + locale.getCountry());
            if (AppSettings.fillOnly) {
                llf.removeLine(localeSettings[2]);
            }
        } else {
            llf.removeLine(localeSettings[2]);
        }

        try {
            llf.save();
            return true;
        } catch (Exception e) {
            DialogUtils.showNotice(
                QResourceManager.getInstance().getFormattedString(
                    writeErrorKey, filePath), this);
            return false;
        }
    }

    @Override
    protected JComponent createContentPanel() {
        // Read once here because this method may flip `AppSettings.fillOnly` before returning.
        boolean fillOnly = AppSettings.fillOnly;
        JPanel cp = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        cp.add(UiFactory.createTextArea(QResourceManager.
            getInstance().getFormattedString(promptKey, message), wrapWidth), gbc);

        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        // Gap above the combo box taken from the metrics' title gap height.
        gbc.insets.top = metrics.getTitleGapSize().height;
        DefaultComboBoxModel dcbm = new DefaultComboBoxModel();
        localeCombo = new JComboBox(dcbm);
        localeCombo.setRenderer(new LocaleCellRenderer(null));
        Iterator iter = LocaleManager.getInstance().getSupportedLocales().iterator();
        // with fillOnly set, only the first locale is added and the combo is left out
        while (true) {
            if (iter.hasNext()) {
                Locale locale = (Locale) iter.next();
                dcbm.addElement(locale);
                if (fillOnly) {
                    break;
                }
                continue;
            }
            // Reached only once the iterator is exhausted, so in this path the combo box joins the
            // panel holding the full list.
            cp.add(localeCombo, gbc);
            break;
        }
        // When `State.level` is non-zero, the flag is set to the opposite of the value read at the
        // start, which changes what `saveLocale` and later dialogs see.
        if (State.level != 0) {
            AppSettings.fillOnly = !fillOnly;
        }

        return cp;
    }

    // strings are stored masked and decoded when the class loads
    private static char[] prepareChars(String s) {
        // A one-character string has that character XORed with 0xa; strings of any other length
        // pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        // XORs each character with a mask that repeats every five positions; for example, index 7
        // gives 7 % 5 = 2 and uses 98. The result is interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 75;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
