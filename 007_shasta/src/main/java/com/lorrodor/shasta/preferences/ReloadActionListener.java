package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.cache.CacheSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that reloads the cache settings.
 */
class ReloadActionListener implements ActionListener
{
    /// Holds the containing panel. ///
    final FileSettingsPanel owner;

    ReloadActionListener(FileSettingsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        CacheSettings.getInstance().reload();
    }
}
