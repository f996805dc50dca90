/*
 * A preferences panel with two titled sections, each laid out with GridBagLayout: a storage
 * section holding a three-choice combo box and a button, and a display section holding a checkbox,
 * a size spinner, a path field and an icon button. The constructor builds the widgets first and
 * then calls loadSettings, which fills them from LogManager2. saveSettings reads them back, turns
 * the chosen combo text into a threshold through typeValues, and writes the values to Preferences
 * and to LogManager2. A static initializer sets every label, key and icon name through
 * decode(unmask(...)) and QResourceManager. Package code reaches the file chooser and the path
 * field through the static helpers fileChooserFor and pathFieldOf.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.console.LogManager2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.LabeledFieldPanel;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

public class IconHolder extends JPanel
{
    public IconHolder( int variant )
    {
        // Must be set before buildLayout, because both section builders pass it to
        // DialogFactory.createTextArea for their header text.
        this.variant = variant;

        buildLayout();

        // Must follow buildLayout: loadSettings dereferences typeCombo, clearOnExitBox,
        // sizeSpinner and pathField, which are null until the section builders create them.
        loadSettings();
    }

    public void buildLayout()
    {
        setLayout( new GridBagLayout() );

        setBorder( new EmptyBorder( ThemeMetrics.getInstance().getPanelInsets() ) );

        // One constraints object serves every row, so a setting carries over until it is changed;
        // for example, the section spacing set for the second panel also applies to the glue row.
        GridBagConstraints gb = new GridBagConstraints();
        gb.gridx = 0;
        gb.gridy = 0;
        gb.weightx = 1.0;
        gb.fill = GridBagConstraints.BOTH;
        gb.anchor = GridBagConstraints.NORTHWEST;

        // iconNames[0] supplies the image for the storage section and iconNames[1] the image for
        // the display section.
        LabeledFieldPanel storagePanel = new LabeledFieldPanel( storageTitle,
            QResourceManager.getInstance().getImage( iconNames[ 0 ] ),
            buildStorageSection() );
        add( storagePanel, gb );

        gb.gridy++;
        gb.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

        LabeledFieldPanel consolePanel = new LabeledFieldPanel( displayTitle,
            QResourceManager.getInstance().getImage( iconNames[ 1 ] ),
            buildDisplaySection() );
        add( consolePanel, gb );

        gb.gridy++;
        gb.weightx = 1.0;
        // The glue takes all leftover vertical space, which keeps both sections pinned to the top
        // of the panel.
        gb.weighty = 1.0;
        gb.fill = GridBagConstraints.BOTH;
        add( Box.createGlue(), gb );
    }

    private JPanel buildStorageSection()
    {
        JPanel storagePanel = new JPanel( new GridBagLayout() );
        GridBagConstraints c2 = new GridBagConstraints();

        //  ROW 0 : ( <editor-fold 'fmt:off'

        c2.gridx = 0;
        c2.gridy = 0;
        c2.weightx = 1.0;
        // REMAINDER lets the header span every column used by the rows below it.
        c2.gridwidth = GridBagConstraints.REMAINDER;
        c2.anchor = GridBagConstraints.NORTHWEST;
        c2.fill = GridBagConstraints.HORIZONTAL;

        JTextArea headerLabel = DialogFactory.createTextArea( storageHeader, variant );
        storagePanel.add( headerLabel, c2 );

        // </editor-fold>

        // ROW 1 : ( <editor-fold 'fmt:off'

        c2.gridx = 0;
        c2.gridy++;
        c2.weightx = 0.0;
        c2.gridwidth = 1;
        c2.anchor = GridBagConstraints.WEST;
        c2.fill = GridBagConstraints.NONE;
        c2.insets.left = 0;
        c2.insets.top = ThemeMetrics.getInstance().getTitleGap();

        JLabel typeLabel = new JLabel ( typeText );
        storagePanel.add( typeLabel, c2 );

        c2.gridx++;
        c2.gridwidth = GridBagConstraints.REMAINDER;
        c2.anchor = GridBagConstraints.NORTHWEST;
        c2.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;

        // The insertion order sets the combo order: normal, low, none. These same strings are the
        // keys of typeValues, which is how saveSettings maps a selection back to a number.
        Vector choiceVector = new Vector();
        choiceVector.add( typeNormalOption );
        choiceVector.add( typeLowOption );
        choiceVector.add( typeNoneOption );

        typeCombo = new JComboBox( choiceVector );
        storagePanel.add( typeCombo, c2 );

        // </editor-fold>

        // ROW 2 : ( <editor-fold 'fmt:off'

        c2.gridx = 0;
        c2.gridy++;
        c2.gridwidth = GridBagConstraints.REMAINDER;
        c2.weightx = 0.0;
        c2.anchor = GridBagConstraints.WEST;
        c2.fill = GridBagConstraints.NONE;
        c2.insets.left = 0;
        c2.insets.top = ThemeMetrics.getInstance().getTitleGap();

        browseButton = new JButton( browseText );
        // The listener receives this panel, which lets it reach the package helpers at the end of
        // the class.
        browseButton.addActionListener( new RefreshListener( this ) );
        storagePanel.add( browseButton, c2 );

        // </editor-fold>

        return storagePanel;
    }

    /**
     * Columns line up across rows: in row 2 the label, spinner and unit take columns 0 to 2 and
     * the update button spans columns 3 and 4; in row 3 the path field spans columns 1 to 4 and
     * the icon button sits in column 5.
     */
    private JPanel buildDisplaySection()
    {
        JPanel displayPanel = new JPanel( new GridBagLayout() );
        GridBagConstraints c2 = new GridBagConstraints();

        //  ROW 0 : ( <editor-fold 'fmt:off'

        c2.gridx = 0;
        c2.gridy = 0;
        c2.weightx = 1.0;
        c2.gridwidth = GridBagConstraints.REMAINDER;
        c2.anchor = GridBagConstraints.NORTHWEST;
        c2.fill = GridBagConstraints.HORIZONTAL;

        JTextArea headerLabel = DialogFactory.createTextArea( displayHeader, variant );
        displayPanel.add( headerLabel, c2 );

        // </editor-fold>

        // ROW 1 : ( <editor-fold 'fmt:off'

        c2.gridy++;
        c2.weightx = 0.0;
        c2.gridwidth = GridBagConstraints.REMAINDER;
        c2.anchor = GridBagConstraints.WEST;
        c2.fill = GridBagConstraints.NONE;
        c2.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        clearOnExitBox = new JCheckBox( clearOnExitText );
        displayPanel.add( clearOnExitBox, c2 );

        // </editor-fold>

        // ROW 2 : ( <editor-fold 'fmt:off'

        c2.gridy++;
        // gridx is also still 0 here, because row 1 did not change it.
        c2.gridwidth = 1;
        c2.insets.top = ThemeMetrics.getInstance().getTitleGap();
        c2.insets.left = 0;

        JLabel sizeLabel = new JLabel ( sizeText );
        displayPanel.add( sizeLabel, c2 );

        c2.gridx++;
        c2.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;

        // The backlog value is only a starting value; loadSettings later replaces it with the file
        // size in KB.
        sizeSpinner = createSizeSpinner( LogManager2.getInstance().getBacklog(), null );
        displayPanel.add( sizeSpinner, c2 );

        c2.gridx++;
        c2.anchor = GridBagConstraints.WEST;
        c2.insets.left = 3;
        JLabel unitLabel = new JLabel ( unitText );
        displayPanel.add( unitLabel, c2 );

        c2.gridx++;
        // Giving weight only to the update button sends extra horizontal width to its columns,
        // while the label, spinner and unit keep their preferred sizes.
        c2.weightx = 1.0;
        c2.gridwidth = 2;
        c2.insets.left = ThemeMetrics.getInstance().getTitleGap();
        updateButton = new JButton( updateText );
        updateButton.addActionListener( new ResetListener( this ) );
        displayPanel.add( updateButton, c2 );

        // </editor-fold>

        // ROW 3 : ( <editor-fold 'fmt:off'

        c2.gridx = 0;
        c2.gridy++;
        c2.weightx = 0.0;
        c2.gridwidth = 1;
        c2.anchor = GridBagConstraints.WEST;
        c2.fill = GridBagConstraints.NONE;
        c2.insets.left = 0;
        c2.insets.top = ThemeMetrics.getInstance().getTitleGap();

        JLabel pathLabel = new JLabel ( pathText );
        displayPanel.add( pathLabel, c2 );

        c2.gridx++;
        c2.gridwidth = 4;
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;

        pathField = new JTextField();
        displayPanel.add( pathField, c2 );

        // Column 5 is the first free column after the path field, which starts at column 1 and
        // spans 4 columns.
        c2.gridx = 5;
        c2.gridwidth = GridBagConstraints.REMAINDER;
        c2.fill = GridBagConstraints.NONE;
        c2.insets.left = 3;

        this.iconButton = new ToolbarButton ( browseIcon );
        iconButton.addActionListener( new BrowseListener( this ) );
        iconButton.setToolTipText( browseTooltip );

        displayPanel.add( iconButton, c2 );

        // </editor-fold>

        return displayPanel;
    }

    /**
     * Builds a new chooser on each call. Its preselected filter accepts the extension
     * iconNames[2], the accept-all filter is still offered, and the chooser category is set to
     * that same name.
     */
    private ShastaFileChooser createFileChooser()
    {
        ShastaFileChooser fileChooser = new ShastaFileChooser ( chooserTitle );

        AppFileView fileView = new AppFileView();

        ExtensionFileFilter backupFilter = new ExtensionFileFilter ( fileView );
        backupFilter.addExtension( iconNames[ 2 ] );
        backupFilter.setDescription( filterDescription );

        fileChooser.addChoosableFileFilter( backupFilter );
        fileChooser.setAcceptAllFileFilterUsed( true );

        fileChooser.setFileView( fileView );
        fileChooser.setFileFilter( backupFilter );

        fileChooser.setCategory( iconNames[ 2 ] );

        return fileChooser;
    }

    public void loadSettings()
    {
        LogManager2 logManager = LogManager2.getInstance();

        String option = null;

        // When Preferences.flag is set, the stored threshold is ignored and the none option is
        // shown.
        if ( Preferences.flag )
        {
            option = typeNoneOption;
        }
        else
        {
            // The cases mirror the values in typeValues, so a threshold saved from the combo
            // reloads to the same option. Any other value falls back to none; for example, 30000
            // shows none.
            switch ( logManager.getThreshold() )
            {
                case Integer.MIN_VALUE:

                    option = typeNoneOption;
                    break;

                case 20000:

                    option = typeLowOption;
                    break;

                case 40000:

                    option = typeNormalOption;
                    break;

                default:

                    option = typeNoneOption;
                    break;
            }
        }

        typeCombo.setSelectedItem( option );

        clearOnExitBox.setSelected( logManager.isEnabled() );

        sizeSpinner.setValue( new Integer ( logManager.getFileSizeKb() ) );

        // getLogFile must not return null here, or this line throws NullPointerException.
        pathField.setText( logManager.getLogFile().getAbsolutePath() );
    }

    public void saveSettings()
    {
        // The cast holds because the spinner model was built from int values, so its value is an
        // Integer.
        int size = ( (Integer) sizeSpinner.getValue() ).intValue();
        String file = pathField.getText();

        String level = ( String ) typeCombo.getSelectedItem();
        // The combo is not made editable, so the selection is always one of the three option
        // strings and the lookup finds a value; for example, the low option gives 20000.
        int threshold = ( (Integer) typeValues.get( level ) ).intValue();

        boolean clearLog = clearOnExitBox.isSelected();

        // Preferences is written before LogManager2 is updated; both receive the same four values.
        Preferences.getInstance().setInt( sizeKey, size );
        Preferences.getInstance().setAttributeValue( pathKey, file );
        Preferences.getInstance().setBoolean( clearOnExitKey, clearLog );
        Preferences.getInstance().setInt( typeKey, threshold );

        LogManager2.getInstance().setFileSizeKb( size );
        LogManager2.getInstance().setLogFile( new File ( file ) );
        LogManager2.getInstance().setThreshold( threshold );
        LogManager2.getInstance().setEnabled( clearLog );
    }

    public JSpinner createSizeSpinner( int size,
        ChangeListener listener )
    {
        JSpinner sizeSpinner = DialogFactory.createSpinner();

        // SpinnerNumberModel rejects a starting size outside 90 to 1000 with
        // IllegalArgumentException, so callers must pass a value in that range. The arrows move in
        // steps of 10.
        sizeSpinner.setModel( new SpinnerNumberModel ( size, 90, 1000, 10 ) );

        // Passing null adds no listener, which is how buildDisplaySection calls it.
        if ( listener != null )
        {
            sizeSpinner.addChangeListener( listener );
        }

        return sizeSpinner;
    }

    /**
     * The fields and createFileChooser are private, so other classes in the package, such as the
     * listeners, reach them through these static accessors.
     */
    static ShastaFileChooser fileChooserFor( IconHolder holder )
    {
        return holder.createFileChooser();
    }

    static JTextField pathFieldOf( IconHolder holder )
    {
        return holder.pathField;
    }

    // Strings are stored masked; a single character is first flipped, then each
    // character is XORed with a repeating five-value key.
    private static char[] unmask( String text )
    {
        // toCharArray returns a new array, so decode can change the characters in place without
        // affecting the text argument.
        char[] chars = text.toCharArray();

        // Only one-character input is changed here; any other length passes through unchanged to
        // decode.
        if ( chars.length == 1 )
        {
            chars[ 0 ] ^= 0x32;
        }

        return chars;
    }

    private static String decode( char[] chars )
    {
        int length = chars.length;

        // Each character is changed in place. The key is chosen by position modulo 5; for example,
        // index 7 gives 7 % 5 = 2 and uses key 93.
        for ( int i = 0; i < length; i++ )
        {
            int key;

            switch ( i % 5 )
            {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 50;
                    break;
            }

            chars[ i ] = (char) ( chars[ i ] ^ key );
        }

        // Interning makes equal results share one String instance.
        return new String( chars ).intern();
    }

