package com.lorrodor.shasta.dialog2;

// This class calls a method in our ShortcutInstaller class to run in a separate
// thread.
class WorkerThread extends Thread {

    final ShortcutInstaller owner;

    WorkerThread(ShortcutInstaller owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run() {
        // Call a routine in our owner.
        ShortcutInstaller.runDeferred(owner);
    }
}
