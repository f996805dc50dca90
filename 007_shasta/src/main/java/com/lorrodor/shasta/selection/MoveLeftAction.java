/*
 * Key action that calls BackupLocator.selectNextOf on its owner, passing true when Shift is not
 * held and false when it is.
 */
package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.thumbnails.BackupLocator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class MoveLeftAction extends AbstractAction {

  public void actionPerformed(ActionEvent e)
  {
    boolean move = (e.getModifiers() & ActionEvent.SHIFT_MASK) == 0;
    BackupLocator.selectNextOf(owner, move);
  }

  public MoveLeftAction(BackupLocator owner)
  {
    super();
    this.owner = owner;
  }

  final BackupLocator owner;

}
