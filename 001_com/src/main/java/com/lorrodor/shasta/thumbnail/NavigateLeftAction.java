/*
 * Action that calls ThumbnailGrid.selectNextOf on this grid, passing true when Shift is not held
 * and false when it is.
 */
package com.lorrodor.shasta.thumbnail;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.AbstractAction;

class NavigateLeftAction
extends AbstractAction {

  final ThumbnailGrid   grid;

  NavigateLeftAction(ThumbnailGrid grid) {
    this.grid = grid;
  }

  public void actionPerformed(ActionEvent event) {
    ThumbnailGrid.selectNextOf(grid, (event.getModifiers() & InputEvent.SHIFT_MASK) == 0);
  }

}
