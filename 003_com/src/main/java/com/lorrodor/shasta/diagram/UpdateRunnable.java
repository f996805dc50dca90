/*
 * A Runnable that UpdateListener hands to SwingUtilities.invokeLater. When it runs, it removes
 * that listener from the DocumentManager singleton.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentManager;

/**
 * Снимает слушатель с менеджера документов.
 */
final class UpdateRunnable implements Runnable {

    final UpdateListener owner;

    UpdateRunnable(UpdateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DocumentManager.getInstance().removeListener(owner);
    }
}
