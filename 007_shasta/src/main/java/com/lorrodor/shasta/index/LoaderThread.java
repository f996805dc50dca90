/*
 * Runs InstallerLauncher.launchFrom for the given launcher on its own thread, named by the given
 * string.
 */
package com.lorrodor.shasta.index;

class LoaderThread extends Thread {

    LoaderThread(InstallerLauncher loader, String processingString) {
        super(processingString);
        this.loader = loader;
    }

    @Override
    public void run() {
        InstallerLauncher.launchFrom(loader);
    }

    final InstallerLauncher loader;
}
