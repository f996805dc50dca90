/*
 * Action that passes this grid to ThumbnailGrid.fireSelectionOf with null and the flags true and
 * false, ignoring the event's modifiers.
 */
package com.lorrodor.shasta.thumbnail;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExpandAction
extends AbstractAction {

  final ThumbnailGrid   grid;

  ExpandAction(ThumbnailGrid grid) {
    this.grid = grid;
  }

  public void actionPerformed(ActionEvent event) {
    ThumbnailGrid.fireSelectionOf(grid, null, true, false);
  }

}
