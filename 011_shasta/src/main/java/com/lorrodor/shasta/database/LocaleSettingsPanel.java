/*
 * Builds a settings page with a language section, and a browser-command section on platforms that
 * are neither Windows nor macOS. The constructor lays out the components and then selects the
 * current locale, because the combo box exists only once layout is done. applySettings is the
 * commit step. It resolves the chosen locale, warns and switches only when the locale really
 * changes, and stores the browser command only if that field was built. All titles, labels and
 * resource keys are looked up once at class initialization, through the XOR helpers at the bottom.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.TitledRowPanel;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.util.Platform;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

// Settings panel for the application language and, where the platform
// check allows it, the browser command
class LocaleSettingsPanel
        extends JPanel {
    /**
     * Index 0 is the browser section icon and 1 the language section icon. Index 2 is the warning
     * dialog title and 3 the warning message format, so their order matters to buildLayout and
     * applySettings.
     */
    private static String[] messageKeys = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};
    /**
     * These are static finals fetched when the class initializes, so they keep the wording of the
     * locale active at that moment even after setCurrentLocale.
     */
    private static final String languageTitle = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String languageLabel = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String textTitle = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String textLabel = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final ThemeMetrics style = ThemeMetrics.getInstance();

    /**
     * Used only to style the two section labels through ComponentFactory.createLabel.
     */
    private int mode;

    private JComboBox localeCombo;
    private JTextField textField;


    /**
     * buildLayout must come first, because resetSelection dereferences localeCombo, which
     * createLanguagePanel creates.
     */
    public LocaleSettingsPanel(int mode_) {
        mode = mode_;

        buildLayout();
        resetSelection();
    }

    private void buildLayout() {
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(style.getPanelInsets()));

        GridBagConstraints gc = new GridBagConstraints();
        // This one constraints object is reused for every row; each section moves it down by
        // incrementing gridy.
        gc.gridx = 0;   gc.gridy = 0;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.NORTHWEST;

        JPanel panel = createLanguagePanel();
        TitledRowPanel titledPanel = new TitledRowPanel(languageTitle, ResourceManager.getInstance().loadIcon(messageKeys[1]), panel);
        add(titledPanel, gc);
        // When this block is skipped, textField stays null, and applySettings relies on that to
        // skip the browser command.
        if (!Platform.isWindows() && !Platform.isMacOs()) {
            gc.gridy++;
            // The top inset is never reset, so the glue row added below also inherits this spacing
            // on these platforms.
            gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
            panel = createTextPanel();
            titledPanel = new TitledRowPanel(textTitle, ResourceManager.getInstance().loadIcon(messageKeys[0]), panel);
            add(titledPanel, gc);
        }

        // The glue row takes all spare vertical space (weighty 1), which keeps the sections pinned
        // to the top of the panel.
        gc.gridy++;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gc);
    }

    private JPanel createLanguagePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        JLabel label = ComponentFactory.createLabel(languageLabel, mode);
        gc.gridx = 0;   gc.gridy = 0;
        gc.weightx = 1;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(label, gc);

        gc.gridy++;
        gc.weightx = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets.top = style.getRowGap().height;
        localeCombo = new JComboBox();
        localeCombo.setRenderer(new LocaleCellRenderer(null));
        // Locales appear in the order that LocaleManager's supported collection iterates.
        Iterator it = LocaleManager.getInstance().getSupportedLocales().iterator();
        while (it.hasNext()) {
            Locale locale = (Locale) (Locale) it.next();
            localeCombo.addItem(locale);
        }
        panel.add(localeCombo, gc);
        // Only the width is overridden, to 150; the height keeps the combo box's computed minimum.
        Dimension size = localeCombo.getMinimumSize();
        size.width = 150;
        localeCombo.setMinimumSize(size);

        return panel;
    }

    private JPanel createTextPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        JLabel label = ComponentFactory.createLabel(textLabel, mode);
        gc.gridx = 0;   gc.gridy = 0;
        gc.weightx = 1;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(label, gc);

        gc.gridy++;
        gc.weightx = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets.top = style.getRowGap().height;
        // The field starts with the current browser command and is 30 columns wide.
        textField = new JTextField(BrowserLauncher.getInstance().getBrowserCommand(), 30);
        panel.add(textField, gc);

        return panel;
    }

    /**
     * On an uneditable JComboBox, selecting a locale that is not among its items leaves the
     * selection unchanged.
     */
    public void resetSelection() {
        Locale locale = LocaleManager.getInstance().getCurrentLocale();
        localeCombo.setSelectedItem(locale);
    }

    /**
     * The selection is first mapped through resolveLocale, and only a result that differs from the
     * current locale triggers the warning and the switch. The display name is computed in the old
     * locale, before setCurrentLocale, so the message is worded in the language still in use.
     */
    public void applySettings() {
        Locale locale = (Locale) (Locale) localeCombo.getSelectedItem();
        Locale supported = LocaleManager.getInstance().resolveLocale(locale);
        if (!supported.equals(LocaleManager.getInstance().getCurrentLocale())) {
            String name = supported.getDisplayName(LocaleManager.getInstance().getCurrentLocale());
            JOptionPane.showMessageDialog(QViewletBuilderApp.getViewletBuilderApp().getViewletBuilderFrame(), ResourceManager.getInstance().formatString(messageKeys[3], (Object) name), ResourceManager.getInstance().getString(messageKeys[2]), JOptionPane.WARNING_MESSAGE);
            LocaleManager.getInstance().setCurrentLocale(supported);
        }

        // The text field is null when the browser section was not built for this platform.
        if (textField != null) {
            BrowserLauncher.getInstance().setBrowserCommand(textField.getText());
        }
    }

    /**
     * XORs each character with a key from a five-entry cycle chosen by index modulo 5; for
     * example, index 7 uses the same key as index 2. The output is the same length as the input
     * and is interned, so equal results share one instance.
     */
    private static String fromXorChars(char[] xorChars) {
        char[] chars = new char[xorChars.length];
        int length = chars.length;
        int i = 0;
        while (length > i) {
            int key = 0;
            switch (i % 5) {
                case 0: key = 0x6B; break;
                case 1: key = 0x25; break;
                case 2: key = 0x08; break;
                case 3: key = 0x31; break;
                default: key = 0x27; break;
            }
            chars[i] = (char) (xorChars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String clearText) {
        // toCharArray returns a new array, so the in-place XOR below leaves the argument string
        // untouched.
        char[] chars = clearText.toCharArray();

        // strings shorter than two characters get an extra xor
        if (chars.length == 1) {
            chars[0] ^= 0x27;
        }
        return chars;
    }
}
