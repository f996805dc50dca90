/*
 * Tells the cache manager singleton to save whenever its action fires, ignoring the event and the
 * held panel.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.cache.CacheManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener {
    final CachePreferencesPanel dialog;

    SaveActionListener(CachePreferencesPanel d) {
        dialog = d;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        CacheManager.getInstance().save();
    }
}
