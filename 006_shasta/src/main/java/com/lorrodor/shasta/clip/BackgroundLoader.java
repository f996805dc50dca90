/*
 * Builds a MessageDialog on the application frame for the stored key and shows it modally when
 * run. The query methods forward to that dialog only after showModal returned true, and otherwise
 * answer with fixed defaults.
 */
package com.lorrodor.shasta.clip;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog.MessageDialog;

/**
 * Task which creates and opens the dialog for the given key.
 */
class BackgroundLoader implements Runnable {
    private String             key;
    private MessageDialog loader;
    private boolean       loaded;

    public BackgroundLoader(String key) {
        this.key = key;
    }

    @Override
    public void run() {
        loader = new MessageDialog(Application.getInstance().getFrame(), key);
        // loaded keeps showModal's result and stays false until run has finished.
        loaded = loader.showModal();
    }

    public boolean isEditable() {
        return loaded? loader.isEditable(): false;
    }

    public boolean isMissing() {
        return loaded? loader.isMissing(): true;
    }

    public boolean isSelectable() {
        return loaded? loader.isCancelled(): false;
    }

}
