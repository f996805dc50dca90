/*
 * Action that calls ThumbnailGrid.selectFirstOf on this grid, passing true when Shift is not held
 * and false when it is.
 */
package com.lorrodor.shasta.thumbnail;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.AbstractAction;

class NavigateUpAction
extends AbstractAction {

  final ThumbnailGrid   grid;

  NavigateUpAction(ThumbnailGrid grid) {
    this.grid = grid;
  }

  public void actionPerformed(ActionEvent event) {
    ThumbnailGrid.selectFirstOf(grid, (event.getModifiers() & InputEvent.SHIFT_MASK) == 0);
  }

}
