package com.lorrodor.shasta.view;

/**
 * A blank card panel that is also a {@link CardPage}.
 */
class PlaceholderDialog extends BlankCardPanel implements CardPage {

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
