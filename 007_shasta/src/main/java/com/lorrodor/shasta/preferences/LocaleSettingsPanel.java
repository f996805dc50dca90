/*
 * Builds a preferences panel with a titled header holding a description, a locale combo box and
 * three check boxes, and ties them to the SpellChecker singleton. The constructor lays out the
 * widgets, then copies the checker's locale and three option flags into them. saveSettings writes
 * back only the values that differ from the checker. All label texts come from the resource
 * manager once, in the static block, when the class is loaded.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.LabeledPanel;
import com.lorrodor.shasta.resource.QResourceManager;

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

final class LocaleSettingsPanel extends JPanel
{

    private static final long serialVersionUID = 1138230671311956957L;

    /**
     * These public texts are looked up by key in the static block below, and stay fixed for as
     * long as the class is loaded.
     */
    public static final String titleText;
    public static final String labelText;
    public static final String descriptionText;
    public static final String firstOptionLabel;
    public static final String secondOptionLabel;
    public static final String thirdOptionLabel;
    public static final String fourthOptionLabel;

    /// Key for the header image resource. ///
    private static final String imageKey;

    static {
        // Each key is passed through toXorChars and then fromXorChars before use, so every lookup
        // happens during class initialization, before any panel exists.
        imageKey = fromXorChars(toXorChars(""));
        titleText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        labelText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        descriptionText = QResourceManager.getInstance().getString(fromXorChars(toXorChars(
                "")));
        /// Labels for the individual configuration items. ///
        firstOptionLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars(
                "")));
        secondOptionLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars
                        ("")));
        thirdOptionLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars(
                "")));
        fourthOptionLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars
                        ("")));
    }


    /// Get the singleton UI metrics. ///
    private static final UiMetrics metrics = UiMetrics.getInstance();

    /// Mode passed on to the text area factory. ///
    private int mode;

    /// Combo box that lists the available locales. ///
    private JComboBox languageCombo;
    /// First check box. ///
    private JCheckBox checkBoxOne;
    /// Second check box. ///
    private JCheckBox checkBoxTwo;
    /// Third check box. ///
    private JCheckBox checkBoxThree;

    /**
     * Creates the panel in the given mode.
     */
    public LocaleSettingsPanel(int mode) {
        // The mode is stored before buildLayout because createOptionsPanel passes it to the text
        // area factory.
        this.mode = mode;
        // Layout must run first, because loadSettings uses the combo and check boxes that
        // createOptionsPanel creates and would throw NullPointerException without them.
        buildLayout();
        loadSettings();
    }

    /**
     * Design the layout.
     */
    public void buildLayout() {
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(metrics.getMenuInsets()));

        // One constraints object is reused for every row; GridBagLayout copies the constraints on
        // add, so later changes do not affect rows already added.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;

        // createOptionsPanel runs here, so the combo and check box fields are assigned during
        // buildLayout.
        LabeledPanel headerPanel = new LabeledPanel(titleText,
                                                    QResourceManager.getInstance().getImage(imageKey),
                                                    createOptionsPanel());
        add(headerPanel, c);
        c.gridy++;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        // The glue in row 1 takes all extra vertical space (weighty 1.0, fill BOTH), which keeps
        // the header pinned to the top instead of centred.
        add(Box.createGlue(), c);
    }

    /**
     * Creates the options panel.
     *
     * @return JPanel object with the initialized configuration items.
     */
    private JPanel createOptionsPanel() {
        JPanel optionsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        optionsPanel.add(ComponentFactory.createTextArea(labelText, mode),c);

        c.gridy++;
        // From this row on, weightx 0 and fill NONE keep the combo and check boxes at their
        // preferred width, anchored to the left.
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        // The insets object belongs to c, so this top gap carries over to later rows until it is
        // reset.
        c.insets.top = metrics.getTextFieldSpacing().height;
        languageCombo = new JComboBox();
        languageCombo.setRenderer(new LocaleRenderer(null));
        Dimension comboMinSize = languageCombo.getMinimumSize();
        // Only the width is raised, to 150; the height of the default minimum size is kept.
        comboMinSize.width = 150;
        languageCombo.setMinimumSize(comboMinSize);
        SpellChecker spellChecker = SpellChecker.getInstance();
        List<Locale> locales = spellChecker.getAvailableLocales();
        // The array constructor selects the first locale. Since the combo is not editable,
        // setSelectedItem changes the selection only if an equal locale is in the list.
        languageCombo.setModel(new DefaultComboBoxModel(locales.toArray()));
        languageCombo.setSelectedItem(spellChecker.getLocale());
        optionsPanel.add(languageCombo,c);

        c.gridy++;
        c.weightx = 0;
        // Only the first check box gets a top gap, equal to the icon height; the next two rows
        // reset the top inset to 0.
        c.insets.top = metrics.getIconSize().height;
        checkBoxOne = new JCheckBox(firstOptionLabel);
        optionsPanel.add(checkBoxOne,c);

        c.gridy++;
        c.insets.top = 0;
        checkBoxTwo = new JCheckBox(secondOptionLabel);
        optionsPanel.add(checkBoxTwo,c);

        c.gridy++;
        c.insets.top = 0;
        checkBoxThree = new JCheckBox(thirdOptionLabel);
        optionsPanel.add(checkBoxThree,c);

        return optionsPanel;
    }

    /**
     * Loads up settings from the SpellChecker singleton.
     */
    public void loadSettings() {
        SpellChecker spellChecker = SpellChecker.getInstance();
        Locale locale = spellChecker.getLocale();

        // The constructor has already selected this locale in createOptionsPanel, but repeating it
        // here means any later call to this public method also resets the combo.
        languageCombo.setSelectedItem(locale);
        checkBoxOne.setSelected(spellChecker.isFirstOption());
        checkBoxTwo.setSelected(spellChecker.isSecondOption());
        checkBoxThree.setSelected(spellChecker.isThirdOption());
    }

    /**
     * Stores the changed values back into the SpellChecker singleton.
     */
    public void saveSettings() {
        SpellChecker spellChecker = SpellChecker.getInstance();

        // The cast relies on the model holding only Locale objects, as set in createOptionsPanel;
        // with an empty locale list the selection is null.
        Locale language = (Locale) languageCombo.getSelectedItem();
        if (language != spellChecker.getLocale()) {
            spellChecker.setLocale(language);
        }

        // Each flag is written only when it differs from the checker's current value, so unchanged
        // options cause no setter call.
        boolean checkBoxValue = checkBoxOne.isSelected();
        if (checkBoxValue != spellChecker.isFirstOption()) {
            spellChecker.setFirstOption(checkBoxValue);
        }

        checkBoxValue = checkBoxTwo.isSelected();
        if (checkBoxValue != spellChecker.isSecondOption()) {
            spellChecker.setSecondOption(checkBoxValue);
        }

        checkBoxValue = checkBoxThree.isSelected();
        if (checkBoxValue != spellChecker.isThirdOption()) {
            spellChecker.setThirdOption(checkBoxValue);
        }
    }

    /**
     * Only a one-character input is changed; longer inputs pass through as plain char arrays to
     * fromXorChars.
     */
    private static char[] toXorChars(String in)
    {
        char[] chars = in.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 47);
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five values picked by its index modulo 5, so index
     * 7 uses the case 2 value. The result is interned, so equal texts share one String instance.
     */
    private static String fromXorChars(char[] chars)
    {
        int i = 0;
        int keyLength = 5;
        while (i < chars.length)
        {
            int key;
            switch (i % keyLength)
            {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
