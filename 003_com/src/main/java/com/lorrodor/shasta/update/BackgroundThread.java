/*
 * Runs the installer for one launcher on its own named thread, so run hands the stored launcher to
 * the static Launcher2.runInstallerFor.
 */
package com.lorrodor.shasta.update;

/**
 * Thread that runs the launcher's background work.
 */
final class BackgroundThread extends Thread {

    final Launcher2 launcher2;

    BackgroundThread(Launcher2 launcher2, String name) {
        super(name);
        this.launcher2 = launcher2;
    }

    @Override
    public void run() {
        Launcher2.runInstallerFor(this.launcher2);
    }
}
