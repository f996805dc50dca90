/*
 * Builds a Swing preferences panel with two titled sections, fills its controls from the
 * DocumentManager singleton when it is constructed, and writes them back when saveSettings is
 * called. Labels, tooltips and icons are looked up once through QResourceManager when the class
 * initializes, using keys produced by the private character helpers at the end of the class. The
 * listener classes attached in createConnectionPanel and createTimeoutPanel receive the panel and
 * reach its private controls through the static package-level accessors. Each control stays null
 * until buildLayout has created it, so buildLayout must run before loadSettings.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

/**
 * Preference panel with two titled sections whose values are loaded from
 * and saved to the DocumentManager.
 */
class ConnectionPreferencesPanel extends JPanel
{
  /**
   * Resource keys for the two section icons; buildLayout uses index 0 for the first section and
   * index 1 for the second.
   */
  private static final String[] decodedStrings = decodeStrings( new String[]
  {
    fromXorChars( toXorChars( "" ) ),
    fromXorChars( toXorChars( "" ) )
  } );

    /**
     * Resolved once, when the class initializes, and shared by every panel instance.
     */
    private static final String generalTitle = QResourceManager.getInstance().getString(
            fromXorChars( toXorChars( "" ) ) ); //$NON-NLS-1$
    private static final String advancedTitle = QResourceManager.getInstance().getString(
            fromXorChars( toXorChars( "" ) ) ); //$NON-NLS-1$
    private static final String enableLabel = QResourceManager.getInstance().getString(
            fromXorChars( toXorChars( "" ) ) ); //$NON-NLS-1$
    private static final String timeoutLabel = QResourceManager.getInstance().getString(
            fromXorChars( toXorChars( "" ) ) ); //$NON-NLS-1$
    private static final String primaryLabel = QResourceManager.getInstance().getString(
            fromXorChars( toXorChars( "" ) ) ); //$NON-NLS-1$
    private static final String secondaryLabel = QResourceManager.getInstance().getString(
            fromXorChars( toXorChars( "" ) ) ); //$NON-NLS-1$
    private static final String spinnerLabel = QResourceManager.getInstance().getString(
            fromXorChars( toXorChars( "" ) ) ); //$NON-NLS-1$
    private static final String unitLabel = QResourceManager.getInstance().getString(
            fromXorChars( toXorChars( "" ) ) ); //$NON-NLS-1$
    private static final String secureLabel = QResourceManager.getInstance().getString(
            fromXorChars( toXorChars( "" ) ) ); //$NON-NLS-1$
    private static final String browseTooltip = QResourceManager.getInstance().getString(
            fromXorChars( toXorChars( "" ) ) ); //$NON-NLS-1$
    private static final String hintText = QResourceManager.getInstance().getString(
            fromXorChars( toXorChars( "" ) ) ); //$NON-NLS-1$
    private static final Icon browseIcon = QResourceManager.getInstance().getImage(
            fromXorChars( toXorChars( "" ) ) ); //$NON-NLS-1$

    protected static ThemeMetrics metrics = ThemeMetrics.getInstance();

    private int mode;

    /**
     * Created only by createConnectionPanel and createTimeoutPanel, so these are null until
     * buildLayout has run.
     */
    private JCheckBox enableBox;
    private JRadioButton primaryRadio;
    private JRadioButton secondaryRadio;
    private JTextField valueField;
    private JCheckBox timeoutBox;
    private JSpinner timeoutSpinner;
    private JCheckBox secureBox;
    private ToolbarButton browseButton;

    /**
     * buildLayout must come before loadSettings, because loadSettings dereferences every control
     * field that buildLayout creates.
     */
    public ConnectionPreferencesPanel(int mode)
    {
        this.mode = mode;
        buildLayout();
        loadSettings();
    }

    /**
     * Lays out one column: two sections with weighty 0 that keep their preferred height, then a
     * glue cell with weighty 1 that takes all spare vertical space and pushes both sections to the
     * top.
     */
    private void buildLayout()
    {
        setLayout( new GridBagLayout() );
        setBorder( new EmptyBorder( ThemeMetrics.getInstance().getPanelInsets() ) );

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill      = GridBagConstraints.BOTH;
        constraints.anchor    = GridBagConstraints.NORTHWEST;
        IconTitledPanel filePanel = new IconTitledPanel( generalTitle,
                            QResourceManager.getInstance().getImage( decodedStrings[0] ),
                            createConnectionPanel()
                          );
        add( filePanel, constraints );

        constraints.gridy++;
        // The same constraints object is reused, so this top inset also applies to the glue row
        // below.
        constraints.insets.top  = ThemeMetrics.getInstance().getSectionSpacing().height;
        IconTitledPanel advancedPanel = new IconTitledPanel( advancedTitle,
                            QResourceManager.getInstance().getImage( decodedStrings[1] ),
                            createTimeoutPanel()
                          );
        add( advancedPanel, constraints );

        // glue
        constraints.gridy++;
        constraints.weightx   = 1.0;
        constraints.weighty   = 1.0;
        constraints.fill      = GridBagConstraints.BOTH;
        add( Box.createGlue(), constraints );
    }

