/*
 * Shows and edits the spell-check manager's locale and three boolean flags. The constructor builds
 * the widgets first and then calls loadValues, which copies the manager's current locale and flag
 * values into them. saveValues later pushes the widget state back, calling each setter only when
 * its value differs. Labels and the section image key are static constants computed at class load
 * and looked up through the resource manager. Layout spacing comes from the shared look-and-feel
 * metrics.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.db.SpellCheckManager;
import com.lorrodor.shasta.ui2.DialogFactory;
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
 * Panel of options for overall application behavior.
 */
final class GeneralOptionsPanel extends JPanel {

    // -------------------------------------------------------- Instance Members

    /**
     * Indicates the scope of the context we're running in.
     */
    private int scope;

    /**
     * Created in createComboPanel; loadValues and saveValues dereference these, so neither may run
     * before buildLayout.
     */
    private JComboBox languageCombo;
    private JCheckBox checkOne;
    private JCheckBox checkTwo;
    private JCheckBox checkThree;

    // ---------------------------------------------------------- Constructors

    /**
     * Creates the panel and loads the current values into it.
     * @param scopeArg the context this panel is for
     */
    public GeneralOptionsPanel( final int scopeArg ) {
        super();
        scope = scopeArg;
        // Order matters: loadValues writes into the combo and check boxes that buildLayout
        // creates, so swapping these calls would hit null fields.
        buildLayout();
        loadValues();
    }

    // ------------------------------------------------------------ Public Methods

    /**
     * Build the gui.
     */
    public void buildLayout() {
        setLayout( new GridBagLayout() );
        // Outer padding uses the tooltip insets from the shared metrics.
        setBorder( new EmptyBorder( settings.getTooltipInsets() ) );

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        // Row 0 holds the titled section that wraps the combo panel; it stretches horizontally but
        // gets no vertical weight.
        JPanel topPanel = new LabeledPanel( sectionTitle, QResourceManager.getInstance().getImage( strings ), createComboPanel() );
        add( topPanel, c );

        c.gridy += 1;
        c.weightx = 1.0;
        // The glue in row 1 takes all spare vertical space (weighty 1), which keeps the section
        // pinned to the top of the panel.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        add( Box.createGlue(), c );
    }

