/*
 * Key action that calls BackupLocator.selectAtPoint on its owner with a null point and the flags
 * true and false, whatever modifiers are held.
 */
package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.thumbnails.BackupLocator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ResetAction extends AbstractAction {

  @Override
  public void actionPerformed(ActionEvent e)
  {
    BackupLocator.selectAtPoint(owner, null, true, false);
  }

  public ResetAction(BackupLocator owner)
  {
    super();
    this.owner = owner;
  }

  final BackupLocator owner;

}
