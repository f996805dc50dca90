/*
 * Builds the settings page for choosing the interface language and, on platforms other than
 * Windows and Mac, the browser command. The constructor lays out the rows and then selects the
 * active locale in the combo box. applySettings later reads the combo box and the browser text
 * field back into the locale and browser singletons, and warns the user when the language changes.
 * Resource keys and texts come from static strings that are decoded once when the class loads.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.widgets.LabeledRowPanel;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.util.PlatformUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Panel for configuring language specific settings.
 */
class LocaleSettingsPanel extends JPanel {

    /**
     * The resource keys used in this panel.
     */
    private static String[] labels = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    /**
     * The title descriptor.
     */
    private static final String titleText = ResourceManager.getInstance().getString(decodeString(decodeChars("")));

    /**
     * The text for the language setting.
     */
    private static final String languageText = ResourceManager.getInstance().getString(decodeString(decodeChars("")));

    /**
     * The title for the browser section.
     */
    private static final String nameText = ResourceManager.getInstance().getString(decodeString(decodeChars("")));

    /**
     * The text for the browser setting.
     */
    private static final String nameTitleText = ResourceManager.getInstance().getString(decodeString(decodeChars("")));

    /**
     * The dialog metrics.
     */
    private static final DialogMetrics settings = DialogMetrics.getInstance();

    /**
     * The view mode.
     */
    private int mode;

    /**
     * The language component.
     */
    private JComboBox languageCombo;

    /**
     * The name component.
     */
    private JTextField nameField;

    /**
     * Constructor.
     * <p/>
     *
     * @param mode The view mode.
     */
    public LocaleSettingsPanel(int mode) {
        // The order matters: layoutComponents creates languageCombo, and refreshSelectedLocale
        // would throw a NullPointerException if it ran first.
        this.mode = mode;
        layoutComponents();
        refreshSelectedLocale();
    }

    /**
     * Lay out the field components.
     */
    private void layoutComponents() {
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(settings.getTitleInsets()));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // The language row is always added at grid row 0 and uses the icon whose key is labels[3].
        add(new LabeledRowPanel(titleText, ResourceManager.getInstance().loadIcon(labels[3]), createLanguagePanel()), constraints);
        // The browser row exists only on platforms that are neither Windows nor Mac, so nameField
        // stays null on those two. applySettings relies on that null check.
        if (!PlatformUtils.isWindows() && !PlatformUtils.isMac()) {
            constraints.gridy++;
            // The top inset reuses the check box height as vertical spacing between the two
            // labeled rows.
            constraints.insets.top = settings.getCheckBoxSize().height;
            add(new LabeledRowPanel(nameText, ResourceManager.getInstance().loadIcon(labels[2]), createNamePanel()), constraints);
        }
        // The glue goes in the row after the last added row and takes all spare height (weighty
        // 1.0), which keeps the rows packed at the top.
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
    }

    /**
     * Builds the language panel.
     * <p/>
     *
     * @return The panel.
     */
    private JPanel createLanguagePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The description text is wrapped, and the view mode is passed through to the factory.
        panel.add(ComponentFactory.createWrappedTextArea(languageText, mode), constraints);
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = settings.getSmallStrutSize().height;
        languageCombo = new JComboBox<>();
        languageCombo.setRenderer(new LocaleCellRenderer());
        // The supported locales are cast to List<Locale> unchecked, and each Locale object is
        // added directly as a combo item. LocaleCellRenderer controls how each one is shown.
        for (Locale locale : (java.util.List<Locale>) LocaleManager.getInstance().getSupportedLocales()) {
            languageCombo.addItem(locale);
        }
        panel.add(languageCombo, constraints);
        // Only the width of the minimum size is changed to 150 pixels. The combo box's own minimum
        // height is kept.
        Dimension size = languageCombo.getMinimumSize();
        size.width = 150;
        languageCombo.setMinimumSize(size);
        return panel;
    }

    /**
     * Builds the name panel.
     * <p/>
     *
     * @return The panel.
     */
    private JPanel createNamePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createWrappedTextArea(nameTitleText, mode), constraints);
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.top = settings.getSmallStrutSize().height;
        // The field starts with the browser command currently held by BrowserLauncher.
        String browser = BrowserLauncher.getInstance().getBrowserCommand();
        nameField = new JTextField(browser, 30);
        panel.add(nameField, constraints);
        return panel;
    }

    /**
     * Sets the selected locale to the active locale.
     */
    public void refreshSelectedLocale() {
        // Selecting by Locale relies on equals, so nothing changes if the resolved locale is not
        // among the items.
        Locale locale = LocaleManager.getInstance().getResolvedLocale();
        languageCombo.setSelectedItem(locale);
    }

    /**
     * Apply the locale settings.
     */
    public void applySettings() {
        Locale locale = (Locale) languageCombo.getSelectedItem();
        // The selection is mapped to a supported locale before comparing, so picking a variant
        // that resolves to the current locale shows no dialog and changes nothing.
        Locale supportedLocale = LocaleManager.getInstance().resolveLocale(locale);
        if (!supportedLocale.equals(LocaleManager.getInstance().getResolvedLocale())) {
            // The name is shown in the current language. For example, if the current locale is
            // German and French is picked, the name is "Französisch".
            String localeName = supportedLocale.getDisplayName(LocaleManager.getInstance().getResolvedLocale());
            JOptionPane.showMessageDialog(QViewletBuilderApp.getViewletBuilderApp().getViewletBuilderFrame(),
                    ResourceManager.getInstance().formatString(labels[1], (Object) localeName), ResourceManager.getInstance().getString(labels[0]), JOptionPane.WARNING_MESSAGE);
            LocaleManager.getInstance().setLocale(supportedLocale);
        }
        // A null check is needed because nameField is only created on platforms other than Windows
        // and Mac. The browser command is saved whether or not the locale changed.
        if (nameField != null) {
            BrowserLauncher.getInstance().setBrowserCommand(nameField.getText());
        }
    }

    /**
     * Each char is XORed in place with a key that repeats every five positions, chosen by i % 5.
     * For example, index 7 gives 7 % 5 = 2, which uses 0x6E. The result is interned, so equal
     * decoded strings share one instance.
     */
    private static String decodeString(char[] c) {
        for (int i = 0, length = c.length; i < length; i++) {
            c[i] = (char) (c[i] ^ switch (i % 5) {
                case 0:
                    yield 0x07;
                case 1:
                    yield 0x1A;
                case 2:
                    yield 0x6E;
                case 3:
                    yield 0x44;
                default:
                    yield 0x7E;
            });
        }
        return new String(c).intern();
    }

    /**
     * A one-char string gets an extra XOR with 126 before decodeString runs, so its net key at
     * index 0 is 0x7E ^ 0x07 = 0x79. Longer strings pass through unchanged.
     */
    private static char[] decodeChars(final String str) {
        char[] a = str.toCharArray();
        if (a.length == 1) a[0] ^= 126;
        return a;
    }
}
