/*
 * Runnable that starts the given FileImportTask through start2 when run, keeping a reference to
 * the ImportImagesAction2 that created it.
 */
package com.lorrodor.shasta.action.insert;

class PanelRefresher implements Runnable {

    final FileImportTask panel;
    final ImportImagesAction2 owner;

    PanelRefresher(ImportImagesAction2 owner, FileImportTask panel) {

        this.owner = owner;
        this.panel= panel;
    }

    public void run() {

        panel.start2();
    }
}
