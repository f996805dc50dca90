package com.lorrodor.shasta.thumbnail;

import com.lorrodor.shasta.ui2.AncestorAdapter;
import com.lorrodor.shasta.dnd.ToolbarModel;

import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;

class AncestorAddedListener
extends AncestorAdapter {

  final ZoomCanvas canvas;

  AncestorAddedListener(ZoomCanvas canvas) {
    this.canvas = canvas;
  }

  @Override
  public void ancestorAdded(AncestorEvent event) {
    ToolbarModel toolbarModel = (ToolbarModel)
      SwingUtilities.getAncestorOfClass(ToolbarModel.class, canvas);
    if ((toolbarModel != null) && !toolbarModel.getItems().contains(canvas)) {
      toolbarModel.addCanvas(canvas);
    }
  }

}
