package com.lorrodor.shasta.ui5;

/**
 * Runnable that lets the settings panel of a mouse adapter edit the selected
 * entry.
 */
class DelegatingRunnable implements Runnable {
    final SettingsListMouseAdapter mouseAdapter;

    /**
     * Creates the runnable for the given mouse adapter.
     */
    DelegatingRunnable(SettingsListMouseAdapter settingsListMouseAdapter) {
        mouseAdapter = settingsListMouseAdapter;
}

    /**
     * Edits the selected entry of the settings panel.
     */
    public void run() {
        CaptureSettingsPanel.editSettings(mouseAdapter.panel);
    }
}
