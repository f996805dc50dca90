/*
 * Dialog for creating or editing a JoinItem whose content comes either from a URL or from a local
 * file, with the size read by SwfSize. In create mode only the source panel is shown; in edit mode
 * a name panel sits above it and a duration panel below it. The browse button reads a chosen file
 * into imageBytes and imageSize. approve runs validateInput, which downloads a new or changed URL
 * to measure it and may offer to shrink an oversized image. Afterwards createItem builds a new
 * item from that state, while fillFrom loads an existing item into the controls and applyTo writes
 * them back.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.MovieAsset;
import com.lorrodor.shasta.filechooser.FilteredFileChooser;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.document2.JoinItem;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.StateButton;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.ActiveViews;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils;
import com.lorrodor.shasta.util.SwfSize;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ImageSourceDialog extends TwoButtonDialog {

    // ========== static fields

    private static final Logger LOG =
    LogManager.getLogger(fromXorChars(toXorChars("")));

    private static final String editTitle =
    ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private static final String newTitle =
    ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private static final String nameBorderTitle =
    ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private static final String nameLabelText =
    ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private static final String sourceBorderTitle =
    ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private static final String urlOptionText =
    ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private static final String fileOptionText =
    ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private static final String browseTooltip =
    ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    /**
     * These four duration texts are package-private rather than private, so other classes in this
     * package can read them.
     */
    static final String durationBorderTitle =
    ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    static final String defaultOptionText =
    ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    static final String customOptionText =
    ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    static final String secondsLabelText =
    ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private static final String chooserTitle =
    ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    /**
     * Every text and the browse icon are looked up once, at class load, after each key goes first
     * through toXorChars and then through fromXorChars.
     */
    private static final Icon browseIcon =
    ResourceManager.getInstance().loadIcon(fromXorChars(toXorChars("")));

    // ========== instance fields

    private boolean creating;

    /**
     * Like the duration controls, nameField is built only when the dialog is not creating.
     * fillFrom and applyTo use these controls, so they need a dialog opened for editing.
     */
    private JTextField nameField;

    private JRadioButton urlRadio;
    private JTextField urlField;

    private JRadioButton fileRadio;
    private JTextField fileNameField;
    private JButton browseButton;

    private JRadioButton defaultRadio;
    private JRadioButton customRadio;
    private JSpinner durationSpinner;

    private JoinItem item;           // item being edited
    private byte[] imageBytes;       // contents of the chosen file
    /**
     * imageSize can also be set from a URL in validateInput and halved there, while imageBytes is
     * set only from a file.
     */
    private Dimension imageSize;     // size of the chosen image

    // ========== constructor

    public ImageSourceDialog(Frame owner, boolean creating) {
        // createContent reads creating, so the field is assigned before the layout is built. After
        // that the dialog is sized and centred.
        super(owner, creating ? newTitle : editTitle, true, false);
        this.creating = creating;
        initLayout();
        pack();
        centerOnScreen();
    }

    @Override
    protected JComponent createContent() {

        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());

        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1.0;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.anchor = GridBagConstraints.NORTHWEST;

        // name and duration are only shown for an existing item
        if( !creating ) {

            result.add( createNamePanel(), g );

            g.gridy++;
            // A gap above the source panel is added only in edit mode, where the source panel is
            // not the first row. The same constraints object is reused for the duration row, so
            // that row gets the gap too.
            g.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        }

        result.add( createSourcePanel(), g );

        if( !creating ) {
            g.gridy++;
            result.add( createDurationPanel(), g );
        }

        return result;
    }

    public JoinItem createItem(PageDocument doc, Page page) {

        // The item is given its document and attached to the page before any source is set. Its
        // size comes from imageSize, which validateInput or chooseFile filled in.
        JoinItem item = new JoinItem();
        item.setDocument( (DocumentItem) doc );
        page.addChild(item);

        item.setSize(imageSize);

        if( urlRadio.isSelected() ) {
            // 1: the item is loaded from a URL
            item.setSourceType( 1 );
            String url = urlField.getText().trim();
            item.setUrl(url);

            String fileName = null;
            int lastSlash = url.lastIndexOf('/');
            if( lastSlash != -1 ) {
                fileName = url.substring( lastSlash );
            }
            if( StringUtils.isBlank( fileName ) ) {
                fileName = JoinItem.DEFAULT_NAME;
            }
            item.setName( fileName );
            // When LoggerFactory.stopFlag is 0, the URL item is returned here. Otherwise execution
            // falls through to the file branch, which resets the source type to 0 and attaches an
            // asset.
            if( LoggerFactory.stopFlag == 0 ) {
                return item;
            }
        }

        // 0: the item is embedded from a local file
        item.setSourceType( 0 );

        // The bytes and size read by chooseFile become a MovieAsset. The item is given whatever
        // doc.addItem returns, cast to MovieAsset, rather than newAsset itself.
        String name = fileNameField.getText();
        MovieAsset newAsset = new MovieAsset( imageBytes, imageSize );
        newAsset.setName( name );

        MovieAsset finalAsset = (MovieAsset) doc.addItem( newAsset );
        item.setAsset( finalAsset );
        item.setName( name );

        return item;
    }

    public void fillFrom(JoinItem item) {
        // Stores the item for validateInput's changed-URL check. It also clears any file or size
        // left from earlier use, so applyTo changes the source only when the user supplies a new
        // one.
        this.item = item;

        imageBytes = null;
        imageSize = null;

        nameField.setText( item.getName() );

        // Source type 1 means URL and 0 means file. For any other value neither radio button is
        // turned on here.
        urlRadio.setSelected( item.getSourceType() == 1 );
        fileRadio.setSelected( item.getSourceType() == 0 );

        if( item.getSourceType() == 1 ) {
            urlField.setText( item.getUrl() );
        }

        // The duration is stored in milliseconds and shown in seconds; for example, 2500 is shown
        // as 2.5.
        durationSpinner.setValue( new Double( item.getDuration() / 1000.0 ) );
        defaultRadio.setSelected( item.isDefaultDuration() );
        customRadio.setSelected( !item.isDefaultDuration() );
    }

    public void applyTo(JoinItem item) {

        item.setName( nameField.getText() );
        // Converts back to milliseconds and truncates: 2.5 s gives 2500, and 1.0004 s gives 1000.
        item.setDuration( (int) ( 1000 * ((Double) durationSpinner.getValue()).doubleValue() ) );
        item.setDefaultDuration( defaultRadio.isSelected() );

        // The URL source is written only when imageSize is set. If stopFlag is 0 the method
        // returns; otherwise it continues to the file check.
        if( urlRadio.isSelected() && imageSize != null ) {

            item.setSourceType( 1 );

            item.setUrl( urlField.getText().trim() );
            item.setSize( imageSize );
            if( LoggerFactory.stopFlag == 0 ) {
                return;
            }
        }

        // The file source replaces the current one only when a file has been read since fillFrom;
        // otherwise the item keeps its existing source.
        if( !fileRadio.isSelected() || imageBytes == null ) {
            return;
        }

        item.setSourceType( 0 );

        // Unlike createItem, this trims the file name, and it leaves the item's own name alone
        // because that was already taken from nameField.
        String name = fileNameField.getText().trim();
        MovieAsset newAsset = new MovieAsset( imageBytes, imageSize );
        newAsset.setName( name );

        MovieAsset finalAsset =
        (MovieAsset) item.getDocument().addItem( newAsset );

        item.setSize( imageSize );
        item.setAsset( finalAsset );
    }

    private JPanel createNamePanel() {

        JPanel result = new JPanel( new GridBagLayout() );
        Border group =
        ComponentFactory.createTitledBorder( nameBorderTitle );
        result.setBorder( group );

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.LINE_START;

        JLabel nameLabel = new JLabel( nameLabelText );
        result.add( nameLabel, c );

        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();

        nameField = new JTextField(30);
        result.add(nameField, c);

        return result;
    }

    private JPanel createSourcePanel() {

        JPanel result = new JPanel( new GridBagLayout() );
        Border group =
        ComponentFactory.createTitledBorder( sourceBorderTitle );
        result.setBorder( group );

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;

        // The file option starts selected. Both radio buttons join one ButtonGroup at the end, so
        // choosing one clears the other.
        fileRadio = new JRadioButton( fileOptionText );
        fileRadio.setSelected(true);
        result.add( fileRadio, c );

        c.gridx++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = ThemeMetrics.getInstance().getLineGap();

        fileNameField = new JTextField(22);
        // The field is read-only and only shows the name of a file picked with the browse button.
        fileNameField.setEditable( false );
        result.add( fileNameField, c );

        c.gridx++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;

        browseButton =
        new StateButton( browseIcon );
        // The dialog itself receives the clicks, and actionPerformed checks the event source to
        // open the chooser.
        browseButton.addActionListener( this );
        browseButton.setToolTipText( browseTooltip );
        result.add( browseButton, c );

        c.gridx = 0;
        c.gridy++;
        c.insets.left = 0;

        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 2;
        urlRadio = new JRadioButton( urlOptionText );
        result.add( urlRadio, c );

        c.gridx++;
        c.weightx = 1.0;
        c.gridwidth = 2;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = ThemeMetrics.getInstance().getLineGap();

        urlField = new JTextField(22);
        urlField.addFocusListener( new RadioFocusListener( this ) );
        result.add( urlField, c );

        ButtonGroup g = new ButtonGroup();
        g.add( urlRadio );
        g.add( fileRadio );

        return result;
    }

    private JPanel createDurationPanel() {

        JPanel result = new JPanel( new GridBagLayout() );
        Border group =
        ComponentFactory.createTitledBorder( durationBorderTitle );
        result.setBorder( group );

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;

        defaultRadio = new JRadioButton( defaultOptionText );
        defaultRadio.setSelected(true);
        result.add( defaultRadio, c );

        // The spinner holds seconds as Double values from 0 to 9999, stepping by 1. The casts in
        // fillFrom and applyTo expect Double.
        durationSpinner = ComponentFactory.createSpinner();
        durationSpinner.setModel(
        new SpinnerNumberModel( new Double( 0.0 ),
                        new Double( 0.0 ),
                        new Double( 9999.0 ),
                        new Double( 1.0 ) ) );

        JSpinner.NumberEditor editor =
        new JSpinner.NumberEditor( durationSpinner, messages[0] );

        ( (JSpinner.DefaultEditor) editor ).getTextField().setColumns(5);
        durationSpinner.setEditor( editor );

        c.gridx++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = ThemeMetrics.getInstance().getLineGap();
        result.add( durationSpinner, c );

        c.gridx++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = ThemeMetrics.getInstance().getTitleGap();

        JLabel secondsLabel =
        new JLabel( secondsLabelText );
        result.add( secondsLabel, c );

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 3;
        c.insets.left = 0;

        customRadio = new JRadioButton( customOptionText );
        result.add( customRadio, c );

        ButtonGroup g = new ButtonGroup();
        g.add( defaultRadio );
        g.add( customRadio );

        return result;
    }

    @Override
    public void approve() {
        // Keeps the dialog open when validation fails, since each check shows its own message.
        if ( !validateInput() )
            return;
        super.approve();
    }

    /**
     * Returns false only when a URL cannot be read or, in create mode, when no file has been read.
     * Otherwise it returns true, possibly after shrinking imageSize.
     */
    private boolean validateInput() {

        boolean urlHandled = false;

        if( urlRadio.isSelected() ) {

            String urlTxt = urlField.getText().trim();
            // only read the URL again when it is new or has changed
            if( creating || item.getSourceType() != 1 ||
            !urlTxt.equals( item.getUrl() ) ) {

                InputStream in = null;

                try {
                    URL url = new URL( urlTxt );
                    in = url.openStream();
                    // The whole stream is read into memory only to measure it, and these bytes are
                    // not kept. The file name is cleared because the URL is now the source.
                    byte[] bytes = StreamUtils.readAllBytes( in );
                    imageSize = SwfSize.readSwfSize( bytes );
                    fileNameField.setText("");
                }
                catch( Exception e ) {
                    JOptionPane.showMessageDialog(
                    this, ResourceManager.getInstance().getString(messages[3]),
                    ResourceManager.getInstance().getString(messages[4]), JOptionPane.ERROR_MESSAGE );
                    return false;
                }
                finally {
                    StreamUtils.closeQuietly(in);
                }
            }
            // urlHandled is true when stopFlag is 0, which lets a URL source skip the missing-file
            // check below.
            urlHandled = LoggerFactory.stopFlag == 0;
        }

        // A new item with no handled URL needs a file already read by chooseFile.
        if( !urlHandled && creating && imageBytes == null ) {
            JOptionPane.showMessageDialog(
            this, ResourceManager.getInstance().getString(messages[2]),
            ResourceManager.getInstance().getString(messages[4]), JOptionPane.ERROR_MESSAGE );
            return false;
        }

        Dimension docSize = ActiveViews.getActiveView().getSize();

        // && binds tighter than ||, so the size is accepted unchanged when there is none or when
        // both sides are smaller than the active view. For an 800x600 view, 640x480 passes, while
        // 900x400 triggers the prompt.
        if( imageSize == null || imageSize.width < docSize.width
        && imageSize.height < docSize.height ) {
            return true;
        }

        int n = JOptionPane.showConfirmDialog(
        this, ResourceManager.getInstance().getString(messages[1]),
        ResourceManager.getInstance().getString(messages[5]),
        JOptionPane.YES_NO_OPTION );

        // Declining keeps the full size. Accepting sets the size to half the view (400x300 for an
        // 800x600 view) without touching the stored bytes.
        if( n != JOptionPane.YES_OPTION ) {
            return true;
        }

        imageSize = new Dimension(
        docSize.width / 2, docSize.height / 2 );

        return true;
    }

    private void chooseFile() {

        FilteredFileChooser chooser = new FilteredFileChooser( chooserTitle );
        int choice = chooser.showOpenDialog( QViewletBuilderApp.getInstance().getFrame() );

        if( choice != JFileChooser.APPROVE_OPTION ) {
            return;
        }

        BufferedInputStream in = null;
        // The old file state is cleared before reading, so a failed read leaves no bytes and an
        // empty name. imageSize keeps its old value if readSwfSize throws.
        imageBytes = null;
        fileNameField.setText("");

        try {
            File file = chooser.getSelectedFile();
            in = new BufferedInputStream( new FileInputStream( file ) );
            byte[] bytes = StreamUtils.readAllBytes( in );
            imageSize = SwfSize.readSwfSize( bytes );
            fileNameField.setText( file.getName() );
            urlField.setText("");
            // imageBytes is assigned last, only after the size and the name have been set.
            fileRadio.setSelected(true);
            imageBytes = bytes;
        }
        catch( Exception e ) {
            LOG.error( messages[6], e );
            JOptionPane.showMessageDialog( this,
            ResourceManager.getInstance().getString(messages[2]),
            ResourceManager.getInstance().getString(messages[4]),
            JOptionPane.ERROR_MESSAGE );
        }
        finally {
            StreamUtils.closeQuietly(in);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if( e.getSource() == browseButton ) {
            chooseFile();
        }
        // The browse click is handled first, and then the event is passed on to the superclass as
        // well.
        super.actionPerformed(e);
    }

    /**
     * Gives other classes in this package access to urlRadio.
     */
    static JRadioButton getUrlRadio(ImageSourceDialog dialog) {
        return dialog.urlRadio;
    }

/**
 * Arrays of any length other than one are returned unchanged. A one-char string is XORed with '%'
 * here and then with 'H' at position 0 in fromXorChars.
 */
private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if( chars.length == 1 ) {
        chars[0] ^= '%';
    }
    return chars;
}

/**
 * XORs the array in place with a key that cycles every five positions ('H', 28, '?', '(', '%');
 * for example, index 6 uses key 28. The interned result is returned.
 */
private static String fromXorChars(char[] chars) {
    for( int i = 0, n = chars.length; i < n; i++ ) {
        char key;
        switch(i % 5) {
          case 0: key = 'H'; break;
          case 1: key = 28; break;
          case 2: key = '?'; break;
          case 3: key = '('; break;
          default: key = '%'; break;
        }
        chars[i] ^= key;
    }
    return new String(chars).intern();
}

    // ========== encoded messages

    private static String[] messages = {
// ---------- 0
fromXorChars(toXorChars("")),
// ---------- 1
fromXorChars(toXorChars("")),
// ---------- 2
fromXorChars(toXorChars("")),
// ---------- 3
fromXorChars(toXorChars("")),
// ---------- 4
fromXorChars(toXorChars("")),
// ---------- 5
fromXorChars(toXorChars("")),
// ---------- 6
fromXorChars(toXorChars("")) };
}
