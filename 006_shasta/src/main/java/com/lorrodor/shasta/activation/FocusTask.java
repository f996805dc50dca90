package com.lorrodor.shasta.activation;

/**
 * Runnable that moves the focus to the key field of a key entry panel.
 *
 */
class FocusTask implements Runnable {

    final KeyEntryPanel form;

    FocusTask(KeyEntryPanel kf) {
        form = kf;
    }

    @Override
    public void run() {
        KeyEntryPanel.getKeyField(form).requestFocus();
    }
}
