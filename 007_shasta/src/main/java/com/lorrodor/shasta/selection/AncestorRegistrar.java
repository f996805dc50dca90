/*
 * Registers the owning thumbnail panel as a tab of the nearest enclosing TabbedPanel each time the
 * panel is placed under a new ancestor.
 */
package com.lorrodor.shasta.selection;

import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;

import com.lorrodor.yodeler.component.QAncestorAdapter;
import com.lorrodor.shasta.dock.TabbedPanel;

class AncestorRegistrar extends QAncestorAdapter {

  @Override
  public void ancestorAdded(AncestorEvent event)
  {
    TabbedPanel tabPane = (TabbedPanel) SwingUtilities.getAncestorOfClass(TabbedPanel.class, owner);
    // The contains check keeps a panel that is removed and re-added from being added as a tab a
    // second time.
    if (tabPane != null && !tabPane.getTabListeners().contains(owner)) {
      tabPane.addTab(owner);
    }
  }

  AncestorRegistrar(ThumbnailPanel owner)
  {
    this.owner = owner;
  }

  final ThumbnailPanel owner;

}
