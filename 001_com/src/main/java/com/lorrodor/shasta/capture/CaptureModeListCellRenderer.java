/*
 * Renders capture mode entries for a list or combo box. A SMART entry on a system that supports
 * smart capture shows CaptureControlDialog's header icon and stop text; any other entry shows the
 * settings icon and cancel text.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class CaptureModeListCellRenderer extends DefaultListCellRenderer
{
  /**
   * Creates the list cell renderer
   */
  private CaptureModeListCellRenderer()
  {

  }

  @Override
  public Component getListCellRendererComponent( JList list, Object value, int index,
      boolean selected, boolean hasFocus )
  {
    // The superclass call sets the colors, border and font for the selected and focused state; the
    // icon and text set below then replace its default text.
    super.getListCellRendererComponent( list, value, index, selected, hasFocus );

    // Every list value must be a QCaptureSettings.Mode, or this cast throws ClassCastException; a
    // null value reaches the fallback icon and text.
    QCaptureSettings.Mode mode = (QCaptureSettings.Mode)value;

    // If SMART mode, then check if system supports smart mode.
    if( QCaptureSettings.Mode.SMART == mode && true == QSystemUtilities.isSmartCaptureSystem() )
    {
      setIcon( CaptureControlDialog.getHeaderIcon() );
      setText( CaptureControlDialog.getCaptureStopText() );
      if( LoggerFactory.stopFlag == 0 )
      {
        return this;
      }
    }

    setIcon( CaptureControlDialog.getSettingsIcon() );
    setText( CaptureControlDialog.getCancelText() );

    return this;
  }
}
