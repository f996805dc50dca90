/*
 * Empty NullPanel subclass; its constructor accepts a CardSwitchListener and discards it.
 */
package com.lorrodor.shasta.dialog2;

class PlaceholderPanel extends NullPanel {
    private PlaceholderPanel() {
    }

    PlaceholderPanel(CardSwitchListener listener) {
        this();
    }
}
