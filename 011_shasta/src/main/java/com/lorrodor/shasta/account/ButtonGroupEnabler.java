package com.lorrodor.shasta.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ein {@link java.awt.event.ActionListener} aktualisiert die
 * Anzeige von Komponenten in der Ansicht.
 *
 * @see java.awt.event.ActionListener
 */
class ButtonGroupEnabler implements ActionListener
{
    final SettingsPanel owner;
    
    /**
     * Initialisiert die Klasse.
     *
     * @param  owner  Eine {@link SettingsPanel}.
     */
    ButtonGroupEnabler(SettingsPanel owner)
    {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        SettingsPanel.getHoursSpinner(owner).setEnabled(SettingsPanel.getDurationCheckBox(owner).isSelected());
        
        SettingsPanel.getMinutesSpinner(owner).setEnabled(SettingsPanel.getDurationCheckBox(owner).isSelected());
        
        SettingsPanel.getSecondsSpinner(owner).setEnabled(SettingsPanel.getDurationCheckBox(owner).isSelected());
        
        SettingsPanel.getUnitLabel(owner).setEnabled(SettingsPanel.getDurationCheckBox(owner).isSelected());
    }
    
}
