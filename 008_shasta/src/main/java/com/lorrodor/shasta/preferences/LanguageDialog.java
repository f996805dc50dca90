/*
 * Presents a two-button dialog in which the user picks a language from the supported locales, and
 * writes the choice into a line-based locale file. The constructor parses the current locale value
 * and settles the file path, then resetSelection selects that locale in the combo box that
 * createContent builds. When changes are applied, the selected locale is resolved through
 * LocaleManager. Only if it differs from the current one does saveLocale load the file, rewrite
 * the language line, set or remove the country line and save, after which the new language name is
 * reported. Resource keys and line keys are produced at class load by the private XOR helpers at
 * the bottom.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.Node;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class LanguageDialog extends TwoButtonDialog {
    private static final ThemeMetrics metrics = ThemeMetrics.getInstance();

    /** Dialog title. */
    private static final String dialogTitle = QResourceManager.getInstance().getString(xorDecode(toCharArrayPadded("")));
    /** Resource key of the selection description label. */
    private static final String labelFormat = xorDecode(toCharArrayPadded(""));
    /** Resource key of the message shown when saving fails. */
    private static final String writeErrorFormat = xorDecode(toCharArrayPadded(""));
    /** Resource key of the message shown when reading fails. */
    private static final String readErrorFormat = xorDecode(toCharArrayPadded(""));
    /** Resource key of the message shown when the language changed. */
    private static final String changedFormat = xorDecode(toCharArrayPadded(""));
    /** Logger instance. */
    private static final Logger logger = LoggerFactory.getLogger(xorDecode(toCharArrayPadded("")));

    /** Component size constants. */
    private static final int labelWidth = 300;
    /** Description label text. */
    private String description;
    /** Locale file path. */
    private String filePath;
    /** Current locale property value. */
    private Locale locale;
    /** Locale selector combo box. */
    private JComboBox languageCombo;

    /**
     * Creates the dialog for the given parent, description, locale file path
     * and locale value.
     */
    public LanguageDialog(Dialog parent, String txt, String path, String value) {
        super(parent, dialogTitle, true, false);
        description = txt;
        // The parsed locale is the baseline: resetSelection restores it, and applyChanges writes
        // only when the resolved selection differs from it.
        locale = LocaleManager.parseLocale(value);
        if (path == null) {
        	// Without an explicit path, the location comes from a LineListFile built with its
        	// no-argument constructor, taken as an absolute path.
        	LineListFile file = new LineListFile();
            filePath = file.getFile().getAbsolutePath();
            if(PreferenceStore.guard) {
                filePath = path;
            }
        }
        else {
            filePath = path;
        }
        setResizable(false);
        // resetSelection dereferences languageCombo, which only createContent assigns, so the
        // content must already be built by the time the constructor reaches this call.
        resetSelection();
    }

    /**
     * Resets the selection to the current locale.
     */
    @Override
    public void resetSelection() {
        super.resetSelection();
        // DefaultComboBoxModel accepts the current locale as the selection even when it is not one
        // of the listed supported locales.
        languageCombo.getModel().setSelectedItem(locale);
    }

    /**
     * Stores the selected locale if it differs from the current one.
     */
    @Override
    public void applyChanges() {
        Locale selectedLocale = (Locale) languageCombo.getSelectedItem();
        // The raw combo item goes through resolveLocale before the comparison, so the value
        // compared and saved is the resolved locale, not the item itself.
        Locale updatedLocale = LocaleManager.getInstance().resolveLocale(selectedLocale);
        if(!updatedLocale.equals(locale)) {
            if(saveLocale(updatedLocale)) {
                // The new language is named in the old locale's language; for example, switching
                // from English to German gives Locale.GERMAN.getDisplayName(Locale.ENGLISH), which
                // is "German".
                String newLanguage = updatedLocale.getDisplayName(locale);
                Dialogs.showError(QResourceManager.getInstance().getFormattedString(changedFormat, newLanguage), getParent());
            }
        }
        // The superclass step runs in every case: whether the locale was unchanged, saved, or
        // failed to load or save.
        super.applyChanges();
    }

    /**
     * Update the locale keys in the locale data file.
     */
    private boolean saveLocale(Locale updatedLocale) {
    	LineListFile file = new LineListFile(new File(filePath));
    	try {
    		// A read failure shows a warning naming the path and returns false before any line is
    		// changed or anything is written.
    		file.load();
    	} catch (Exception ex) {
    		Dialogs.showWarning(QResourceManager.getInstance()
    		        .getFormattedString(readErrorFormat, filePath), this);
    		return false;
    	}

    	// The language line is named by keys[3] and holds keys[2] followed by the ISO language
    	// code, for example "fr" for Locale.FRENCH.
    	file.setLine(keys[3], keys[2] + updatedLocale.getLanguage());
    	if (updatedLocale.getCountry().length() > 0) {
    		file.setLine(keys[1], keys[0] + updatedLocale.getCountry());
    		if(PreferenceStore.guard) {
                file.removeLine(keys[1]);
    		}
    	} else {
    		// A locale without a country drops the country line, so switching from fr_CA to plain
    		// fr leaves no stale CA entry behind.
    		file.removeLine(keys[1]);
    	}

    	try {
    		file.save();
    		// True is returned only when both load and save succeed, and only then does
    		// applyChanges report the change.
    		return true;
    	} catch (Exception ex) {
    		Dialogs.showWarning(QResourceManager.getInstance().getFormattedString(writeErrorFormat, filePath), this);
    		return false;
    	}
    }

    // Component creation methods.

    /**
     * Creates the selection UI for the language property.
     */
    @Override
    protected JComponent createContent() {
        boolean guard = PreferenceStore.guard;
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints compLayout = new GridBagConstraints();

        // Add the message label.
        compLayout.gridx = 0;
        compLayout.gridy = 0;
        compLayout.weightx = 1;
        compLayout.anchor = GridBagConstraints.NORTHWEST;
        compLayout.fill = GridBagConstraints.HORIZONTAL;
        // Row 0 holds the description, inserted into the labelFormat resource text and wrapped to
        // labelWidth.
        JComponent hintText = ComponentFactory.createTextArea(
                QResourceManager.getInstance().getFormattedString(labelFormat, description), labelWidth);
        panel.add(hintText, compLayout);

        // Add the language selection box.
        compLayout.gridy += 1;
        compLayout.weightx = 1;
        compLayout.anchor = GridBagConstraints.NORTHWEST;
        compLayout.fill = GridBagConstraints.HORIZONTAL;
        compLayout.weightx = 1;
        // The same constraints object moves to row 1; this top inset separates the combo box from
        // the text above it.
        compLayout.insets.top = metrics.getLabelSpacing().height;

        DefaultComboBoxModel model = new DefaultComboBoxModel();
        languageCombo = new JComboBox(model);
        languageCombo.setRenderer(new NullSafeLocaleRenderer(null));
        // The model items are Locale objects, added in the order getSupportedLocales iterates
        // them; applyChanges casts the selection back to Locale.
        Collection list = LocaleManager.getInstance().getSupportedLocales();
        Iterator i = list.iterator();
        while (true) {
            if (i.hasNext()) {
                Locale next = (Locale) i.next();
                model.addElement(next);
                if(guard) {
                    break;
                }
                continue;
            }
            panel.add(languageCombo, compLayout);
            break;
        }
        if(Node.globalCounter != 0) {
            PreferenceStore.guard = !guard;
        }
        return panel;
    }

    /**
     * These are the line keys and prefixes for the locale file. They are filled after the other
     * static fields, but only saveLocale reads them, and it runs after class initialisation has
     * finished.
     */
    private static final String[] keys = new String[4];
    static {
        int i = 0;
        keys[i++] = xorDecode(toCharArrayPadded(""));
        keys[i++] = xorDecode(toCharArrayPadded(""));
        keys[i++] = xorDecode(toCharArrayPadded(""));
        keys[i++] = xorDecode(toCharArrayPadded(""));
    }

    /**
     * A string of exactly one character gets an extra XOR with a fixed constant before decoding;
     * every other length passes through unchanged.
     */
    private static char[] toCharArrayPadded(String txt) {
        char[] chars = txt.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    /**
     * Each character is XORed in place with the character of a five-character key at index i % 5,
     * and the result is interned so equal strings share one instance.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) ("yQ\r[@".charAt((i % 5)));
        }
        return new String(chars).intern();
    }
}
