/*
 * Key action that calls BackupLocator.selectLastOf on its owner, passing true when Shift is not
 * held and false when it is.
 */
package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.thumbnails.BackupLocator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class MoveDownAction extends AbstractAction {

  @Override
  public void actionPerformed(ActionEvent e)
  {
    boolean move = (e.getModifiers() & ActionEvent.SHIFT_MASK) == 0;
    BackupLocator.selectLastOf(owner, move);
  }

  public MoveDownAction(BackupLocator owner)
  {
    super();
    this.owner = owner;
  }

  final BackupLocator owner;

}
