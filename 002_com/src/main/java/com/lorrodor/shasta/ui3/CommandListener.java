package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A class managing the action events in the panel.
 */
class CommandListener implements ActionListener
{
  /**
   * The source dialog.
   */
  final ImageSourceDialog owner;

  /**
   * Constructs a new listener.
   *
   * @param dlg the owner dialog.
   */
  CommandListener(ImageSourceDialog dlg)
  {
    owner = dlg;
  }

  /**
   * Processes an action event.
   *
   * @param event the event to process.
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    ImageSourceDialog.refreshPreview(owner);
  }

}
