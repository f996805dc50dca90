/*
 * Listener that handles one finished update check: the first event whose status is anything but 1
 * (still starting) detaches it from its UpdateChecker, and status 3 also hands the event's report
 * to the FileDownloader's listeners.
 */
package com.lorrodor.shasta.index;

class SingleShotListener implements UpdateListener {
    private SingleShotListener(UpdateChecker checker) {
        owner = checker;
    }

    public void onUpdate(UpdateEvent us) {
        int ev = us.getStatus();
        // 1: check still starting
        if (ev != 1) {
            owner.removeListener(this);

            // 3: update available
            if (ev == 3) {
                Report report = us.getReport();
                FileDownloader dl = FileDownloader.getInstance();
                dl.notifyListeners(report);
            }
        }
    }

    /**
     * Package-visible way to build one; the token is ignored, so checkIfDue passes null.
     */
    SingleShotListener(UpdateChecker checker, ListRendererToken token) {
        this(checker);
    }

    final UpdateChecker owner;
}