    /**
     * Rows, top to bottom: enable box, secure box, primary radio, secondary radio, then the text
     * field and browse button sharing the last row. One GridBagConstraints is reused, so every
     * setting carries into later rows until it is overwritten.
     */
    private JComponent createConnectionPanel()
    {
        JPanel filePanel = new JPanel( new GridBagLayout() );
        GridBagConstraints constraints = new GridBagConstraints();

        ButtonGroup group = new ButtonGroup();

        enableBox = new JCheckBox( enableLabel );
        primaryRadio = new JRadioButton( primaryLabel );
        secondaryRadio = new JRadioButton( secondaryLabel );
        valueField = new JTextField();
        browseButton = new ToolbarButton( browseIcon );
        secureBox = new JCheckBox( secureLabel );

        // add the handlers
        browseButton.addActionListener( new DirectoryBrowseListener(this) );
        browseButton.setToolTipText( browseTooltip );
        enableBox.addActionListener( new EnabledToggleListener(this) );
        secureBox.addActionListener( new SecureToggleListener(this) );
        primaryRadio.addActionListener( new PrimarySelectListener(this) );
        secondaryRadio.addActionListener( new SecondarySelectListener(this) );

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx   = 1.0;
        constraints.anchor    = GridBagConstraints.NORTHWEST;
        constraints.fill      = GridBagConstraints.HORIZONTAL;
        filePanel.add( enableBox, constraints );

        // secure checkbox
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0;
        // REMAINDER makes this row and the following rows span to the last column until gridwidth
        // is reset for the field row.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets.top  = ThemeMetrics.getInstance().getVerticalGap();
        constraints.insets.left = 0;
        filePanel.add( secureBox, constraints );

        // radio button
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill      = GridBagConstraints.NONE;
        constraints.insets.top  = ThemeMetrics.getInstance().getPanelInsets();
        // The ButtonGroup ensures that selecting one radio clears the other.
        group.add( primaryRadio );
        filePanel.add( primaryRadio, constraints );

        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill      = GridBagConstraints.NONE;
        constraints.insets.top  = ThemeMetrics.getInstance().getGlueSize().height;
        group.add( secondaryRadio );
        group.add( secondaryRadio );
        filePanel.add( secondaryRadio, constraints );

        constraints.gridy++;
        constraints.weightx   = 1.0;
        // gridwidth 1 puts the field in column 0 and the button in column 1; the field's weightx
        // of 1 gives it all the extra width.
        constraints.gridwidth = 1;
        constraints.fill      = GridBagConstraints.HORIZONTAL;
        // The 20-pixel left inset indents the field beneath the radio buttons.
        constraints.insets.left = 20;
        constraints.insets.top  = ThemeMetrics.getInstance().getVerticalGap();
        filePanel.add( valueField, constraints );

        constraints.gridx++;
        constraints.weightx = 0.0;
        constraints.gridwidth    = GridBagConstraints.REMAINDER;
        constraints.fill      = GridBagConstraints.NONE;
        constraints.insets.left = 3;
        filePanel.add( browseButton, constraints );

        return filePanel;
    }

    /**
     * Row 0 holds the checkbox across the full width; row 1 holds a label, the spinner and a unit
     * label.
     */
    private JComponent createTimeoutPanel()
    {
        JPanel panel = new JPanel( new GridBagLayout() );
        GridBagConstraints constraints = new GridBagConstraints();

        timeoutBox = new JCheckBox( timeoutLabel );
        // Spinner starts at 5, is limited to 1 through 120, and steps by 1.
        timeoutSpinner = new JSpinner( new SpinnerNumberModel( 5, 1, 120, 1 ) );

        // add the listeners
        timeoutBox.addActionListener( new TimeoutToggleListener(this) );

        constraints.gridx     = 0;
        constraints.gridy     = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx   = 1.0;
        constraints.anchor    = GridBagConstraints.NORTHWEST;
        constraints.fill      = GridBagConstraints.HORIZONTAL;
        panel.add( timeoutBox, constraints );

        // spinner with its labels
        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.weightx   = 0.0;
        constraints.insets.top = ThemeMetrics.getInstance().getPanelInsets();
        constraints.insets.left = 20;
        panel.add( new JLabel( spinnerLabel ), constraints );
        constraints.gridx++;
        // After the first label the left inset shrinks to the theme gap, so the spinner sits close
        // to its label.
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add( timeoutSpinner, constraints );
        constraints.gridx++;
        // The unit label takes the spare width, which keeps the label and spinner packed to the
        // left.
        constraints.weightx = 1.0;
        panel.add( new JLabel( unitLabel ), constraints );

        return panel;
    }

