package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.ui.ChangeEvent2;

/**
 * Reports the end of a local copy to the quota manager listeners, on the event thread:
 * the failure if the copy failed, otherwise the copied viewlet.
 */
final class ContentUpdateTask implements Runnable {
    final LocalCopyTask owner;

    ContentUpdateTask(LocalCopyTask owner) {
        this.owner = owner;
    }

    public void run() {
        ChangeEvent2 event;
        if (LocalCopyTask.getError(owner) != null) {
            event = new ChangeEvent2(QuotaManager.getInstance(), 5, LocalCopyTask.getError(owner));
        } else {
            event = new ChangeEvent2(QuotaManager.getInstance(), 4, LocalCopyTask.getResult(owner));
        }
        QuotaManager.getInstance().notifyListeners(event);
    }
}
