package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.menu.ShowDialogAction;
import com.lorrodor.shasta.ui4.ColorPickerDialog;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.view.SlotHolder;

import java.awt.event.ActionEvent;

/**
 * Dialog action that edits the three styles of a font setting and publishes
 * a text summary of them.
 */
public final class SummaryTextField
  extends ShowDialogAction
{
  /**
   * Owning font setting.
   */
  final FontSetting owner;

  /**
   * Strings for common messages.
   */
  private static final String[] TEXTS;

  static
  {
    // Initialize constants.
    String[] initializer = new String[ 3 ];
    char[] buffer = "".toCharArray();
    for ( int fileOffset = 0, length = buffer.length; length > fileOffset; fileOffset++ )
    {
      buffer[ fileOffset ] = (char)( buffer[ fileOffset ] ^ ( char )(( fileOffset % 5 == 0 ) ? 29 : ( fileOffset % 5 == 1 ) ? 81 : ( fileOffset % 5 == 2 ) ? 100 : ( fileOffset % 5 == 3 ) ? 31 : 81) );
      length = buffer.length;
    }
    initializer[ 0 ] = new String( buffer ).intern();
    char[] buffer2 = "".toCharArray();
    for ( int fileOffset = 0, length = buffer2.length; length > fileOffset; fileOffset++ )
    {
      buffer2[ fileOffset ] = (char)( buffer2[ fileOffset ] ^ ( char )(( fileOffset % 5 == 0 ) ? 29 : ( fileOffset % 5 == 1 ) ? 81 : ( fileOffset % 5 == 2 ) ? 100 : ( fileOffset % 5 == 3 ) ? 31 : 81) );
      length = buffer2.length;
    }
    initializer[ 1 ] = new String( buffer2 ).intern();
    char[] buffer3 = "".toCharArray();
    for ( int fileOffset = 0, length = buffer3.length; length > fileOffset; fileOffset++ )
    {
      buffer3[ fileOffset ] = (char)( buffer3[ fileOffset ] ^ ( char )(( fileOffset % 5 == 0 ) ? 29 : ( fileOffset % 5 == 1 ) ? 81 : ( fileOffset % 5 == 2 ) ? 100 : ( fileOffset % 5 == 3 ) ? 31 : 81) );
      length = buffer3.length;
    }
    initializer[ 2 ] = new String( buffer3 ).intern();
    TEXTS = initializer;
  }

  /**
   * Creates the {@code SummaryTextField} instance.
   * @param owner1     the owning font setting
   */
  public SummaryTextField( FontSetting owner1 )
  {
    super( TEXTS[ 0 ] );
    owner = owner1;
  }

  /**
   * Invoked when a user initiates the dialog action.
   * @param evt         an action event
   */
  @Override
  public void actionPerformed( ActionEvent evt )
  {
    if ( DocumentRegistry.getInstance().confirmSave() )
    {
      super.actionPerformed( evt );
    }
  }

  /**
   * Invoked when a user closes the dialog.
   * @param obj         data to apply
   */
  @Override
  public void onDialogResult( Object obj )
  {
    ColorPickerDialog dlg = (ColorPickerDialog)obj;
    setInput( dlg.getPrimaryColor() );
    setOutput( dlg.getSecondaryColor() );
    setSelection( dlg.getTertiaryColor() );
    updateSummary();
    owner.getOwner().getDocument().setLoaded( true );
  }

  /**
   * Returns the data source to be used for the modal dialog.
   */
  @Override
  public SlotHolder findProvider()
  {
    return owner;
  }

  /**
   * Updates the action property states to reflect the execution context.
   */
  @Override
  public void updateState()
  {
    super.updateState();
    updateSummary();
  }

  /**
   * Fires a property change carrying the current summary.
   */
  private void updateSummary()
  {
    StringBuffer sb = new StringBuffer();
    sb.append( FontSetting.getFamilyLabel() );
    sb.append( " " );
    sb.append( formatMargins( getInput() ) );
    sb.append( " " );
    sb.append( FontSetting.getSizeLabel() );
    sb.append( " " );
    sb.append( formatMargins( getOutput() ) );
    sb.append( " " );
    sb.append( FontSetting.getStyleLabel() );
    sb.append( " " );
    sb.append( formatMargins( getSelection() ) );
    firePropertyChange( TEXTS[ 2 ], null, sb.toString() );
  }

  /**
   * Returns a string describing the style specified.
   * @param style       style to describe
   * @return            formatted string
   */
  private String formatMargins( ShapeStyle style )
  {
    StringBuffer sb = new StringBuffer();
    sb.append( XmlValueConverter.colorToString( style.getFillColor() ).toUpperCase() );
    sb.append( " " );
    sb.append( XmlValueConverter.floatToString( style.getOpacity() * 100.0F ) );
    sb.append( TEXTS[ 1 ] );
    sb.append( FontSetting.getSampleLabel() );
    sb.append( " " );
    sb.append( XmlValueConverter.colorToString( style.getLineColor() ).toUpperCase() );
    sb.append( " " );
    sb.append( XmlValueConverter.intToString( style.getThickness() ) );
    sb.append( FontSetting.getExtraLabel() );
    return sb.toString();
  }
}