    /**
     * Creates the panel to display the gui controls.
     * @return create panel 
     */
    private JPanel createComboPanel() {
        JPanel labelPanel = new JPanel( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();

        // One constraints object is reused for every row: each row bumps gridy and changes only
        // what it needs, so values such as insets.top carry into later rows unless overwritten.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        labelPanel.add( DialogFactory.createTextArea( comboLabel, scope ), c );

        c.gridy += 1;
        // From here on the controls keep their preferred size (fill NONE, weight 0) and hug the
        // NORTHWEST anchor, instead of stretching like the text area above.
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = settings.getSmallGapSize().height;
        languageCombo = new JComboBox();
        languageCombo.setRenderer( new LocaleListRenderer() );
        // Only the minimum width is raised, to 150; the height stays whatever the combo reports.
        Dimension comboSize = languageCombo.getMinimumSize();
        comboSize.width = 150;
        languageCombo.setMinimumSize( comboSize );
        SpellCheckManager contentPlugins = SpellCheckManager.getInstance();
        List availableModels = contentPlugins.getAvailableLocales();
        // The combo offers the locales the manager lists, in that order, and starts on the current
        // one; the renderer decides how each item is drawn.
        languageCombo.setModel( new DefaultComboBoxModel( availableModels.toArray() ) );
        languageCombo.setSelectedItem( contentPlugins.getCurrentLocale() );
        labelPanel.add( languageCombo, c );

        c.gridy += 1;
        c.weightx = 0.0;
        // The first check box is separated from the combo by a gap equal to the icon height.
        c.insets.top = settings.getIconSize().height;
        checkOne = new JCheckBox( checkOneLabel );
        labelPanel.add( checkOne, c );

        c.gridy += 1;
        // Reset the top inset, otherwise the icon-height gap from the row above would repeat
        // before each check box.
        c.insets.top = 0;
        checkTwo = new JCheckBox( checkTwoLabel );
        labelPanel.add( checkTwo, c );

        c.gridy += 1;
        c.insets.top = 0;
        checkThree = new JCheckBox( checkThreeLabel );
        labelPanel.add( checkThree, c );

        return labelPanel;
    }

    /**
     * Set the field values to match the user preferences.
     */
    public void loadValues() {
        SpellCheckManager contentPlugins = SpellCheckManager.getInstance();

        // Reselects the current locale even though createComboPanel already did, so calling
        // loadValues again discards unsaved edits.
        Locale currentLocale = contentPlugins.getCurrentLocale();
        languageCombo.setSelectedItem( currentLocale );
        checkOne.setSelected( contentPlugins.isFlagA() );
        checkTwo.setSelected( contentPlugins.isFlagB() );
        checkThree.setSelected( contentPlugins.isFlagC() );
    }

    /**
     * Commits user changes to the preferences.
     */
    public void saveValues() {
        SpellCheckManager contentPlugins = SpellCheckManager.getInstance();
        Locale oldLocale, newLocale;
        boolean oldFlag, newFlag;

        // The cast relies on the combo model holding Locale objects.
        newLocale = (Locale)languageCombo.getSelectedItem();

        // Each setting is written back only when the widget value differs from what the manager
        // reports now (the locale by reference), so untouched settings never reach their setters.
        if ( newLocale != ( oldLocale = contentPlugins.getCurrentLocale() ) ) {
            contentPlugins.setLocale( newLocale );
        }
        newFlag = checkOne.isSelected();
        if ( newFlag != ( oldFlag = contentPlugins.isFlagA() ) ) {
            contentPlugins.setFlagA( newFlag );
        }
        newFlag = checkTwo.isSelected();
        if ( newFlag != ( oldFlag = contentPlugins.isFlagB() ) ) {
            contentPlugins.setFlagB( newFlag );
        }
        newFlag = checkThree.isSelected();
        if ( newFlag != ( oldFlag = contentPlugins.isFlagC() ) ) {
            contentPlugins.setFlagC( newFlag );
        }
    }

    // --------------------------------------------------------------- Constants

    private static final String strings = charsToString( stringToChars( "" ) );
    /**
     * Computed once at class load: each key goes through charsToString and is then looked up as a
     * resource string.
     */
    public static final String sectionTitle = QResourceManager.getInstance().getString( charsToString( stringToChars( "" ) ) );
    public static final String comboLabel = QResourceManager.getInstance().getString( charsToString( stringToChars( "" ) ) );
    public static final String comboCaption = QResourceManager.getInstance().getString( charsToString( stringToChars( "" ) ) );
    public static final String checkOneLabel = QResourceManager.getInstance().getString( charsToString( stringToChars( "" ) ) );
    public static final String checkTwoLabel = QResourceManager.getInstance().getString( charsToString( stringToChars( "" ) ) );
    public static final String checkThreeLabel = QResourceManager.getInstance().getString( charsToString( stringToChars( "" ) ) );
    public static final String additionalLabel = QResourceManager.getInstance().getString( charsToString( stringToChars( "" ) ) );

    /**
     * Declared after the string constants, but read only by instances, which exist only after
     * class initialisation has finished.
     */
    private static final LookAndFeelMetrics settings = LookAndFeelMetrics.getInstance();

    /**
     * A one-character input has its only char XORed with a fixed value; any other length comes
     * back unchanged.
     */
    private static char[] stringToChars( String input ) {
		char[] toReturn = input.toCharArray();
		if ( toReturn.length == 1 ) {
			toReturn[0] ^= 0x65;
		}
		return toReturn;
	}
	
	/**
	 * Works in place on the given array: each char is XORed with one of five key values chosen by
	 * index modulo 5, and the result is interned so equal keys share one String instance.
	 */
	private static String charsToString( char[] input ) {
		char[] output = input;
		for ( int i = 0; i < output.length; i += 1 ) {
			output[i] ^= (new int[]{ 0x69, 0xb, 0x2d, 0x1a, 0x65 })[i % 5];
		}
		return new String( output ).intern();
	}

	
}
