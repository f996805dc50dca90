/*
 * Modal, resizable two-button dialog for editing an item: a name field with a browse button,
 * hours, minutes and seconds spinners, and a scrolling TrackListPanel preview. setClip copies a
 * clip's source, times and content into these widgets. accept closes the dialog only after a
 * BitmapSource has been chosen; otherwise it shows an error. The getters and setClip use widget
 * fields that createMainComponent builds, so they fail with a null field if called before it has
 * run. Static package-private accessors expose the list panel, name field, item setter, format
 * string and logger to other classes in the package.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.chooser.ProjectFileChooser;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.document.BitmapSource;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.QiDocument;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemViewlet;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

public class ItemEditDialog extends TwoButtonDialog2 {

  private static final Logger log;
  private static final String title;
  private static final String errorMessage;
  private static final String formatString;
  private static final String titleBorderText;
  private static final String spinnerBorderText;
  private static final String hoursLabel;
  private static final String minutesLabel;
  private static final String secondsLabel;
  private static final String unitsLabel;
  private static final String iconTooltip;
  private static final Icon icon;
  private static final Dimension defaultSize;

  private JTextField nameField;
  private PaintedButton browseButton;
  private JSpinner hoursSpinner;
  private JSpinner minutesSpinner;
  private JSpinner secondsSpinner;
  private TrackListPanel listPanel;
  /**
   * The chosen source; null means nothing is selected, and accept then refuses to close.
   */
  private BitmapSource item;

  private static final String[] strings;

  
  /**
   * Both constructors build the same modal dialog with the resource title and an initial size of
   * 500 by 300.
   */
  public ItemEditDialog( Dialog owner )
  {
    super( owner, title, true );
    setSize( defaultSize );
    setResizable( true );
  }

  public ItemEditDialog( Frame owner )
  {
    super( owner, title, true );
    setSize( defaultSize );
    setResizable( true );
  }

  public BitmapSource getItem()
  {
    return item;
  }

  public int getHours()
  {
    // The cast holds because the hours model is built from int values in createTimePanel.
    return ( Integer )hoursSpinner.getValue();
  }
  
  public int getMinutes()
  {
    return ( Integer )minutesSpinner.getValue();
  }

  public int getDurationMillis()
  {
    // Reads only the seconds spinner, not hours or minutes, and truncates: 2.5 becomes 2500 and
    // 0.0019 becomes 1 (1.9 cut down).
    return ( int )( ( ( Double )secondsSpinner.getValue() ).doubleValue() * 1000 );
  }

  public void setClip( ItemViewlet clip )
  {
    if ( clip == null )
    {
      // Clearing item along with the widgets means accept will refuse until a new source is
      // chosen.
      nameField.setText( null );
      hoursSpinner.setValue( 0 );
      minutesSpinner.setValue( 0 );
      // 0d keeps the value a Double, which getDurationMillis casts to.
      secondsSpinner.setValue( 0d );
      item = null;
      listPanel.setContent( null );
      if ( !(LoggerFactory.stopFlag != 0) )
      {
        invalidate();
        repaint();
        return;
      }
    }
    
    nameField.setText( clip.getSource().getName() );
    hoursSpinner.setValue( clip.getHours() );
    minutesSpinner.setValue( clip.getMinutes() );
    // getLength is divided by 1000 to fill the seconds spinner, the reverse of the multiply in
    // getDurationMillis; 2500 becomes 2.5.
    secondsSpinner.setValue( clip.getLength() / 1000d );
    
    // Setting item from the clip's source lets accept pass without a fresh choice.
    item = clip.getSource();
    listPanel.setContent( clip.getSource().getContent() );
    
    invalidate();
    repaint();
  }

  public PageDocument getSelectedClip()
  {
    // Looks only at the document manager's current document and ignores the dialog's widgets; any
    // other document type gives null.
    final QiDocument doc = DocumentManager.getInstance().getDocument(); 
    if ( doc instanceof PageDocument )
      return ( PageDocument )doc;
    else
      return null;
  }

  @Override
  public void accept()
  {
    // Leaves the dialog open unless an item is set; checkItemSelected shows the error itself.
    if ( checkItemSelected() )
      super.accept();
  }

  private boolean checkItemSelected()
  {
    if ( item == null )
    {
      Dialogs.showError( errorMessage, this );
      return false;
    }
    return true;
  }

  @Override
  protected JComponent createMainComponent()
  {
    // Column 0 stacks the name panel, the time panel and vertical glue; column 1 holds the preview
    // scroll pane, spanning every row.
    final JPanel panel = new JPanel( new GridBagLayout() );
    final GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add( createNamePanel(), gbc );
    
    gbc.gridy++;
    // The top inset persists in the reused constraints, so the glue row below gets it as well.
    gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    panel.add( createTimePanel(), gbc );
    
    gbc.gridy++;
    // The glue takes all spare height, which keeps both panels pinned to the top.
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.VERTICAL;
    panel.add( Box.createGlue(), gbc );
  
    //Bereich rechts.. 

    gbc.gridy = 0;

    // Moves back to row 0 in a new column; weights and fill are reset so the preview keeps its
    // preferred size.
    gbc.gridx++;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.NONE;
    // The inset takes the height of the section spacing, and insets.top still carries the earlier
    // section gap, so the preview is offset down as well as right.
    gbc.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
    final JScrollPane scrollPane = new JScrollPane( createListPanel() );
    // The scroll pane's preferred size comes from RecordListPanel.previewSize, not from the list's
    // contents.
    scrollPane.setPreferredSize( RecordListPanel.previewSize );
    panel.add( scrollPane, gbc );

    return panel;
  }

  private JPanel createNamePanel()
  {
    // The text field takes all spare width, while the browse button stays at its own size.
    final JPanel panel = new JPanel( new GridBagLayout() );
    final GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    nameField = new JTextField();
    panel.add( nameField, gbc );

    gbc.gridx++;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.left = 3;

    browseButton = new PaintedButton( icon );
    // The listener is given this dialog so it can act on it when the button is pressed.
    browseButton.addActionListener( new ImageOpenListener( this ) );
    browseButton.setToolTipText( iconTooltip );
    panel.add( browseButton, gbc );

    panel.setBorder( ComponentFactory.createTitledBorder( titleBorderText ) );

    return panel;
  }

  private JPanel createTimePanel()
  {
    // Three rows, each with a label and a spinner; the constraints are reset field by field at the
    // start of each row.
    final JPanel panel = new JPanel( new GridBagLayout() );
    final GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    panel.add( new JLabel( hoursLabel ), gbc );
    hoursSpinner = ComponentFactory.createSpinner();
    // Whole hours from 0 to 9999 in steps of 1; minutes use the same range.
    hoursSpinner.setModel( new SpinnerNumberModel( 0, 0, 9999, 1 ) );
    gbc.gridx++;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    panel.add( hoursSpinner, gbc );

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.left = 0;
    gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    panel.add( new JLabel( minutesLabel ), gbc );
    minutesSpinner = ComponentFactory.createSpinner();
    minutesSpinner.setModel( new SpinnerNumberModel( 0, 0, 9999, 1 ) );
    gbc.gridx++;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    panel.add( minutesSpinner, gbc );

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.left = 0;
    gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    panel.add( new JLabel( secondsLabel ), gbc );
    secondsSpinner = ComponentFactory.createSpinner();
    // A Double model is required, because getDurationMillis and setClip treat this value as
    // Double.
    secondsSpinner.setModel( new SpinnerNumberModel( 0d, 0d, 9999d, 1d ) );
    // The number editor formats the seconds with the decoded pattern in strings[0].
    final JSpinner.NumberEditor editor = new JSpinner.NumberEditor( secondsSpinner, strings[ 0 ] );
    secondsSpinner.setEditor( editor );
    gbc.gridx++;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    panel.add( secondsSpinner, gbc );
    gbc.gridx++;
    // The units label absorbs the spare width, so the spinners keep their preferred widths.
    gbc.weightx = 1.0;
    panel.add( new JLabel( unitsLabel ), gbc );

    panel.setBorder( ComponentFactory.createTitledBorder( spinnerBorderText ) );

    return panel;
  }

  private JPanel createListPanel()
  {
    // The panel is stored in listPanel so that setClip and getListPanel can reach it later.
    listPanel = new TrackListPanel( this );
    return listPanel;
  }

  public FileChooser createHelpContent()
  {
    // Looks up a resource string through the decoded name in strings[1] and wraps it in a
    // ProjectFileChooser.
    final String help = QResourceManager.getInstance().getString( strings[ 1 ] );
    return new ProjectFileChooser( help );
  }


  static
  {
    // Runs at class load, so QResourceManager must be able to serve these strings and the icon
    // before the dialog is first used.
    strings = new String[]
    {
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) )
    };
    log = DebugLog.getLogger( xorDecode( toXorChars( "" ) ) );
    QResourceManager qrm = QResourceManager.getInstance();
    title = qrm.getString( xorDecode( toXorChars( "" ) ) );
    qrm = QResourceManager.getInstance();
    errorMessage = qrm.getString( xorDecode( toXorChars( "" ) ) );
    qrm = QResourceManager.getInstance();
    formatString = qrm.getString( xorDecode( toXorChars( "" ) ) );
    qrm = QResourceManager.getInstance();
    titleBorderText = qrm.getString( xorDecode( toXorChars( "" ) ) );
    qrm = QResourceManager.getInstance();
    spinnerBorderText = qrm.getString( xorDecode( toXorChars( "" ) ) );
    qrm = QResourceManager.getInstance();
    hoursLabel = qrm.getString( xorDecode( toXorChars( "" ) ) );
    qrm = QResourceManager.getInstance();
    minutesLabel = qrm.getString( xorDecode( toXorChars( "" ) ) );
    qrm = QResourceManager.getInstance();
    secondsLabel = qrm.getString( xorDecode( toXorChars( "" ) ) );
    qrm = QResourceManager.getInstance();
    unitsLabel = qrm.getString( xorDecode( toXorChars( "" ) ) );
    qrm = QResourceManager.getInstance();
    iconTooltip = qrm.getString( xorDecode( toXorChars( "" ) ) );
    qrm = QResourceManager.getInstance();
    icon = qrm.getImage( xorDecode( toXorChars( "" ) ) );
    // The initial size that both constructors apply; the user can resize afterwards.
    defaultSize = new Dimension( 500, 300 );
  }

  
  
  /**
   * Static accessors take the instance explicitly and read or write its private fields for other
   * classes in the package.
   */
  static TrackListPanel getListPanel( final ItemEditDialog instance )
  {
    return instance.listPanel;
  }

  
  static JTextField getNameField( final ItemEditDialog instance )
  {
    return instance.nameField;
  }

  
  static BitmapSource setItem( final ItemEditDialog instance, final BitmapSource item )
  {
    // Returns the value just assigned, so callers can chain on it.
    return instance.item = item;
  }

  
  static String getFormatString()
  {
    return formatString;
  }

  
  static Logger getLogger()
  {
    return log;
  }

  
  // decoding of the encoded string constants
  private static char[] toXorChars( String s )
  {
    // A one-character input gets an extra XOR before the cyclic pass in xorDecode.
    final char[] chars = s.toCharArray();
    if ( chars.length == 1 )
      chars[0] ^= 127;
    return chars;
  }
  
  private static String xorDecode( char[] l)
  {
    // Same scheme as the other decoder in this package but with different values: the case is
    // chosen by index modulo 5.
    for ( int i = 0, len = l.length; i < len; ++i )
    {
      int xor;
      switch( i % 5 )
      {
        case 0: xor = 72; break;
        case 1: xor = 24; break;
        case 2: xor = 81; break;
        case 3: xor = 112; break;
        default: xor = 127;
      }
      l[ i ] ^= xor;
    }
    return new String( l ).intern();
  }
}
