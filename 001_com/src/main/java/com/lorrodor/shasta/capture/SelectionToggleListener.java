package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//##################################################################################################

/**
 * A listener responsible for toggling settings selection.
 */
class SelectionToggleListener implements ActionListener
{
  //################################################################################################
  // Member Data

  /** The parent panel. */
  final CaptureSettingsPanel2 owner;

  //################################################################################################
  // Constructor

  /**
   * Creates a new listener.
   * 
   * @param owner
   *          the parent panel.
   */
  SelectionToggleListener( CaptureSettingsPanel2 owner )
  {
    this.owner = owner;
  }

  //################################################################################################
  // ActionListener Implementation

  /**
   * Handles the action pefrormed.
   * 
   * @param event
   *          the action event.
   */
  public void actionPerformed( ActionEvent event )
  {
    CaptureSettingsPanel2.refreshEnabledStates( owner );
    if( event.getSource() == CaptureSettingsPanel2.getSimulationRadio( owner ) )
    {
      CaptureSettingsPanel2.getClickAnnotationBox( owner ).setSelected( true );
      if( LoggerFactory.stopFlag == 0 )
      {
        return;
      }
    }

    CaptureSettingsPanel2.getClickAnnotationBox( owner ).setSelected( false );
  }
}
