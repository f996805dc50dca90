/*
 * Forwards each checkbox action to CachePreferencesPanel.updateSpinnerEnabled, passing the stored
 * panel and whether that panel's limit checkbox is now selected.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// === ACTION LISTENER ( <editor-fold 'fmt:off' /> =========================

class CheckBoxListener implements ActionListener
{
    CheckBoxListener ( CachePreferencesPanel record )
    {
        this.record = record;
    }

    @Override
    public void actionPerformed( ActionEvent evt )
    {
        CachePreferencesPanel.updateSpinnerEnabled( record, CachePreferencesPanel.getLimitCheckBox( record ).isSelected() );
    }

    final CachePreferencesPanel record;
}
