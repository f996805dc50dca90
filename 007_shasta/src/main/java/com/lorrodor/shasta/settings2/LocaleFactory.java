package com.lorrodor.shasta.settings2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

/**
 * Listen for language selection changes. When we find one, hand off
 * the new locale to the owner's 'applyLocaleLabelsTo' method.
 */
class LocaleFactory implements ItemListener
{
    final LocalizedFormPanel owner;
    LocaleFactory(LocalizedFormPanel owner) {this.owner=owner;}
    
    
    public void itemStateChanged(ItemEvent e)
    {
        if (!owner.initializing && e.getStateChange() == ItemEvent.SELECTED)
        {
            Locale loc = (Locale)e.getItem();
            
            LocalizedFormPanel.applyLocaleLabelsTo(owner, loc);
        }
    }
}
