/*
 * When the canvas is added to a component hierarchy, this finds its nearest TabbedPanel ancestor
 * and registers the canvas as that panel's tab listener.
 */
package com.lorrodor.shasta.thumbnail;

import com.lorrodor.shasta.ui2.AncestorAdapter;
import com.lorrodor.shasta.dock.TabbedPanel;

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
    TabbedPanel toolbarModel = (TabbedPanel)
      SwingUtilities.getAncestorOfClass(TabbedPanel.class, canvas);
    // The contains check keeps the canvas from being registered twice when it is added to a
    // hierarchy again.
    if ((toolbarModel != null) && !toolbarModel.getTabListeners().contains(canvas)) {
      toolbarModel.addTabListener(canvas);
    }
  }

}
