/*
 * A Swing settings panel that shows the options of the EntryHeader returned by doc.getSpacing()
 * and writes them back to it. The constructor stacks three titled sub-panels (playback, trigger,
 * sound file) and adds a glue row at the bottom. load first resets every control and then fills it
 * from the header, and update copies the controls back into the header. The chosen sound file is
 * held in soundFile between the dialog or clear button and the next update, and it is written back
 * only when soundChanged is set. editionBox exists only when the application's short name equals
 * EDITION_NAME, so each use of it checks for null first.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.PathSettings;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui2.IconButton2;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.EntryHeader;
import com.lorrodor.yodeler.QSoundDialog;
import com.lorrodor.yodeler.component.dialog.QApplyListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FifthPanel extends JPanel implements ItemBinding,
     ActionListener, QApplyListener
{
    /**
     * Resource strings are looked up once, when the class is initialized, through
     * QResourceManager; every key passes through prepareKey and then decodeString before the
     * lookup.
     */
    private final static  String  playbackTitle =
        QResourceManager.getInstance().getString(
            decodeString(prepareKey("")));
    private final static  String  triggerTitle =
        QResourceManager.getInstance().getString(
            decodeString(prepareKey("")));
    private final static  String  enableLabel =
        QResourceManager.getInstance().getString(
            decodeString(prepareKey("")));
    private final static  String  useFileLabel =
        QResourceManager.getInstance().getString(
            decodeString(prepareKey("")));
    
    private final static  String  onLabel =
        QResourceManager.getInstance().getString(
            decodeString(prepareKey("")));
    private final static  String  offLabel =
        QResourceManager.getInstance().getString(
            decodeString(prepareKey("")));
    private final static  String  loopLabel =
        QResourceManager.getInstance().getString(
            decodeString(prepareKey("")));
    private final static  String  repeatLabel =
        QResourceManager.getInstance().getString(
            decodeString(prepareKey("")));
    private final static  String  muteLabel =
        QResourceManager.getInstance().getString(
            decodeString(prepareKey("")));
    private final static  String  silentLabel =
        QResourceManager.getInstance().getString(
            decodeString(prepareKey("")));
    private final static  String  editionLabel =
        QResourceManager.getInstance().getString(
            decodeString(prepareKey("")));

    private final static  String  fileTitle =
        QResourceManager.getInstance().getString(
            decodeString(prepareKey("")));
    private final static  String  fileLabel =
        QResourceManager.getInstance().getString(
            decodeString(prepareKey("")));
    private final static  String  chooseTooltip =
        QResourceManager.getInstance().getString(
            decodeString(prepareKey("")));
    private final static  String  clearTooltip =
        QResourceManager.getInstance().getString(
            decodeString(prepareKey("")));
    /**
     * Icons for the choose and clear buttons of the sound file panel, fetched through the same key
     * path as the strings.
     */
    private final static  Icon    chooseIcon =
        QResourceManager.getInstance().getImage(
            decodeString(prepareKey("")));
    private final static  Icon    clearIcon =
        QResourceManager.getInstance().getImage(
            decodeString(prepareKey("")));

    private final static  ThemeMetrics  metrics =
        ThemeMetrics.getInstance();
    
    /**
     * Plain option box: load selects it from header.isEnabled() and update writes it back with
     * setEnabled; it also decides whether the file name is kept.
     */
    private  JCheckBox    useFileBox;
    /**
     * Selected by load only when the header title is non-empty, and it controls whether
     * fileNameField is enabled.
     */
    private  JCheckBox    useFileCheck;
    /**
     * Holds the header title; update stores its text only when both useFileBox and useFileCheck
     * are selected.
     */
    private  JTextField   fileNameField;
    /**
     * offBox and repeatBox depend on onBox and loopBox through updateEnabled; editionBox stays
     * null unless the edition check in createTriggerPanel passes.
     */
    private  JCheckBox    onBox, offBox, loopBox, repeatBox, muteBox,
                          silentBox, editionBox;

    /**
     * Sound file being edited, which may differ from the header's bookmark until update commits
     * it; null means no sound.
     */
    private  SoundFile soundFile;
    /**
     * Set by applyChanges and clearSound, and cleared by load and after a commit in update, so an
     * untouched panel never overwrites the header's bookmark.
     */
    private  boolean   soundChanged;
    /**
     * Display-only path of soundFile; the user changes it only through the choose and clear
     * buttons.
     */
    private  JTextField   soundPathField;
    private  JButton      chooseButton, clearButton;


    /**
     * columnWidth is passed to createSoundFilePanel, where it sets the width of the wrapped
     * explanation text; the three sub-panels fill one column and share a bottom inset.
     */
    public FifthPanel( int columnWidth )
    {
        setLayout( new GridBagLayout() );

        GridBagConstraints  constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets( 0, 0, ThemeMetrics.getInstance().getSectionSpacing().height
            .height, 0 );

        // Each sub-panel gets its own row by bumping gridy; GridBagLayout copies the constraints
        // on add, so changing them afterwards does not affect earlier components.
        add( createPlaybackPanel(), constraints );
        constraints.gridy ++;

        add( createTriggerPanel(), constraints );
        constraints.gridy ++;

        add( createSoundFilePanel( columnWidth ), constraints );

        // The final glue takes all spare vertical space (weighty 1.0), which keeps the three
        // panels packed at the top.
        constraints.gridx = 0;
        constraints.gridy ++;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add( Box.createGlue(), constraints );
    }
    
    
    /**
     * Builds row 0 with the enable box across two columns, and row 1 with the use-file check
     * followed by the file name field.
     */
    protected JPanel createPlaybackPanel()
    {
        JPanel          playbackPanel;
        GridBagConstraints  constraints;
        
        useFileBox = new JCheckBox( enableLabel );

        useFileCheck = new JCheckBox( useFileLabel );
        // The listener is given the panel itself; the package-private getters getUseFileCheck and
        // getFileNameField give access to these two controls.
        useFileCheck.addActionListener( new UseFileListener( this ) );

        fileNameField = new JTextField();
        fileNameField.setColumns( 20 );
        
        playbackPanel = new JPanel( new GridBagLayout() );
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        // Changing insets fields in place is enough, because this constraints object owns its
        // Insets and add copies them.
        constraints.insets.top = ThemeMetrics.getInstance().getGlueSize().height;
        playbackPanel.add( useFileBox, constraints );
        constraints.gridy ++;
        constraints.insets.top = ThemeMetrics.getInstance().getGlueSize().height;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        playbackPanel.add( useFileCheck, constraints );
        constraints.gridx ++;
        // The left inset adds the theme's line gap between the check and the text field that
        // follows it.
        constraints.insets.left = ThemeMetrics.getInstance().getLineGap();
        playbackPanel.add( fileNameField, constraints );
        
        playbackPanel.setBorder( ComponentFactory.createTitledBorder(
            playbackTitle ) );

        return playbackPanel;
    }
    

    /**
     * Lays the boxes out in a grid. Column 0 holds the on/off and loop/repeat pairs, with each
     * dependent box indented by one checkbox width, and column 1 holds mute, silent and, when
     * present, edition. Column 2 is a stretching glue.
     */
    protected JPanel createTriggerPanel()
    {
        JPanel          triggerPanel;
        GridBagConstraints  constraints;
        TriggerListener trigListener;

        triggerPanel = new JPanel( new GridBagLayout() );

        // One shared listener is attached only to the two parent boxes, onBox and loopBox; offBox
        // and repeatBox get none.
        trigListener = new TriggerListener( this );
        
        onBox = new JCheckBox( onLabel );
        onBox.addActionListener( trigListener );

        offBox = new JCheckBox( offLabel );
        
        loopBox = new JCheckBox( loopLabel );
        loopBox.addActionListener( trigListener );

        repeatBox = new JCheckBox( repeatLabel );
        
        muteBox = new JCheckBox( muteLabel );
        silentBox = new JCheckBox( silentLabel );

        // editionBox is created only when the short name matches EDITION_NAME; otherwise the field
        // stays null, and load, update and the layout below all skip it.
        if( AppConfig.getInstance().getShortName().equals(
            EDITION_NAME) ) {
            editionBox = new JCheckBox( editionLabel );
        }

        constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        triggerPanel.add( onBox, constraints );

        constraints.gridy ++;
        constraints.insets.top = ThemeMetrics.getInstance().getGlueSize().height;
        // Indenting by the checkbox width lines offBox's text up under onBox's text; the top inset
        // set here stays in effect for loopBox and repeatBox too.
        constraints.insets.left = ThemeMetrics.getInstance().getCheckBoxWidthValue();
        triggerPanel.add( offBox, constraints );

        constraints.gridy ++;
        constraints.insets.left = 0;
        triggerPanel.add( loopBox, constraints );

        constraints.gridy ++;
        constraints.insets.left = ThemeMetrics.getInstance().getCheckBoxWidthValue();
        triggerPanel.add( repeatBox, constraints );

        // Column 1 starts again at row 0; resetting insets.top to 0 lines muteBox up with onBox,
        // and the left inset separates the two columns.
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        constraints.insets.top = 0;
        triggerPanel.add( muteBox, constraints );

        constraints.gridy ++;
        triggerPanel.add( silentBox, constraints );

        if( editionBox != null ) {
            constraints.gridy++;
            triggerPanel.add(editionBox, constraints);
        }

        // The glue in column 2 with weightx 1.0 takes the spare width, so the checkbox columns
        // keep their preferred sizes on the left.
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.insets.top = 0;
        constraints.insets.left = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        triggerPanel.add( Box.createGlue(), constraints );

        triggerPanel.setBorder( ComponentFactory.createTitledBorder(
            triggerTitle ) );

        return triggerPanel;
    }


    /**
     * Row 0 is the explanation text spanning four columns; row 1 is the stretching path field
     * followed by the choose and clear buttons, both handled by actionPerformed.
     */
    protected JPanel createSoundFilePanel( int columnWidth )
    {
        JPanel          soundFilePanel;
        GridBagConstraints  constraints;

        soundFilePanel = new JPanel( new GridBagLayout() );
        
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 4;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        soundFilePanel.add( ComponentFactory
            .createTextArea( fileLabel, columnWidth ), constraints );

        constraints.gridy ++;
        constraints.gridwidth = 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        soundPathField = new JTextField();
        // Disabled, not editable and not opaque, so it reads as a label; only load, applyChanges
        // and clearSound change its text.
        soundPathField.setEnabled( false );
        soundPathField.setEditable( false );
        soundPathField.setOpaque( false );
        soundFilePanel.add( soundPathField, constraints );
        constraints.gridx ++;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = ThemeMetrics.getInstance().getLineGap();
        chooseButton = new IconButton2( chooseIcon );
        chooseButton.setToolTipText( chooseTooltip );
        chooseButton.addActionListener( this );
        soundFilePanel.add( chooseButton, constraints );
        constraints.gridx ++;
        clearButton = new IconButton2( clearIcon );
        clearButton.setToolTipText( clearTooltip );
        clearButton.addActionListener( this );
        soundFilePanel.add( clearButton, constraints );
        
        soundFilePanel.setBorder( ComponentFactory.createTitledBorder(
            fileTitle ) );

        return soundFilePanel;
    }
    
    
    /** ActivationRecord interface methods
     */
    @Override
    public void setDocument( BaseDocument doc )
    {
    }
    

    /**
     * Every box and the file name are reset first, so nothing from a previously loaded document
     * stays selected when the matching header flag is false.
     */
    @Override
    public void load( BaseDocument doc )
    {
        EntryHeader     header = doc.getSpacing();

        muteBox.setSelected( false );
        useFileBox.setSelected( false );
        useFileCheck.setSelected( false );
        if( editionBox != null ) {
            editionBox.setSelected( false );
        }
        silentBox.setSelected( false );
        fileNameField.setText( "" );
        
        if( editionBox != null  &&  header.isExpanded() ) {
            editionBox.setSelected( true );
        }
        if( header.isDraggable() ) {
            silentBox.setSelected( true );
        }
        if( header.isCollapsed() ) {
            muteBox.setSelected( true );
        }
        // The title is shown only for an enabled header. Example: enabled with title empty or null
        // leaves useFileCheck off and the field blank; disabled leaves both off whatever the title
        // is.
        if( header.isEnabled() ) {
            useFileBox.setSelected( true );

            useFileCheck.setSelected( ! StringUtils2.isEmptyOrNull(
                header.getTitle() ) );

            if( useFileCheck.isSelected() ) {
                fileNameField.setText( header.getTitle() );
            }
        }
        
        // Enabling follows the check state computed just above, so a disabled header always leaves
        // the field disabled.
        fileNameField.setEnabled( useFileCheck.isSelected() );

        onBox.setSelected( header.isSelectable() );
        offBox.setSelected( header.isWrappable() );
        loopBox.setSelected( header.isSnappable() );
        repeatBox.setSelected( header.isPinned() );
        
        // The bookmark is re-read and the change flag cleared, so an update right after load keeps
        // the header's bookmark untouched.
        soundChanged = false;
        soundFile = header.getBookmark();

        if( soundFile != null ) {
            soundPathField.setText( soundFile.getLength() );
        }
        else {
            soundPathField.setText( "" );
        }

        // The dependent boxes are re-enabled only after their parents have been set from the
        // header.
        updateEnabled();
    }
    

    /**
     * Copies every control back to the header; without editionBox, setExpanded(false) is written.
     */
    @Override
    public void update( BaseDocument doc )
    {
        EntryHeader     header = doc.getSpacing();
        
        header.setCollapsed( muteBox.isSelected() );
        header.setEnabled( useFileBox.isSelected() );
        if( editionBox != null ) {
            header.setExpanded( editionBox.isSelected() );
        }
        else {
            header.setExpanded( false );
        }
        header.setDraggable( silentBox.isSelected() );
        
        // The title survives only when both boxes are selected. Example: useFileBox on but
        // useFileCheck off stores an empty title, even if the field still holds text.
        if( useFileBox.isSelected() &&
            useFileCheck.isSelected()
        ) {
            header.setTitle( fileNameField.getText() );
        }
        else {
            header.setTitle( "" );
        }
        
        header.setSelectable( onBox.isSelected() );
        header.setWrappable( offBox.isSelected() );
        header.setSnappable( loopBox.isSelected() );
        header.setPinned( repeatBox.isSelected() );
        
        // The bookmark is written only after a choose or clear. A non-null file is first passed
        // through doc.dictionarize, and its result replaces soundFile so the panel keeps the
        // object the header now holds. The flag is then cleared, so a second update does not
        // repeat the work.
        if( soundChanged ) {
            if( soundFile == null ) {
                header.setBookmark( (SoundFile)null );
            }
            else {
                soundFile = (SoundFile)doc.dictionarize( soundFile );
                header.setBookmark( soundFile );
            }
            soundChanged = false;
        }
    }
    
    
    /**
     * No condition is checked; this panel always reports valid.
     */
    @Override
    public boolean isValid( BaseDocument doc )
    {
        return true;
    }

    
    @Override
    public void finish( BaseDocument doc )
    {
    }


    //  ---------------------------------------------------------
    //  ACTIONLISTENER INTERFACE
    //  ---------------------------------------------------------

    @Override
    public void actionPerformed( ActionEvent actionEvent )
    {
        // Dispatch is by object identity against the two buttons; any other source is ignored.
        Object  source = actionEvent.getSource();
        
        if( source == chooseButton ) {
            openSoundDialog();
        }
        else if( source == clearButton ) {
            clearSound();
        }
    }
    
    
    private void openSoundDialog()
    {
        // The dialog is seeded with PathSettings' count, its alternate directory and the current
        // file's getCrc() value, or null when there is no sound.
        int         count = PathSettings.getCount();
        QSoundDialog     dialog;
        
        dialog = new QSoundDialog( AppConfig.getInstance().getFrame(), count, null );
        dialog.setLastDirectory( PathSettings.getAltDirectory() );
        dialog.setSoundFile( soundFile == null ? null :
            soundFile.getCrc() );
        // With the panel as apply listener, the dialog can call applyChanges before it closes; a
        // true result from displayModal applies the dialog's state once more.
        dialog.setApplyListener( this );
        
        if( dialog.displayModal() ) {
            applyChanges( dialog );
        }
        
        // After the dialog closes, whatever the result, the listener is detached, the last
        // directory is saved back to PathSettings, and the dialog is disposed.
        dialog.setApplyListener( null );
        PathSettings.setAltDirectory( dialog.getLastDirectory() );

        dialog.dispose();
    }
    
    
    // From QApplyListener Interface
    public void  applyChanges( Object sourceObject )
    {
        // The source must be a QSoundDialog, or the cast throws. The change flag is set even when
        // the selection is unchanged, and a null dialog result clears the sound just as clearSound
        // does.
        QSoundDialog     dialog = (QSoundDialog)sourceObject;
        
        // apply sound file setting
        soundChanged = true;
        soundFile = dialog.getSoundFile() == null ? null :
            new SoundFile( dialog.getSoundFile() );
        if( soundFile != null ) {
            soundPathField.setText( soundFile.getLength() );
        }
        else {
            soundPathField.setText( "" );
        }
    }
    
    
    /**
     * Only the panel state changes here; the header loses its bookmark at the next update because
     * soundChanged is set.
     */
    private void clearSound()
    {
        soundFile = null;
        soundPathField.setText( "" );
        soundChanged = true;
    }
    
    
    /**
     * enables the dependent boxes according to their parent boxes
     */
    private void updateEnabled()
    {
        // Disabling a dependent box keeps its selection. Example: with onBox unchecked, offBox is
        // greyed out, but update still writes its checked state to setWrappable.
        offBox.setEnabled( onBox.isSelected() );
        repeatBox.setEnabled( loopBox.isSelected() );
    }


    /** get useFileCheck
     */
    JCheckBox getUseFileCheck()
    {
        return useFileCheck;
    }


    /** get fileNameField
     */
    JTextField getFileNameField()
    {
        return fileNameField;
    }
    
    
    /** update enabled state of fields per options
     */
    void refreshEnabled()
    {
        // Package-private entry point to updateEnabled for code outside this class.
        updateEnabled();
    }
    
    
    // single-character values carry an extra mask
    private  static  char[]  prepareKey( String key )
    {
        // The array is a new copy, so decodeString can change it in place; only a key of exactly
        // one character has its character XORed with 0x2e, and other lengths pass through
        // unchanged.
        char[]  chars = key.toCharArray();
        if( chars.length == 1 ) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }
    
    
    // XOR with a repeating five-character key
    private static String decodeString(char[] cr) { final int s = cr.length; int p = 0; while( s > p ) { cr[p] = (char)(cr[p] ^ ("Ja:c.".charAt(p%5))); p++; } return new String(cr).intern(); }


    /**
     * Read only by instance code in createTriggerPanel, so the fact that it is declared after the
     * other static fields does not matter; class initialization has finished before any panel is
     * built.
     */
    private  static  final  String  EDITION_NAME
        = decodeString(prepareKey(""));
}
