/*
 * Builds the spell-checker preferences page: a titled section holding a text label, a locale combo
 * box and three option check boxes, with glue underneath. The constructor lays out the controls
 * first and then copies the SpellChecker singleton's current locale and option flags into them.
 * saveSettings writes the controls back to the same singleton, calling each setter only when the
 * control's value differs. The labels and the icon key are assigned in the static initializer,
 * which decodes each key string and looks it up in QResourceManager, so they are set before any
 * instance is built.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Panel used for displaying controls that determine how the spell checker functions. The most
 * important of these controls is the locale combo-box.
 */
class LocalePanel extends JPanel {
    /**
     * Shared metrics that supply the border insets, the gap above the combo and the row spacing
     * above the first check box.
     */
    private static final UiMetrics metrics = UiMetrics.getInstance();

    /**
     * Blank finals assigned only in the static block near the end of the class, which Java runs
     * once when the class is initialized.
     */
    public final static String titleText;
    public final static String comboLabelText;
    public final static String hintText;
    public final static String firstCheckText;
    public final static String secondCheckText;
    public final static String thirdCheckText;
    public final static String footerText;

    /**
     * Passed to ComponentFactory.createTextArea when the top label is built.
     */
    private int width;

    /**
     * Created in buildContentPanel and read by loadSettings and saveSettings, so layout must
     * happen before either call.
     */
    private JComboBox languageCombo;
    private JCheckBox firstCheckBox;
    private JCheckBox secondCheckBox;
    private JCheckBox thirdCheckBox;

    /**
     * The order matters: loadSettings dereferences the combo and check boxes that only exist once
     * buildLayout has run.
     */
    public LocalePanel(int width) {
        this.width = width;
        buildLayout();
        loadSettings();
    }

    /**
     * Uses two grid rows: row 0 holds the titled section and stretches horizontally, and row 1
     * holds glue whose weighty of 1 takes all spare height, keeping the section at the top.
     */
    public void buildLayout() {
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(metrics.getTextFieldInsets()));

        GridBagConstraints gbc = new GridBagConstraints();
        //
        //  Layout for all fields
        //
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(
            new IconTitledPanel(
                titleText,
                QResourceManager.getInstance().getImage(iconKey),
                buildContentPanel()),
            gbc);

        //
        //  Glue Panel
        //
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    /**
     * One column, five rows: label, combo, then three check boxes. The same constraints object is
     * reused, so settings carry forward; fill NONE and weightx 0 set for the combo still apply to
     * the check boxes.
     */
    private JPanel buildContentPanel() {
        JPanel j = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        //
        //  Label
        //
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        j.add(ComponentFactory.createTextArea(comboLabelText, width), gbc);

        //
        //  Language Combo (Menu)
        //
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        // The title gap applies only above the combo; the first check box replaces it with row
        // spacing, and the last two reset it to 0 so they stack tightly.
        gbc.insets.top = metrics.getTitleGapSize().height;
        languageCombo = new JComboBox();
        languageCombo.setRenderer(new LocaleRenderer(null));
        // Keeps the height the combo reports but fixes the minimum width at 150 pixels.
        Dimension min = languageCombo.getMinimumSize();
        min.width = 150;
        languageCombo.setMinimumSize(min);

        SpellChecker checker = SpellChecker.getInstance();
        List locs = checker.getAvailableLocales();
        // Items appear in the order of the list. DefaultComboBoxModel built from an array
        // preselects the first item when there is one.
        languageCombo.setModel(new DefaultComboBoxModel(locs.toArray()));
        // A non-editable JComboBox ignores a value that is not in its model, so the preselected
        // first item stays chosen in that case.
        languageCombo.setSelectedItem(checker.getLocale());
        j.add(languageCombo, gbc);

        //
        //  Checkboxes...
        //
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.insets.top = metrics.getRowSpacing();
        firstCheckBox = new JCheckBox(firstCheckText);
        j.add(firstCheckBox, gbc);
        gbc.gridy++;
        gbc.insets.top = 0;
        secondCheckBox = new JCheckBox(secondCheckText);
        j.add(secondCheckBox, gbc);
        gbc.gridy++;
        gbc.insets.top = 0;
        thirdCheckBox = new JCheckBox(thirdCheckText);
        j.add(thirdCheckBox, gbc);
        return j;
    }

