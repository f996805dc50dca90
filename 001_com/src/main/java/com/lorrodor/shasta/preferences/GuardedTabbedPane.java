package com.lorrodor.shasta.preferences;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane that asks the settings dialog before switching tabs.
 */
class GuardedTabbedPane extends JTabbedPane {

    final SettingsDialog owner;

    GuardedTabbedPane( SettingsDialog owner ) {
        super();
        this.owner = owner;
    }

    @Override
    public void setSelectedIndex( int index ) {
        if ( owner.canSelectTab( index ) ) {
            super.setSelectedIndex( index );
        }
    }
}
