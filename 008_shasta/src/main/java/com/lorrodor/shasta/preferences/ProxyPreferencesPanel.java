/*
 * Builds the proxy preferences page inside a LabeledPanel: an HTML heading, a proxy checkbox with
 * host and port fields, and an authentication checkbox with user and password fields. The
 * constructor lays out the components and loads ProxySettings into them. Each checkbox gets a
 * listener constructed with this panel, and package-private getters and enablers expose the
 * checkboxes and field toggling to the package. saveSettings writes every field back to
 * ProxySettings and then applies the settings.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.config.ProxySettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui.LabeledPanel;
import com.lorrodor.shasta.ui.NumericField;
import com.lorrodor.shasta.ui.style.LayoutMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

class ProxyPreferencesPanel extends JPanel {
   private static final int defaultWidth = 300;
   
   private static final String titleText;
   private static final String proxyLabel;
   private static final String proxyHostLabel;
   private static final String proxyPortLabel;
   private static final String authLabel;
   private static final String userLabel;
   private static final String passwordLabel;
   
   private static final LayoutMetrics layoutMetrics;
   
   private JCheckBox proxyCheckBox;
   private JTextField proxyHostField;
   private NumericField proxyPortField;
   private JCheckBox authCheckBox;
   private JTextField userField;
   private JPasswordField passwordField;
   
   /**
    * Wrap width for the HTML heading; it is set before buildLayout reads it.
    */
   private int panelWidth;
   
   public ProxyPreferencesPanel() {
      // The no-argument form uses a heading width of 300 pixels.
      this(300);
   }
   
   public ProxyPreferencesPanel( int width ) {
      panelWidth = width;
      // Layout comes first because loadSettings writes into the fields that buildLayout creates.
      buildLayout();
      loadSettings();
   }
   
   public void buildLayout() {
      setLayout( new GridBagLayout() );
      setBorder( new EmptyBorder( layoutMetrics.getNarrowInsets() ) );

      GridBagConstraints constraints = new GridBagConstraints();

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      // The title comes from PreferencesDialog rather than from this class's own strings; the glue
      // row added below keeps this panel at the top.
      add( new LabeledPanel( PreferencesDialog.proxyTitle, QResourceManager.getInstance().getImage( iconKey ), createFormPanel() ), constraints );
      constraints.gridy++;

      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
      add( Box.createGlue(), constraints );
   }
   
   private JPanel createFormPanel() {
      JPanel panel = new JPanel( new GridBagLayout() );

      GridBagConstraints constraints = new GridBagConstraints();

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      // The grid has two columns, with labels in column 0 and fields in column 1; the heading and
      // both checkboxes span the two columns.
      constraints.gridwidth = 2;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add( ComponentFactory.createHtmlPane( titleText, panelWidth ), constraints );
      constraints.gridy++;

      constraints.gridwidth = 2;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.insets.top = layoutMetrics.getThinSeparatorSize().height;
      proxyCheckBox = new JCheckBox( proxyLabel );
      proxyCheckBox.addActionListener( new ProxyToggleListener( this ) );
      panel.add( proxyCheckBox, constraints );
      constraints.gridy++;

      constraints.gridwidth = 1;
      constraints.insets.top = 0;
      // Labels are indented by the checkbox width plus 13 pixels so they sit beneath the checkbox;
      // the shared insets object keeps this value until it is overwritten.
      constraints.insets.left = layoutMetrics.getCheckBoxWidth() + 13;
      constraints.anchor = GridBagConstraints.WEST;
      panel.add( new JLabel( proxyHostLabel ), constraints );
      constraints.gridx++;

      constraints.insets.left = layoutMetrics.getSmallGapSize().width;
      proxyHostField = new JTextField( 6 );
      // Minimum size equals preferred size, so GridBagLayout, which falls back to minimum sizes
      // when space runs short, does not shrink the 6-column field.
      proxyHostField.setMinimumSize( proxyHostField.getPreferredSize() );
      panel.add( proxyHostField, constraints );
      constraints.gridx = 0;
      constraints.gridy++;

      // The host and port rows are separated by one pixel less than the toolbar spacing.
      constraints.insets.top = layoutMetrics.getToolbarSpacing().height - 1;
      constraints.insets.left = layoutMetrics.getCheckBoxWidth() + 13;
      panel.add( new JLabel( proxyPortLabel ), constraints );
      constraints.gridx++;

      constraints.insets.left = layoutMetrics.getSmallGapSize().width;
      proxyPortField = new NumericField( 6 );
      proxyPortField.setMinimumSize( proxyPortField.getPreferredSize() );
      panel.add( proxyPortField, constraints );
      constraints.gridx = 0;
      constraints.gridy++;

      constraints.gridwidth = 2;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.insets.top = layoutMetrics.getThinSeparatorSize().height;
      // The left inset returns to 0 so the authentication checkbox lines up with the proxy
      // checkbox, not with the indented labels.
      constraints.insets.left = 0;
      authCheckBox = new JCheckBox( authLabel );
      authCheckBox.addActionListener( new AuthToggleListener( this ) );
      panel.add( authCheckBox, constraints );
      constraints.gridy++;
      
      constraints.gridwidth = 1;
      constraints.insets.top = 0;
      constraints.insets.left = layoutMetrics.getCheckBoxWidth() + 13;
      constraints.anchor = GridBagConstraints.WEST;
      panel.add( new JLabel( userLabel ), constraints );
      constraints.gridx++;

      constraints.insets.left = layoutMetrics.getSmallGapSize().width;
      // The user and password fields are 23 columns wide, against 6 for host and port.
      userField = new JTextField( 23 );
      userField.setMinimumSize( userField.getPreferredSize() );
      panel.add( userField, constraints );
      constraints.gridx = 0;
      constraints.gridy++;

      constraints.insets.top = layoutMetrics.getToolbarSpacing().height - 1;
      constraints.insets.left = layoutMetrics.getCheckBoxWidth() + 13;
      panel.add( new JLabel( passwordLabel ), constraints );
      constraints.gridx++;

      constraints.insets.left = layoutMetrics.getSmallGapSize().width;
      passwordField = new JPasswordField( 23 );
      passwordField.setMinimumSize( userField.getPreferredSize() );
      panel.add( passwordField, constraints );
      
      return panel;
   }
   
   public void loadSettings() {
      ProxySettings settings = ProxySettings.getInstance();
      
      proxyCheckBox.setSelected( settings.isEnabled() );
      proxyHostField.setText( ProxySettings.getInstance().getHost() );
      
      // A stored port of 0 normally leaves the field empty instead of showing 0.
      if( settings.getPort() == 0 ) {
         proxyPortField.setText( "" );
         
         if( PreferenceStore.guard )
            proxyPortField.setText( String.valueOf( settings.getPort() ) );
      }
      else 
         proxyPortField.setText( String.valueOf( settings.getPort() ) );
      
      // The dependent fields follow the checkbox, so while the proxy is off its host and port
      // cannot be edited.
      setProxyFieldsEnabled( settings.isEnabled() );
      
      authCheckBox.setSelected( settings.isAuthEnabled() );
      userField.setText( settings.getUser() );
      passwordField.setText( settings.getPassword() );
      setAuthFieldsEnabled( settings.isAuthEnabled() );
   }
   
   /**
    * Every value is written unconditionally; applyProxySettings runs last so it acts on the
    * complete new set.
    */
   public void saveSettings() {
      ProxySettings settings = ProxySettings.getInstance();
      
      settings.setEnabled( proxyCheckBox.isSelected() );
      settings.setHost( proxyHostField.getText() );
      settings.setPort( proxyPortField.getValue() );
      settings.setAuthEnabled( authCheckBox.isSelected() );
      settings.setUser( userField.getText() );
      settings.setPassword( passwordField.getText() );
      
      settings.applyProxySettings();
   }
   
   /**
    * Enabled and editable are always switched together, so each field is either fully usable or
    * fully locked.
    */
   private void setProxyFieldsEnabled( boolean isEnabled ) {
      proxyHostField.setEnabled( isEnabled );
      proxyPortField.setEnabled( isEnabled );
      
      proxyHostField.setEditable( isEnabled );
      proxyPortField.setEditable( isEnabled );
   }
   
   private void setAuthFieldsEnabled( boolean isEnabled ) {
      userField.setEnabled( isEnabled );
      passwordField.setEnabled( isEnabled );
      
      userField.setEditable( isEnabled );
      passwordField.setEditable( isEnabled );
   }
   
   /**
    * Package-private, so only classes in this package can reach the checkbox.
    */
   JCheckBox getProxyCheckBox() {
      return proxyCheckBox;
   }
   
   /**
    * Only forwards to setProxyFieldsEnabled; it changes neither the checkbox nor ProxySettings.
    */
   void setProxyEnabled( boolean isEnabled ) {
      setProxyFieldsEnabled( isEnabled );
   }
   
   JCheckBox getAuthCheckBox() {
      return authCheckBox;
   }
   
   /**
    * Only forwards to setAuthFieldsEnabled; it changes neither the checkbox nor ProxySettings.
    */
   void setAuthEnabled( boolean isEnabled ) {
      setAuthFieldsEnabled( isEnabled );
   }
   
   static {
      // Label strings are looked up once, at class initialization, with keys built by xorDecode.
      QResourceManager rsmgr = QResourceManager.getInstance();
      titleText = rsmgr.getString( xorDecode( toMaskedChars( "" ) ) );
      proxyLabel = rsmgr.getString( xorDecode( toMaskedChars( "" ) ) );
      proxyHostLabel = rsmgr.getString( xorDecode( toMaskedChars( "" ) ) );
      proxyPortLabel = rsmgr.getString( xorDecode( toMaskedChars( "" ) ) );
      authLabel = rsmgr.getString( xorDecode( toMaskedChars( "" ) ) );
      userLabel = rsmgr.getString( xorDecode( toMaskedChars( "" ) ) );
      passwordLabel = rsmgr.getString( xorDecode( toMaskedChars( "" ) ) );
      
      layoutMetrics = LayoutMetrics.getInstance();
   }
   
   /**
    * Assigned after the static block in textual order; only instance code reads it, and class
    * initialization completes before any instance is built.
    */
   private static final String iconKey = xorDecode( toMaskedChars( "" ) );
   
   private static char[] toMaskedChars( String str ) {
      char[] array = str.toCharArray();
   
      // A single-character input is pre-masked with 61. Key 66 then applies at index 0, so the net
      // change is XOR 127 (61 ^ 66 = 127). Inputs of any other length pass through unchanged.
      if( array.length == 1 )
         array[ 0 ] ^= 61;
   
      return array;
   }
   
   // XORs each character with a key cycling over five values.
   private static String xorDecode( char[] array ) {
      for( int i = 0, len = array.length; len > i; i++ ) {
         int key;
         
         // The keys by index modulo 5 are 66, 46, 26, 112 and 61; for example, index 8 gives 8 % 5
         // = 3 and so key 112.
         switch( i % 5 ) {
            case 0:
               key = 66;
               break;
            case 1:
               key = 46;
               break;
            case 2:
               key = 26;
               break;
            case 3:
               key = 112;
               break;
            default:
               key = 61;
               break;
         }
         
         array[ i ] ^= key;
      }
      
      // Interned, so equal results share one String instance.
      return new String( array ).intern();
   }
}