    /**
     * Pulls each value from DocumentManager into the controls and then recomputes which dependent
     * controls are enabled.
     */
    public void loadSettings()
    {
        DocumentManager docman = DocumentManager.getInstance();

        enableBox.setSelected( docman.isBackupEnabled() );
        secondaryRadio.setSelected( docman.isCustomBackupDir() );
        // Setting the primary radio explicitly to the opposite of the secondary guarantees that
        // exactly one of the two is selected.
        primaryRadio.setSelected( ! secondaryRadio.isSelected() );
        valueField.setText( docman.getBackupDir() );

        // Has to run after the radio state is set, because setSubFieldsEnabled reads
        // secondaryRadio. Example: backup off, restore on and custom dir on give enabled radios
        // plus an enabled field and browse button.
        setSubFieldsEnabled( docman.isBackupEnabled() || docman.isRestoreOnStart() );

        timeoutBox.setSelected( docman.isAutoSaveEnabled() );
        // The value is boxed as an Integer so that the later cast in saveSettings holds.
        timeoutSpinner.setValue( new Integer(docman.getAutoSaveInterval()) );

        secureBox.setSelected( docman.isRestoreOnStart() );

        setTimeoutEnabled( docman.isAutoSaveEnabled() );
    }

    /**
     * Radios follow the flag directly. The field and browse button also need the secondary radio
     * selected; for example, enabled=true with primary selected leaves both of them disabled.
     */
    private void setSubFieldsEnabled( boolean enabled )
    {
        primaryRadio.setEnabled( enabled );
        secondaryRadio.setEnabled( enabled );
        valueField.setEnabled( enabled && secondaryRadio.isSelected() );
        browseButton.setEnabled( enabled && secondaryRadio.isSelected() );
    }

    private void setTimeoutEnabled( boolean enabled )
    {
        timeoutSpinner.setEnabled( enabled );
    }

    /**
     * Reads the controls directly and writes through DocumentManager setters; the field text is
     * saved even when the field is disabled.
     */
    public void saveSettings()
    {
        DocumentManager.getInstance().setBackupEnabled( enableBox.isSelected() );
        DocumentManager.getInstance().setCustomBackupDir( secondaryRadio.isSelected() );
        DocumentManager.getInstance().setBackupDir( valueField.getText() );

        DocumentManager.getInstance().setRestoreOnStart( timeoutBox.isSelected() );
        // The cast depends on the spinner holding an Integer, which both the int-based
        // SpinnerNumberModel and loadSettings supply.
        DocumentManager.getInstance().setAutoSaveInterval( ((Integer)timeoutSpinner.getValue()).intValue() );
        DocumentManager.getInstance().setAutoSaveEnabled( secureBox.isSelected() );
    }

    // required by the handlers
    static String getHintText()
    {
        return hintText;
    }

    static JTextField getValueField( ConnectionPreferencesPanel panel )
    {
        return panel.valueField;
    }

    static JCheckBox getEnableBox( ConnectionPreferencesPanel panel )
    {
        return panel.enableBox;
    }

    static JCheckBox getSecureBox( ConnectionPreferencesPanel panel )
    {
        return panel.secureBox;
    }

    /**
     * Delegates to the instance method, so listener toggles and loadSettings share the same enable
     * rule.
     */
    static void setSubFieldsEnabled( ConnectionPreferencesPanel panel, boolean enabled )
    {
        panel.setSubFieldsEnabled( enabled );
    }

    static ToolbarButton getBrowseButton( ConnectionPreferencesPanel panel )
    {
        return panel.browseButton;
    }

    static JCheckBox getTimeoutBox( ConnectionPreferencesPanel panel )
    {
        return  panel.timeoutBox;
    }

    /**
     * Delegates to setTimeoutEnabled, which affects only the spinner, not the checkbox.
     */
    static void setTimeoutEnabledStatic( ConnectionPreferencesPanel panel, boolean enabled )
    {
        panel.setTimeoutEnabled( enabled );
    }

  /**
   * XORs a single-character string with a fixed constant; a string of any other length comes back
   * as its unchanged char array.
   */
  private static char[] toXorChars( String inString )
  {
    char[] inCharArray = inString.toCharArray();

    if( inCharArray.length == 1 )
    {
      inCharArray[0] = (char)( inCharArray[0] ^ (char)0x3D );
    }

    return inCharArray;
  }

  /**
   * Works on the array in place, XORing each char with a key picked from a five-entry cycle by
   * index mod 5; for example, index 7 gives j=2 and key 0x43. Because XOR undoes itself, running
   * the same array through twice restores it. The result is interned.
   */
  private static String fromXorChars( char[] inCharArray )
  {
    for( int i = 0, length = inCharArray.length; i < length; i++ )
    {
      int j = i % 5;
      int key = (j == 3) ? 0x5B : (j == 0) ? 0x33 : (j == 2) ? 0x43 : (j == 1) ? 0x42 : 0x3D;
      inCharArray[i] = (char)( inCharArray[i] ^ (char)key );
    }

    return new String( inCharArray ).intern();
  }

  /**
   * Copies each element unchanged into a new array of the same length; no transformation is
   * applied.
   */
  private static String[] decodeStrings( String[] encodedStrings )
  {
    String[] decodedStrings = new String[encodedStrings.length];

    for( int i = 0; i < encodedStrings.length; i++ )
    {
      decodedStrings[i] = encodedStrings[i];
    }

    return decodedStrings;
  }
}
