package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//##################################################################################################

/**
 * An action that cancels the capture session.
 */
class CaptureAction extends AbstractAction
{
  //################################################################################################
  // Member Data

  /** The capture session. */
  final CaptureOverlayFrame session;

  //################################################################################################
  // Constructor

  /**
   * Creates a new action.
   * 
   * @param session
   *          the capture session.
   */
  CaptureAction( CaptureOverlayFrame session )
  {
    this.session = session;
  }

  //################################################################################################
  // ActionListener Implementation

  /**
   * Cancels the current capture session.
   * 
   * @param event
   *          the cancel event.
   */
  public void actionPerformed( ActionEvent event )
  {
    session.cancel();
  }
}
