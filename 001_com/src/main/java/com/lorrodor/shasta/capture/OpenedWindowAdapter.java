/*
 * Passes each window-opened event, which AWT fires the first time a window is shown, to the
 * CaptureFrameManager singleton.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class OpenedWindowAdapter extends WindowAdapter
{
  @Override
  public void windowOpened( WindowEvent we )
  {
    CaptureFrameManager.getInstance().handleWindowOpened();
  }
}
