/*
 * Builds the spell-checking preferences page: a language combo box filled from SpellChecker's
 * available locales and three option checkboxes, all inside an IconTitledPanel under a text-area
 * heading. Labels and the icon key are looked up once, during static initialization, through
 * QResourceManager with keys produced by xorDecode and toMaskedChars. The constructor builds the
 * components and then copies SpellChecker's state into them. saveSettings later pushes the edited
 * values back, calling a setter only when a value differs from what SpellChecker currently
 * reports.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;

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

class LanguagePreferencesPanel extends JPanel {
   public static final String iconLabel;
   public static final String titleText;
   public static final String languageLabel;
   public static final String firstOptionLabel;
   public static final String secondOptionLabel;
   public static final String thirdOptionLabel;
   public static final String hintLabel;
   
   private static final ThemeMetrics layoutMetrics;
   
   /**
    * Wrap width handed to ComponentFactory.createTextArea for the heading; the constructor assigns
    * it before buildLayout reads it.
    */
   private int titleWidth;
   private JComboBox languageComboBox;
   private JCheckBox firstCheckBox;
   private JCheckBox secondCheckBox;
   private JCheckBox thirdCheckBox;
   
   public LanguagePreferencesPanel( int width ) {
      titleWidth = width;
      
      // buildLayout must run first because it creates the combo box and checkboxes that
      // loadSettings writes into; swapping the two calls would throw NullPointerException.
      buildLayout();
      loadSettings();
   }
   
   public void buildLayout() {
      setLayout( new GridBagLayout() );
      setBorder( new EmptyBorder( ThemeMetrics.getInstance().getPanelInsets() ) );

      GridBagConstraints constraints = new GridBagConstraints();

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      // Row 0 holds the titled panel, stretched horizontally and anchored top-left;
      // createFormPanel runs here, so the form fields exist once this line returns.
      add( new IconTitledPanel( iconLabel, QResourceManager.getInstance().getImage( iconKey ), createFormPanel() ), constraints );
      constraints.gridy++;

      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
      // Row 1 is glue with weighty 1.0, which takes all spare vertical space and keeps the titled
      // panel pinned to the top instead of centered.
      add( Box.createGlue(), constraints );
   }
   
   private JPanel createFormPanel() {
      JPanel panel = new JPanel( new GridBagLayout() );

      GridBagConstraints constraints = new GridBagConstraints();

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add( ComponentFactory.createTextArea( titleText, titleWidth ), constraints );
      constraints.gridy++;

      constraints.weightx = 0.0;
      constraints.fill = GridBagConstraints.NONE;
      // The insets object belongs to the reused constraints, so this top gap carries over to later
      // rows until it is reset.
      constraints.insets.top = ThemeMetrics.getInstance().getSmallSeparatorSize().height;
      languageComboBox = new JComboBox();
      languageComboBox.setRenderer( new LocaleRenderer( null ) );
      Dimension size = languageComboBox.getMinimumSize();
      // Only the width is forced, to 150 pixels; the height keeps the combo box's own minimum.
      size.width = 150;
      languageComboBox.setMinimumSize( size );
      
      SpellChecker spellChecker = SpellChecker.getInstance();
      List locales = spellChecker.getAvailableLocales();
      // DefaultComboBoxModel selects the first locale by default; if the current locale is not in
      // the list, the uneditable combo box ignores setSelectedItem and keeps that first entry.
      languageComboBox.setModel( new DefaultComboBoxModel( locales.toArray() ) );
      languageComboBox.setSelectedItem( spellChecker.getLocale() );
      
      panel.add( languageComboBox, constraints );
      constraints.gridy++;

      constraints.weightx = 0.0;
      // The first checkbox gets an icon-height gap above it, separating the option group from the
      // combo box.
      constraints.insets.top = layoutMetrics.getIconSize().height;
      firstCheckBox = new JCheckBox( firstOptionLabel );
      panel.add( firstCheckBox, constraints );
      constraints.gridy++;
      
      // Reset to 0 so the second and third checkboxes stack without extra gaps.
      constraints.insets.top = 0;
      secondCheckBox = new JCheckBox( secondOptionLabel );
      panel.add( secondCheckBox, constraints );
      constraints.gridy++;
      
      constraints.insets.top = 0;
      thirdCheckBox = new JCheckBox( thirdOptionLabel );
      panel.add( thirdCheckBox, constraints );
      
      return panel;
   }
   
   /**
    * Public and repeatable: calling it again overwrites any unsaved edits with SpellChecker's
    * current state.
    */
   public void loadSettings() {
      SpellChecker spellChecker = SpellChecker.getInstance();
      Locale locale = spellChecker.getLocale();
      languageComboBox.setSelectedItem( locale );
      
      firstCheckBox.setSelected( spellChecker.isFirstOption() );
      secondCheckBox.setSelected( spellChecker.isSecondOption() );
      thirdCheckBox.setSelected( spellChecker.isThirdOption() );
   }
   
   /**
    * Each value is written only when it differs from SpellChecker's current one, so unchanged
    * settings trigger no setter calls.
    */
   public void saveSettings() {
      SpellChecker spellChecker = SpellChecker.getInstance();
      
      Locale oldLocale;
      Locale newLocale = (Locale) languageComboBox.getSelectedItem();
      oldLocale = spellChecker.getLocale();
      
      if( newLocale != oldLocale )
         spellChecker.setLocale( newLocale );
      
      boolean a = firstCheckBox.isSelected();
      boolean b = secondCheckBox.isSelected();
      boolean c = thirdCheckBox.isSelected();
      
      if( a != spellChecker.isFirstOption() )
         spellChecker.setFirstOption( a );
      
      if( b != spellChecker.isSecondOption() )
         spellChecker.setSecondOption( b );
      
      if( c != spellChecker.isThirdOption() )
         spellChecker.setThirdOption( c );
   }
   
   static {
      // Runs at class initialization, before any instance exists, so the labels are ready when
      // buildLayout reads them.
      QResourceManager rsmgr = QResourceManager.getInstance();
      iconLabel = rsmgr.getString( xorDecode( toMaskedChars( "" ) ) );
      titleText = rsmgr.getString( xorDecode( toMaskedChars( "" ) ) );
      languageLabel = rsmgr.getString( xorDecode( toMaskedChars( "" ) ) );
      firstOptionLabel = rsmgr.getString( xorDecode( toMaskedChars( "" ) ) );
      secondOptionLabel = rsmgr.getString( xorDecode( toMaskedChars( "" ) ) );
      thirdOptionLabel = rsmgr.getString( xorDecode( toMaskedChars( "" ) ) );
      hintLabel = rsmgr.getString( xorDecode( toMaskedChars( "" ) ) );
      
      layoutMetrics = ThemeMetrics.getInstance();
   }
   
   /**
    * Assigned after the static block because static initializers run in textual order; only
    * instance code reads it, and class initialization completes before any constructor runs.
    */
   private static final String iconKey = xorDecode( toMaskedChars( "" ) );
   
   private static char[] toMaskedChars( String str ) {
      char[] array = str.toCharArray();
   
      // Only a one-character input is pre-masked with 45. It then gets key 13 at index 0 in
      // xorDecode, so the net change is XOR 32 (45 ^ 13 = 32). Inputs of any other length pass
      // through unchanged.
      if( array.length == 1 )
         array[ 0 ] ^= 45;
   
      return array;
   }
   
   // XORs each character with a key cycling over five values.
   private static String xorDecode( char[] array ) {
      for( int i = 0, len = array.length; len > i; i++ ) {
         int key;
         
         // The key depends on the index modulo 5: indexes 0 to 4 map to 13, 33, 45, 11 and 45,
         // then the pattern repeats, so index 7 (7 % 5 = 2) uses 45.
         switch( i % 5 ) {
            case 0:
               key = 13;
               break;
            case 1:
               key = 33;
               break;
            case 2:
               key = 45;
               break;
            case 3:
               key = 11;
               break;
            default:
               key = 45;
               break;
         }
         
         array[ i ] ^= key;
      }
      
      // The char array is changed in place; interning returns the canonical String instance for
      // the result.
      return new String( array ).intern();
   }
}
