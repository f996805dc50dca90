package com.lorrodor.shasta.view;

/**
 * A blank card panel.
 */
class FallbackDialog extends BlankCardPanel {

    // SETUP

    private FallbackDialog() {
    }

    /**
     * Create a new fallback dialog.
     */
    FallbackDialog(CardSwitchListener listener) {
        this();
    }

}
