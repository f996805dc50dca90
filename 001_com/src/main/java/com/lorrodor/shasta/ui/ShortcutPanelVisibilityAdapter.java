/*
 * Tracks the visibility of a ShortcutEditPanel. Showing it recomputes the panel's buttons through
 * updateButtons, and hiding it re-enables the host's primary button unconditionally.
 */
package com.lorrodor.shasta.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShortcutPanelVisibilityAdapter extends ComponentAdapter
{
    final ShortcutEditPanel owner;

    ShortcutPanelVisibilityAdapter(ShortcutEditPanel shortcutEditPanel)
    {
        owner = shortcutEditPanel;
    }

    @Override
    public void componentShown(ComponentEvent componentevent)
    {
        ShortcutEditPanel.updateButtons(owner);
    }

    @Override
    public void componentHidden(ComponentEvent componentevent)
    {
        ShortcutEditPanel.getHost(owner).getPrimaryButton().setEnabled(true);
    }
}