// ------------------------------------------------------------------------
// ---------------------------- | STATIC DATA | ----------------------------
// ------------------------------------------------------------------------

    private static final String storageTitle;
    private static final String displayTitle;
    private static final String auxiliaryText;
    private static final String unitText;
    private static final String browseText;
    private static final String updateText;
    private static final String typeText;
    private static final String typeNormalOption;
    private static final String typeLowOption;
    private static final String typeNoneOption;
    private static final String clearOnExitText;
    private static final String sizeText;
    private static final String pathText;
    private static final String storageHeader;
    private static final String displayHeader;
    private static final String browseTooltip;
    private static final String chooserTitle;
    private static final String filterDescription;
    private static final Icon browseIcon;
    private static final String pathKey;
    private static final String sizeKey;
    private static final String reservedKey;
    private static final String clearOnExitKey;
    private static final String typeKey;
    private static final ThemeMetrics metrics;
    /**
     * Maps each combo option text to the threshold that saveSettings stores and that the switch in
     * loadSettings recognizes.
     */
    private static final Map typeValues;
    /**
     * Index 0 is the storage section image, index 1 is the display section image, and index 2 is
     * the file extension and chooser category.
     */
    private static final String[] iconNames;

    /**
     * Order matters: the option strings must be assigned before typeValues is filled, because they
     * are its keys.
     */
    static
    {
        String[] names = new String[ 3 ];

        typeKey = decode( unmask( "" ) );
        reservedKey = decode( unmask( "" ) );
        pathKey = decode( unmask( "" ) );
        sizeKey = decode( unmask( "" ) );
        clearOnExitKey = decode( unmask( "" ) );

        names[ 0 ] = decode( unmask( "" ) );
        names[ 1 ] = decode( unmask( "" ) );
        names[ 2 ] = decode( unmask( "" ) );
        iconNames = names;

        // Each decoded value is a resource key, and the text shown to the user is whatever
        // QResourceManager returns for it.
        storageTitle = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        displayTitle = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        auxiliaryText = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        unitText = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        browseText = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        updateText = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        typeText = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        typeNormalOption = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        typeLowOption = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        typeNoneOption = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        clearOnExitText = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        sizeText = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        pathText = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        storageHeader = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        displayHeader = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        browseTooltip = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        chooserTitle = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        filterDescription = QResourceManager.getInstance().getString( decode( unmask( "" ) ) );
        browseIcon = QResourceManager.getInstance().getImage( decode( unmask( "" ) ) );

        metrics = ThemeMetrics.getInstance();

        typeValues = new HashMap();
        typeValues.put( typeNormalOption, new Integer( 40000 ) );
        typeValues.put( typeLowOption, new Integer( 20000 ) );
        // The three thresholds match the case values in loadSettings.
        typeValues.put( typeNoneOption, new Integer( Integer.MIN_VALUE ) );
    }

// === DATA MEMBERS ( <editor-fold 'fmt:off' /> ============================

// ------------------------------------------------------------------------
// ---------------------------- | INSTANCE DATA | ---------------------------
// ------------------------------------------------------------------------

    private int variant;

    /**
     * The widget fields are created by the section builders and stay null until buildLayout has
     * run.
     */
    private JComboBox typeCombo;
    private JCheckBox clearOnExitBox;
    private JSpinner sizeSpinner;
    private JSpinner spinnerField;
    private JTextField pathField;

    private JButton iconButton;
    private JButton browseButton;
    private JButton updateButton;

}
