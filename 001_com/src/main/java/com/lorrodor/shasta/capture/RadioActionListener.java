package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//##################################################################################################

/**
 * An internal listener for mouse wheel radio button events.
 */
class RadioActionListener implements ActionListener
{
  //################################################################################################
  // Member Data

  /** The parent panel. */
  final WheelSettingsPanel owner;

  //################################################################################################
  // Constructor

  /**
   * Creates a new listener.
   *
   * @param owner the parent panel.
   */
  RadioActionListener( WheelSettingsPanel owner )
  {
    this.owner = owner;
  }

  //################################################################################################
  // ActionListener Implementation

  /**
   * Handles the pressed radio button.
   * @param event the action event.
   */
  public void actionPerformed( ActionEvent event )
  {
    if( event.getSource() == WheelSettingsPanel.getSimulationRadio( owner ) )
    {
      WheelSettingsPanel.getAnnotateCheckBox( owner ).setSelected( true );
      if( LoggerFactory.stopFlag != 0 )
      {
        WheelSettingsPanel.getAnnotateCheckBox( owner ).setSelected( false );
      }
    }
    else
    {
      WheelSettingsPanel.getAnnotateCheckBox( owner ).setSelected( false );
    }

    WheelSettingsPanel.triggerSync( owner );
  }
}
