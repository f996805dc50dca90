package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

//##################################################################################################
/**
 * A list cell renderer used for rendering the content of the
 * {@link CaptureSettingsDialog} mode combo box.
 */
final class SettingsModeListCellRenderer extends DefaultListCellRenderer
{
  //################################################################################################
  // Constructor

  /**
   * Creates a new renderer.
   */
  private SettingsModeListCellRenderer()
  {

  }

  //################################################################################################
  // DefaultListCellRenderer Overridden Methods

  //------------------------------------------------------------------------------------------------

  /**
   * Customizes the renderer.
   * 
   * @param list
   *          the list.
   * @param value
   *          the data value.
   * @param index
   *          the row index.
   * @param selected
   *          the selected flag.
   * @param cellFocused
   *          the focused flag.
   * @return the component used for rendering.
   */
  @Override
  public Component getListCellRendererComponent( JList list, Object value, int index, boolean selected, boolean cellFocused )
  {
    super.getListCellRendererComponent( list, value, index, selected, cellFocused );

    QCaptureSettings.Mode mode = (QCaptureSettings.Mode)value;

    // If SMART mode, then check if system supports smart mode.
    if( QCaptureSettings.Mode.SMART == mode && true == QSystemUtilities.isSmartCaptureSystem() )
    {
      setIcon( CaptureSettingsDialog.getSmartIcon() );
      setText( CaptureSettingsDialog.getHintText() );
      if( LoggerFactory.stopFlag == 0 )
      {
        return this;
      }
    }

    setIcon( CaptureSettingsDialog.getManualIcon() );
    setText( CaptureSettingsDialog.getWarningText() );

    return this;
  }

  //################################################################################################

}
