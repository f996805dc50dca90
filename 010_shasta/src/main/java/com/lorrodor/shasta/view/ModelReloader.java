package com.lorrodor.shasta.view;

/**
 * Reloads the list model of {@link ItemListPanel} after a recent file list event (on the event thread).
 */
class ModelReloader implements Runnable {

    final ItemListPanel owner;

    ModelReloader(ItemListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.reloadModel();
    }
}
