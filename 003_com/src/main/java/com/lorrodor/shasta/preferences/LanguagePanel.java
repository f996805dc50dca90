/*
 * Spelling preferences page that shows a language combo box and three option check boxes inside a
 * titled, iconed section, and copies their values to and from the shared SpellChecker singleton.
 * Construction builds the widgets first and then loads the checker's current locale and options
 * into them. saveSettings is the reverse path and pushes back only the values that differ. Every
 * label string and the image key are looked up once, in static initializers, through the resource
 * manager using keys produced by the class's two char helpers.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.style.LayoutMetrics;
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

/**
 * Spelling options page for preferences dialog.
 */
class LanguagePanel extends JPanel
{
    /**
     * Label texts resolved once when the class loads and shared by every instance; unusedLabelText
     * and option4LabelText are not read anywhere in this class.
     */
    public static final String headerTitle;
    public static final String comboLabelText;
    public static final String unusedLabelText;
    public static final String option1LabelText;
    public static final String option2LabelText;
    public static final String option3LabelText;
    public static final String option4LabelText;
    private final static LayoutMetrics sizes;

    /**
     * Runs once per class load; each key is built by toXorChars and then xorDecode before it is
     * passed to the resource manager.
     */
    static
    {
        QResourceManager resources = QResourceManager.getInstance();
        headerTitle = resources.getString(xorDecode(toXorChars("")));
        comboLabelText = resources.getString(xorDecode(toXorChars("")));
        unusedLabelText = resources.getString(xorDecode(toXorChars("")));
        option1LabelText = resources.getString(xorDecode(toXorChars("")));
        option2LabelText = resources.getString(xorDecode(toXorChars("")));
        option3LabelText = resources.getString(xorDecode(toXorChars("")));
        option4LabelText = resources.getString(xorDecode(toXorChars("")));
        sizes = LayoutMetrics.getInstance();
    }
    
    /**
     * Width passed to ComponentFactory when the descriptive text area above the combo box is
     * built.
     */
    private int labelWidth;
    private JComboBox languageComboBox;
    private JCheckBox option1CheckBox;
    private JCheckBox option2CheckBox;
    private JCheckBox option3CheckBox;
    /**
     * Resource key for the icon shown beside the section title, derived the same way as the label
     * keys.
     */
    private static final String imageKey = xorDecode(toXorChars(""));

    /**
     * initLayout must run before loadSettings, because loadSettings dereferences the combo box and
     * check boxes that buildFieldsPanel creates.
     */
    public LanguagePanel(int labelWidth)
    {
        this.labelWidth = labelWidth;
        initLayout();
        loadSettings();
    }

    /**
     * Row 0 holds the titled section and stretches horizontally. Row 1 is glue with weighty 1,
     * which takes all spare vertical space so the section stays pinned to the top-left.
     */
    public void initLayout()
    {
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(sizes.getTableInsets()));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        add( new LabeledPanel(
                headerTitle,
                QResourceManager.getInstance().getImage(imageKey),
                buildFieldsPanel()),
                constraints);
        constraints.gridy ++;
        constraints.weightx = 1;
        constraints. weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
    }


    /**
     * Builds a one-column grid. From top to bottom it holds the descriptive text, the language
     * combo box, and the three check boxes. Rows after the text use weightx 0 and fill NONE, so
     * they keep their natural width and stay left-aligned.
     */
    private JPanel buildFieldsPanel()
    {
        JPanel fieldsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        fieldsPanel.add(ComponentFactory.createTextArea(comboLabelText, labelWidth), gbc);
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = sizes.getTightSpacerSize().height;
        languageComboBox = new JComboBox();
        languageComboBox.setRenderer(new LocaleNameListRenderer(null));
        // Only the minimum width is raised, to 150 pixels, and the combo's own minimum height is
        // kept, so it cannot collapse narrower than that when space is short.
        Dimension dimension = languageComboBox.getMinimumSize();
        dimension.width = 150;
        languageComboBox.setMinimumSize(dimension);
        SpellChecker spellchecker = SpellChecker.getInstance();
        // The model is filled with whatever the checker reports as available. The current locale
        // is then selected; the same selection is repeated in loadSettings.
        List list = spellchecker.getAvailableLocales();
        languageComboBox.setModel(new DefaultComboBoxModel(list.toArray()));
        languageComboBox.setSelectedItem(spellchecker.getLocale());
        fieldsPanel.add(languageComboBox, gbc);
        gbc.gridy++;
        gbc.weightx = 0;
        // The first check box gets a top gap equal to the icon height to set the options apart
        // from the combo box. The next two rows reset the gap to 0 so they stack tightly.
        gbc.insets.top = sizes.getIconSize().height;
        option1CheckBox = new JCheckBox(option1LabelText);
        fieldsPanel.add(option1CheckBox, gbc);
        gbc.gridy++;
        gbc.insets.top = 0;
        option2CheckBox = new JCheckBox(option2LabelText);
        fieldsPanel.add(option2CheckBox, gbc);
        gbc.gridy++;
        gbc.insets.top = 0;
        option3CheckBox = new JCheckBox(option3LabelText);
        fieldsPanel.add(option3CheckBox, gbc);

        return fieldsPanel;
    }

    /**
     * Called by the constructor and may be called again later to discard edits and show the
     * checker's current values.
     */
    public void loadSettings()
    {
        SpellChecker spellchecker = SpellChecker.getInstance();
        Locale locale = spellchecker.getLocale();
        languageComboBox.setSelectedItem(locale);
        option1CheckBox.setSelected(spellchecker.isFirstOption());
        option2CheckBox.setSelected(spellchecker.isSecondOption());
        option3CheckBox.setSelected(spellchecker.isThirdOption());

    }

    /**
     * Each setter on the checker is called only when the widget value differs from the current
     * one. The locale test uses != on references, so it is an identity comparison.
     */
    public void saveSettings()
    {
        SpellChecker spellchecker = SpellChecker.getInstance();
        Locale locale = (Locale) languageComboBox.getSelectedItem();
        if(locale != spellchecker.getLocale())
           spellchecker.setLocale(locale);
        boolean flag = option1CheckBox.isSelected();
        if(flag != spellchecker.isFirstOption())
           spellchecker.setFirstOption(flag);
        boolean flag1 = option2CheckBox.isSelected();
        if(flag1 != spellchecker.isSecondOption())
           spellchecker.setSecondOption(flag1);
        boolean flag2 = option3CheckBox.isSelected();
        if(flag2 != spellchecker.isThirdOption())
           spellchecker.setThirdOption(flag2);
    }

    /**
     * Returns the string's chars, XORing the single char with 47 only when the string has exactly
     * one char; longer strings pass through unchanged.
     */
    private static char[] toXorChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= (char)47;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5, so positions 0, 5, 10
     * share a key and position 7 uses the third key. The result is interned, and the caller's
     * array is modified.
     */
    private static String xorDecode(char[] chars)
    {
        int len = chars.length;
        for (int i = 0; i < len; i++)
        {
            int xorWith;
            switch (i % 5)
            {
                case 0:
                    xorWith = (char)91;
                    break;
                case 1:
                    xorWith = (char)112;
                    break;
                case 2:
                    xorWith = (char)72;
                    break;
                case 3:
                    xorWith = (char)34;
                    break;
                default:
                    xorWith = (char)47;
                    break;
            }
            chars[i] ^= (char)xorWith;
        }
        return new String(chars).intern();    }
}
