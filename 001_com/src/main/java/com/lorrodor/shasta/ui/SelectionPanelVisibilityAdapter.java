/*
 * Tracks the visibility of a SelectionCardPanel. Showing it delegates to refreshState to recompute
 * the panel's state, and hiding it re-enables the host's primary button unconditionally.
 */
package com.lorrodor.shasta.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SelectionPanelVisibilityAdapter extends ComponentAdapter
{
    final SelectionCardPanel owner;

    SelectionPanelVisibilityAdapter(SelectionCardPanel selectionCardPanel)
    {
        owner = selectionCardPanel;
    }

    @Override
    public void componentShown(ComponentEvent componentevent)
    {
        SelectionCardPanel.refreshState(owner);
    }

    @Override
    public void componentHidden(ComponentEvent componentevent)
    {
        SelectionCardPanel.getHost(owner).getPrimaryButton().setEnabled(true);
    }
}
