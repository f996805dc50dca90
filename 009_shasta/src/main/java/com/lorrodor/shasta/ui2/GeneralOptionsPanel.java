/*
 * Builds an options page where the user picks a spelling locale and toggles three SpellingManager
 * flags (ignore case, ignore digits, ignore mixed case), and moves values between these widgets
 * and that manager. The constructor lays out the widgets first and then loads the current settings
 * into them. saveSettings writes back only the values that differ from the manager's current ones.
 * All label text and the icon path are looked up once, when the class initializes, through
 * ResourceManager with keys produced by xorDecode.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.spelling.SpellingManager;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.widgets.LabeledRowPanel;
import com.lorrodor.shasta.bb.theme.DialogMetrics;

class GeneralOptionsPanel extends JPanel {

    /**
     * Resolved during static initialization, so an exception thrown by ResourceManager here
     * surfaces as an ExceptionInInitializerError on first use of the class, not when a panel is
     * constructed.
     */
    public static final String sectionTitle = com.lorrodor.shasta.resource.ResourceManager
            .getInstance()
            .getString(
                    GeneralOptionsPanel
                            .xorDecode(
                                    toXorChars("")));
    public static final String languageLabel = ResourceManager.getInstance()
            .getString(GeneralOptionsPanel
                    .xorDecode(toXorChars("")));
    public static final String regionLabel = ResourceManager.getInstance()
            .getString(GeneralOptionsPanel
                    .xorDecode(toXorChars("")));
    public static final String tipsCheckLabel = ResourceManager.getInstance()
            .getString(GeneralOptionsPanel
                    .xorDecode(toXorChars("")));
    public static final String hintsCheckLabel = ResourceManager.getInstance()
            .getString(GeneralOptionsPanel
                    .xorDecode(toXorChars("")));
    public static final String splashCheckLabel = ResourceManager.getInstance()
            .getString(GeneralOptionsPanel
                    .xorDecode(toXorChars("")));
    public static final String restartNoticeLabel = ResourceManager.getInstance()
            .getString(GeneralOptionsPanel
                    .xorDecode(toXorChars("")));

    /**
     * Shared source of the border insets and row gaps used while laying out the panel.
     */
    private static final DialogMetrics layoutMetrics = DialogMetrics
            .getInstance();

    /**
     * Passed unchanged to ComponentFactory.createWrappedTextArea for the language label.
     */
    private int mode;

    /**
     * Its model holds the Locale objects from SpellingManager.getAvailableLocales, and
     * saveSettings casts the selection back to Locale.
     */
    private JComboBox languageCombo;

    /**
     * Mirrors SpellingManager.isIgnoreCase in loadSettings and saveSettings.
     */
    private JCheckBox tipsCheckBox;

    /**
     * Mirrors SpellingManager.isIgnoreDigits.
     */
    private JCheckBox hintsCheckBox;

    /**
     * Mirrors SpellingManager.isIgnoreMixedCase.
     */
    private JCheckBox splashCheckBox;

    /**
     * Icon shown beside the section title by LabeledRowPanel in initLayout.
     */
    private static String iconPath = GeneralOptionsPanel
            .xorDecode(toXorChars(""));

    public GeneralOptionsPanel(int mode) {
        this.mode = mode;

        initLayout();
        // Must run after initLayout, because loadSettings dereferences the combo and check boxes,
        // which stay null until createOptionsPanel creates them.
        loadSettings();
    }

    public void initLayout() {
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(layoutMetrics.getTitleInsets()));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        // The whole option group is wrapped in one titled row with an icon, placed at column 0,
        // row 0 and stretched horizontally.
        LabeledRowPanel options = new LabeledRowPanel(sectionTitle,
                ResourceManager.getInstance().loadIcon(
                        GeneralOptionsPanel.iconPath), createOptionsPanel());
        add(options, gbc);

        // A glue cell in the next row with weighty 1.0 takes all spare vertical space, so the
        // section stays pinned to the top instead of being centred.
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    private JPanel createOptionsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createWrappedTextArea(languageLabel, mode),
                gbc);
        // Later rows drop weightx to 0 and fill to NONE, so the combo and check boxes keep their
        // preferred width and stay left-aligned by the NORTHWEST anchor.
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = layoutMetrics.getSmallStrutSize().height;

        languageCombo = new JComboBox();
        languageCombo.setRenderer(new LocaleListCellRenderer());
        // Only the width of the default minimum size is overridden, to 150 pixels, so
        // GridBagLayout will not shrink the combo below that while its height stays unchanged.
        Dimension d = languageCombo.getMinimumSize();
        d.width = 150;
        languageCombo.setMinimumSize(d);

        SpellingManager mgr = SpellingManager.getInstance();
        Vector locales = mgr.getAvailableLocales();
        DefaultComboBoxModel model = new DefaultComboBoxModel(locales);
        languageCombo.setModel(model);
        // If the current locale is not among the available ones, an uneditable JComboBox leaves
        // the selection unchanged; loadSettings repeats this selection later.
        languageCombo.setSelectedItem(mgr.getCurrentLocale());
        panel.add(languageCombo, gbc);

        gbc.gridy++;
        gbc.weightx = 0;
        // An inset of one icon height separates the check-box group from the combo; the following
        // boxes reset the inset to 0 so they stack tightly.
        gbc.insets.top = layoutMetrics.getIconSize().height;
        tipsCheckBox = new JCheckBox(tipsCheckLabel);
        panel.add(tipsCheckBox, gbc);
        gbc.gridy++;
        gbc.insets.top = 0;
        hintsCheckBox = new JCheckBox(hintsCheckLabel);
        panel.add(hintsCheckBox, gbc);

        gbc.gridy++;
        gbc.insets.top = 0;
        splashCheckBox = new JCheckBox(splashCheckLabel);
        panel.add(splashCheckBox, gbc);

        return panel;
    }

    /**
     * Copies the manager's current state into the widgets. It can be called again to discard
     * unsaved edits, since every widget is overwritten.
     */
    public void loadSettings() {
        SpellingManager mgr = SpellingManager.getInstance();
        Locale locale = mgr.getCurrentLocale();
        languageCombo.setSelectedItem(locale);
        tipsCheckBox.setSelected(mgr.isIgnoreCase());
        hintsCheckBox.setSelected(mgr.isIgnoreDigits());
        splashCheckBox.setSelected(mgr.isIgnoreMixedCase());
    }

    /**
     * Each setter is called only when the widget value differs from the manager's, so unchanged
     * settings cause no calls on SpellingManager.
     */
    public void saveSettings() {
        SpellingManager mgr = SpellingManager.getInstance();
        Locale locale = (Locale) languageCombo.getSelectedItem();

        if (locale != mgr.getCurrentLocale()) {
            mgr.setCurrentLocale(locale);
        }

        // One variable is reused for all three check boxes; each is compared with its own getter
        // before the matching setter is called.
        boolean flag = tipsCheckBox.isSelected();

        if (flag != mgr.isIgnoreCase())
            mgr.setIgnoreCase(flag);

        flag = hintsCheckBox.isSelected();

        if (flag != mgr.isIgnoreDigits())
            mgr.setIgnoreDigits(flag);

        flag = splashCheckBox.isSelected();

        if (flag != mgr.isIgnoreMixedCase())
            mgr.setIgnoreMixedCase(flag);
    }

    // Decodes a string XORed with a five-value rotating key.
    private static String xorDecode(char encode_array[]) {
        // The caller's array is decoded in place and not copied. Each character is XORed with one
        // of five keys chosen by index % 5; for example, index 7 gives 7 % 5 = 2 and takes the
        // third key.
        char chars[] = encode_array;
        int length = chars.length;
        int index = 0;

        char ch;
        int key;

        while (index < length) {

            if (index % 5 == 0)
                key = 76;
            else if (index % 5 == 1)
                key = 101;
            else if (index % 5 == 2)
                key = 118;
            else if (index % 5 == 3)
                key = 28;
            else
                key = 'A';
            ch = chars[index];
            ch = (char) ((ch) ^ key);
            chars[index] = ch;
            index++;

        }
        // Interning returns the canonical String instance, so equal decoded keys share one object.
        String decodedString = new String(chars).intern();
        return decodedString;

    }

    // Single-character strings get an extra XOR on their only character.
    private static char[] toXorChars(String encodeString) {
        // toCharArray gives a fresh array, which xorDecode may overwrite. Longer strings pass
        // through unchanged, while a lone character is XORed with 'A' here and then again with
        // xorDecode's first key.
        char chars[] = encodeString.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'A');
        }
        return chars;
    }

}
