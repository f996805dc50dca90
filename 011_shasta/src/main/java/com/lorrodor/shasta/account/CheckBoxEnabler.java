package com.lorrodor.shasta.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ein {@link java.awt.event.ActionListener} aktualisiert
 * die Anzeige von Komponenten in der Ansicht.
 *
 * @see java.awt.event.ActionListener
 */
class CheckBoxEnabler implements ActionListener
{
    final SettingsPanel owner;
    
    /**
     * Initialisiert die Klasse.
     *
     * @param  owner  Eine {@link SettingsPanel}.
     */
    CheckBoxEnabler(SettingsPanel owner)
    {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        SettingsPanel.getLimitSpinner(owner).setEnabled(SettingsPanel.getLimitCheckBox(owner).isSelected());
    }
    
}
