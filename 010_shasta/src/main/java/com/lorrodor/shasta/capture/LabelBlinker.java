package com.lorrodor.shasta.capture;

/**
 * This class implements an operation which flashes the waiting message
 * in the message label of a HotKeyPanel.
 */
class LabelBlinker implements Runnable {
    // Class variables
    private boolean stopped;
    private String expectedText;

    // The HotKeyPanel in which the label resides
    final HotKeyPanel panel;

    /**
     * Creates a new label blinker for the specified HotKeyPanel.
     *
     * @param panel the panel that contains the label we'll be blinking.
     */
    LabelBlinker(HotKeyPanel panel) {
        this.panel = panel;
        this.expectedText = HotKeyPanel.waitingMessage;
        this.stopped = false;
    }

    /**
     * Sets the blinker state to "stopped".
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Toggles the waiting message on and off in the panel's message label.
     */
    @Override
    public void run() {
        // See if we're stopping
        if (stopped) {
            // Clear the status text
            panel.messageLabel.setText("");
            return;
        }

        // See if we should set or clear
        if (!panel.messageLabel.getText().equals(expectedText)) {
            panel.messageLabel.setText(expectedText);
        }
        else {
            // Clear the status text
            panel.messageLabel.setText("");
        }
    }
}
