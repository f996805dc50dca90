package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.spellcheck.SpellChecker;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.TitledRowPanel;

/**
 * Configurable options, General tab.
 * 
 */
@SuppressWarnings({"serial", "nls"})
class GeneralOptionsPanel extends JPanel{
    /** Resource key of the section icon */
    private static String iconName = decode(toChars("")); //$NON-NLS-1$

	/** Display text for section title */
    public static final String sectionTitle = ResourceManager.getInstance().getString(decode(toChars(""))); //$NON-NLS-1$ //$NON-NLS-1$
    /** Display text for language label */
    public static final String languageLabel = ResourceManager.getInstance().getString(decode(toChars(""))); //$NON-NLS-1$ //$NON-NLS-1$
    /** Display text for 'checking' title  */
    public static final String appearanceTitle = ResourceManager.getInstance().getString(decode(toChars(""))); //$NON-NLS-1$ //$NON-NLS-1$
    /** Display text for first option label */
    public static final String firstOptionLabel = ResourceManager.getInstance().getString(decode(toChars(""))); //$NON-NLS-1$ //$NON-NLS-1$
    /** Display text for second option label */
    public static final String secondOptionLabel = ResourceManager.getInstance().getString(decode(toChars(""))); //$NON-NLS-1$ //$NON-NLS-1$
    /** Display text for third option label */
    public static final String thirdOptionLabel = ResourceManager.getInstance().getString(decode(toChars(""))); //$NON-NLS-1$ //$NON-NLS-1$
	/** Display text for dialog and tab title */
    public static final String dialogTitle = ResourceManager.getInstance().getString(decode(toChars(""))); //$NON-NLS-1$ //$NON-NLS-1$

    private static final ThemeMetrics theme = ThemeMetrics.getInstance();
    private int mode;

    private JComboBox languageCombo;
    private JCheckBox firstCheck;
    private JCheckBox secondCheck;
    private JCheckBox thirdCheck;

    /**
     * Creates a new panel.
     * @param appMode the application mode
     */
    public GeneralOptionsPanel(int appMode){
        super();
        mode = appMode;
        initLayout();
        load();
    }
    
    /**
     * Populates this panel from the current settings.
     */
    public void load(){
    	SpellChecker spellChecker = SpellChecker.getInstance();
        Locale current = spellChecker.getCurrentLocale();
        languageCombo.setSelectedItem(current);
        firstCheck.setSelected(spellChecker.isIgnoreAllCaps());
        secondCheck.setSelected(spellChecker.isIgnoreMixedCase());
        thirdCheck.setSelected(spellChecker.isIgnoreInternetAddresses());
    }
    
    /**
     * Saves the panel's values back to the settings.
     */
    public void save(){
    	SpellChecker spellChecker = SpellChecker.getInstance();
        Locale newLocale = (Locale) languageCombo.getSelectedItem();
        if (newLocale != spellChecker.getCurrentLocale()){
            spellChecker.setCurrentLocale(newLocale);
        }
        boolean flag = firstCheck.isSelected();
        if (flag != spellChecker.isIgnoreAllCaps()){
            spellChecker.setIgnoreAllCaps(flag);
        }
        flag = secondCheck.isSelected();
        if (flag != spellChecker.isIgnoreMixedCase()){
            spellChecker.setIgnoreMixedCase(flag);
        }
        flag = thirdCheck.isSelected();
        if (flag != spellChecker.isIgnoreInternetAddresses()){
            spellChecker.setIgnoreInternetAddresses(flag);
        }
    }
    
    /**
     * Builds the panel.
     */
    public void initLayout(){
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(theme.getPanelInsets()));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        ResourceManager resources = ResourceManager.getInstance();
        Icon icon = resources.loadIcon(iconName);
        JPanel content = createLanguagePanel();
        JPanel top = new TitledRowPanel(sectionTitle, icon, content);
        add(top, gbc);
        
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc); 
    }
    
    /**
     * Creates the top of the form.
     * @return a panel
     */
    private JPanel createLanguagePanel(){
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        javax.swing.JTextArea lp = ComponentFactory.createTextArea(languageLabel, mode);
        panel.add(lp, gbc);
        
        // Languages 
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        languageCombo = new JComboBox();
        LocaleCellRenderer2 r = new LocaleCellRenderer2(null);
        languageCombo.setRenderer(r);
        Dimension d = languageCombo.getMinimumSize();
        d.width = 150;
        languageCombo.setMinimumSize(d);
        SpellChecker spellChecker = SpellChecker.getInstance();
        Vector locations = spellChecker.getExistingLocales();
        DefaultComboBoxModel model = new DefaultComboBoxModel(locations);
        languageCombo.setModel(model);
        Locale current = spellChecker.getCurrentLocale();
        languageCombo.setSelectedItem(current);
        panel.add(languageCombo, gbc);
        
        // First option
        gbc.gridy ++;
        gbc.weightx = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        firstCheck = new JCheckBox(firstOptionLabel);
        panel.add(firstCheck, gbc);
        
        // Second option
        gbc.gridy ++;
        gbc.insets.top = 0;
        secondCheck = new JCheckBox(secondOptionLabel);
        panel.add(secondCheck, gbc);

        // Third option
        gbc.gridy ++;
        gbc.insets.top = 0;
        thirdCheck = new JCheckBox(thirdOptionLabel);
        panel.add(thirdCheck, gbc);
        return panel;
    }

    /**
     * Converts an encoded text to characters, masking the first one of very short texts.
     * @param s the encoded text
     * @return the characters
     */
    private static char[] toChars(String s){
        char[] cs = s.toCharArray();
        if (cs.length == 1){
            cs[0] ^= 0x6e;
        }
        return cs;
    }

    /**
     * Decodes characters with a repeating five-value XOR key.
     * @param cs the characters, changed in place
     * @return the decoded, interned text
     */
    private static String decode(char[] cs){
        for (int i = 0; i < cs.length; i++){
            int key;
            switch (i % 5){
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 110;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
