/*
 * Key action that calls BackupLocator.pageUpOf on its owner, passing true when Shift is not held
 * and false when it is.
 */
package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.thumbnails.BackupLocator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class MoveHomeAction extends AbstractAction {

  public void actionPerformed(ActionEvent event)
  {
    boolean moveCursor = (event.getModifiers() & ActionEvent.SHIFT_MASK) == 0;
    BackupLocator.pageUpOf(owner, moveCursor);
  }

  public MoveHomeAction(BackupLocator owner)
  {
    super();
    this.owner = owner;
  }

  final BackupLocator owner;

}