    /**
     * Can be called again to discard unsaved edits, since it rereads every value from the checker.
     */
    public void loadSettings() {
        SpellChecker checker = SpellChecker.getInstance();
        Locale currentLocale = checker.getLocale();
        languageCombo.setSelectedItem(currentLocale);
        firstCheckBox.setSelected(checker.isFirstOption());
        secondCheckBox.setSelected(checker.isSecondOption());
        thirdCheckBox.setSelected(checker.isThirdOption());
    }

    public void saveSettings() {
        SpellChecker checker = SpellChecker.getInstance();
        // The cast requires the selected combo item to be a Locale; setLocale runs when the
        // selected object is not the same instance as the current locale.
        Locale locale = (Locale) languageCombo.getSelectedItem();
        if (locale != checker.getLocale()) {
            checker.setLocale(locale);
        }
        // Each flag is written back only when it differs from the checker's current value, so
        // unchanged options trigger no setter call.
        boolean ignoreUppercase = firstCheckBox.isSelected();
        if (ignoreUppercase != checker.isFirstOption()) {
            checker.setFirstOption(ignoreUppercase);
        }
        boolean ignoreNumbers = secondCheckBox.isSelected();
        if (ignoreNumbers != checker.isSecondOption()) {
            checker.setSecondOption(ignoreNumbers);
        }
        boolean ignoreDomains = thirdCheckBox.isSelected();
        if (ignoreDomains != checker.isThirdOption()) {
            checker.setThirdOption(ignoreDomains);
        }
    }

    /**
     * Image key used in buildLayout; assigned by the static block below.
     */
    private static final String iconKey;
    static {
        // Each key goes through toScrambledChars and then decode. iconKey keeps the decoded key
        // itself for a later getImage call, while the other fields store the string that
        // rm.getString returns for their key.
        QResourceManager rm;
        //
        //  Scrambled Resources
        //
        rm = QResourceManager.getInstance();
        /* 0 */
        iconKey = decode(toScrambledChars(""));
        /* 1 */
        titleText = rm.getString(decode(toScrambledChars("")));
        /* 2 */
        comboLabelText = rm.getString(decode(toScrambledChars("")));
        /* 3 */
        hintText = rm.getString(decode(toScrambledChars("")));
        /* 4 */
        firstCheckText = rm.getString(decode(toScrambledChars("")));
        /* 5 */
        secondCheckText = rm.getString(decode(toScrambledChars("")));
        /* 6 */
        thirdCheckText = rm.getString(decode(toScrambledChars("")));
        /* 7 */
        footerText = rm.getString(decode(toScrambledChars("")));
    }
//      <decoder>

    private static char[] toScrambledChars(String s) {
        // toCharArray returns a new array, so the in-place edits in decode never touch the
        // literal. Only a one-character key is changed here, and its first character is XORed
        // again by case 0 in decode.
        char[] c = s.toCharArray();
        if (c.length == 1) {
            //
            //  Short keys get an extra XOR on their first character
            //
            c[0] = (char) (c[0] ^ 'S');
        }
        return c;
    }

    /**
     * Works in place, XORing each character with one of five fixed values chosen by index mod 5,
     * so the values repeat; for example, index 7 gives 7 % 5 = 2 and uses the case 2 value. XOR is
     * its own inverse, so a second pass restores the input.
     */
    private static String decode(char[] c) {
        int size = c.length;
        for (int n = 0; size > n; n++) {
            switch (n % 5) {
                case 0: {
                    c[n] = (char) (c[n] ^ '`');
                    break;
                }
                case 1: {
                    c[n] = (char) (c[n] ^ '/');
                    break;
                }
                case 2: {
                    c[n] = (char) (c[n] ^ '\u0019');
                    break;
                }
                case 3: {
                    c[n] = (char) (c[n] ^ 'W');
                    break;
                }
                case 4: {
                    c[n] = (char) (c[n] ^ 'S');
                    break;
                }
            }
        }
        // Interning lets equal decoded keys share a single String instance.
        return new String(c).intern();
    }
//      </decoder>
}
