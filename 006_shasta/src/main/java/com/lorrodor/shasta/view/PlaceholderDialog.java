package com.lorrodor.shasta.view;

/**
 * A blank card panel that is also a {@link SettingsEditor}.
 */
class PlaceholderDialog extends BlankCardPanel implements SettingsEditor {

    // SETUP

    private PlaceholderDialog() {
    }

    /**
     * Create a new placeholder dialog.
     */
    PlaceholderDialog(CardSwitchListener listener) {
        this();
    }

}
