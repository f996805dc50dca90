/*
 * Builds a spelling preferences form and binds it to the SpellingChecker singleton: a locale combo
 * box filled from the checker's installed locales and three check boxes, all placed inside a
 * LabeledFieldPanel with glue below it. The constructor builds the widgets first and then loads
 * the checker's current values into them. saveSettings writes back only the values that differ
 * from the checker's current ones. All captions are looked up through QResourceManager once, when
 * the class is initialized.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellingChecker;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.ui2.LabeledFieldPanel;
import com.lorrodor.shasta.ui2.layout.LayoutMetrics;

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

class LanguagePanel extends JPanel {

	/**
	 * Resolved during class initialization by passing the literal through prepare and then decode;
	 * buildLayout uses it to fetch the panel's image.
	 */
	private static final String iconName = decode(prepare(""));

        
    /**
     * These final strings are fetched once at class load, so they keep the text that was current
     * then.
     */
    public static final String title = QResourceManager.getInstance().getString(decode(prepare("")));
    
    public static final String languageLabel = QResourceManager.getInstance().getString(decode(prepare(""))); 
	public static final String cacheLabel = QResourceManager.getInstance().getString(decode(prepare(""))); 
	public static final String firstCheckLabel = QResourceManager.getInstance().getString(decode(prepare("")));	
	public static final String secondCheckLabel = QResourceManager.getInstance().getString(decode(prepare(""))); 
	public static final String thirdCheckLabel = QResourceManager.getInstance().getString(decode(prepare("")));    
	public static final String fourthLabel = QResourceManager.getInstance().getString(decode(prepare("")));    
	
    private static final LayoutMetrics layoutMetrics = LayoutMetrics.getInstance();

    /**
     * Style code handed to LabelFactory.createLabel for the language heading.
     */
    private int labelStyle;
    
    private JComboBox languageCombo;
    private JCheckBox firstCheckBox;
    private JCheckBox secondCheckBox;
    private JCheckBox thirdCheckBox;
    
    /**
     * buildLayout must run before loadSettings, because loadSettings dereferences the combo box
     * and check boxes that createFormPanel creates.
     */
    public LanguagePanel(int style) {

        this.labelStyle = style;
        
        buildLayout();
        loadSettings();
    }

    public void buildLayout() {
        
        setLayout(new GridBagLayout());
    	
        setBorder(new EmptyBorder(layoutMetrics.getPanelInsets()));
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(new LabeledFieldPanel(title,
                QResourceManager.getInstance().getImage(iconName),
                createFormPanel()), gbc);

        // The glue row takes all extra vertical space (weighty 1.0), which keeps the form pinned
        // to the top instead of centred.
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    private JPanel createFormPanel() {

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(LabelFactory.createLabel(languageLabel, labelStyle), gbc);

        gbc.gridy++;
        // With fill NONE and weightx 0 the combo box keeps its own width rather than stretching
        // across the row.
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = layoutMetrics.getSectionSpacing().height;
        languageCombo = new JComboBox();
        languageCombo.setRenderer(new ActivePanelTracker(null));
        // Only the width is forced to 150; the height stays at the combo's own minimum, so
        // GridBagLayout never squeezes it narrower than 150 pixels.
        Dimension dim = languageCombo.getMinimumSize();
        dim.width = 150;
        languageCombo.setMinimumSize(dim);
        
        SpellingChecker checker = SpellingChecker.getInstance();
        List<Locale> locales = checker.getInstalledLocales();
        // DefaultComboBoxModel built from an array preselects the first element. If the checker's
        // locale is not in the installed list, the uneditable JComboBox ignores the next
        // setSelectedItem call, so the first installed locale stays selected.
        languageCombo.setModel(new DefaultComboBoxModel(locales.toArray()));     
    	languageCombo.setSelectedItem(checker.getLocale());
        panel.add(languageCombo, gbc);
    	
        gbc.gridy++;
        gbc.weightx = 0.0;
        // Group spacing separates the first check box from the combo box; the later boxes use a
        // top inset of 0 so the three stack tightly.
        gbc.insets.top = layoutMetrics.getGroupSpacing().height;
        firstCheckBox = new JCheckBox(firstCheckLabel);
        panel.add(firstCheckBox, gbc);

        gbc.gridy++;
        gbc.insets.top = 0;
        secondCheckBox = new JCheckBox(secondCheckLabel);
        panel.add(secondCheckBox, gbc);
 
        gbc.gridy++;
        gbc.insets.top = 0;
        thirdCheckBox = new JCheckBox(thirdCheckLabel);
        panel.add(thirdCheckBox, gbc);
        
        return panel;
    }

    /**
     * Reads the checker's current values each time it is called, so calling it again discards any
     * unsaved edits in the widgets.
     */
    public void loadSettings() {
        
        SpellingChecker checker = SpellingChecker.getInstance();
        Locale locale = checker.getLocale();
        languageCombo.setSelectedItem(locale);
        firstCheckBox.setSelected(checker.isIgnoreAllCaps());
        secondCheckBox.setSelected(checker.isIgnoreMixedCase());
        thirdCheckBox.setSelected(checker.isIgnoreUrls());
    }

    public void saveSettings() {
        
        SpellingChecker checker = SpellingChecker.getInstance();
        
        // language  
        Locale newLocale = (Locale) languageCombo.getSelectedItem();
        Locale oldLocale = checker.getLocale();
        // Compares references, so a different Locale instance that is equal to the current one
        // still causes setLocale to be called.
        if (newLocale != oldLocale) {
            checker.setLocale(newLocale);
        }

        // ignore uppercase
        boolean state = firstCheckBox.isSelected();
        boolean oldState = checker.isIgnoreAllCaps();
        // Each setter runs only when the box differs from the checker's value, so an untouched
        // setting causes no setter call.
        if (state != oldState) {
            checker.setIgnoreAllCaps(state);
        }

        // ignore mixed case
        state = secondCheckBox.isSelected();
        oldState = checker.isIgnoreMixedCase();
        if (state != oldState) {
            checker.setIgnoreMixedCase(state);
        }
        
        // ignore urls
        state = thirdCheckBox.isSelected();
        oldState = checker.isIgnoreUrls();
        if (state != oldState) {
            checker.setIgnoreUrls(state);
        }
    }

    // First step of decoding the obfuscated string constants.
    private static char[] prepare(String s) {
        // Only a one-character input is changed here; longer inputs pass through to decode
        // unchanged.
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 5;
        }
        return cs;
    }

    // Second step: XOR with a repeating five-value key.
    private static String decode(char[] cs) {
        for (int index = 0; index < cs.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 5;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
        }
        // intern returns the canonical instance, so equal results share one String object.
        return new String(cs).intern();
    }

} // LanguagePanel
