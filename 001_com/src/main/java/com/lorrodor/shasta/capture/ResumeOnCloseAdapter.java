package com.lorrodor.shasta.capture;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//##################################################################################################

/**
 * An internal window listener that resumes the capture process when the
 * capture dialog closes.
 */
class ResumeOnCloseAdapter extends WindowAdapter
{

  //################################################################################################
  // Member Data

  /** The parent dialog. */
  final CaptureControlDialog owner;

  //################################################################################################
  // Constructor

  /**
   * Creates a new listener.
   * 
   * @param owner
   *          the parent dialog.
   */
  ResumeOnCloseAdapter( CaptureControlDialog owner )
  {
    this.owner = owner;
  }

  //################################################################################################
  // WindowAdapter Implementation

  /**
   * Notifies the capture manager to resume a paused capture process.
   * 
   * @param event
   *          the close event.
   */
  @Override
  public void windowClosing( WindowEvent event )
  {
    QCaptureManager.getInstance().resumeCaptureProcess();
  }
}
