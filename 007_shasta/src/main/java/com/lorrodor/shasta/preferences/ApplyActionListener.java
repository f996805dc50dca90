package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.cache.CacheSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that applies the cache settings.
 */
class ApplyActionListener implements ActionListener
{
    /// Holds the containing panel. ///
    final FileSettingsPanel owner;

    ApplyActionListener(FileSettingsPanel ofd) {
        owner = ofd;
    }

    public void actionPerformed(ActionEvent e) {
        CacheSettings.getInstance().apply();
    }
}
