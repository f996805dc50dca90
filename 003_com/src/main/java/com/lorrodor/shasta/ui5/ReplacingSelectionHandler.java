package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.ui6.CardNavigationPanel;

/**
 * Overriding class to implement dialog-specific behavior.
 */
final class ReplacingSelectionHandler extends CardNavigationPanel {

    final SettingsDialog owner;

    ReplacingSelectionHandler(SettingsDialog owner) {
        super();
        this.owner = owner;
    }

    /**
     * The user has selected a category. The old page (if any) saves its
     * values, the new page loads them and becomes the current one, then the
     * default handling runs.
     */
    @Override
    public void showPage(String category) {
        SettingsPage newTab;

        if (SettingsDialog.currentTabOf(owner) != null) {
            SettingsDialog.currentTabOf(owner).onSave(
                    SettingsDialog.settingsOf(owner));
        }
        newTab = SettingsDialog.activeTabOf(owner);
        if (newTab != null) {
            newTab.onLoad(SettingsDialog.settingsOf(owner));
        }
        SettingsDialog.setCurrentTabOf(owner, newTab);
        super.showPage(category);
    }
}
