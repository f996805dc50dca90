/*
 * Action that calls ThumbnailGrid.selectLastOf on this grid, passing true when Shift is not held
 * and false when it is.
 */
package com.lorrodor.shasta.thumbnail;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.AbstractAction;

class NavigateDownAction
extends AbstractAction {

  final ThumbnailGrid   grid;

  NavigateDownAction(ThumbnailGrid grid) {
    this.grid = grid;
  }

  public void actionPerformed(ActionEvent event) {
    ThumbnailGrid.selectLastOf(grid, (event.getModifiers() & InputEvent.SHIFT_MASK) == 0);
  }

}
