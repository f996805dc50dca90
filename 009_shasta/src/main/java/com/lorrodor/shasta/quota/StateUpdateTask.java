package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.ui.ChangeEvent2;

/**
 * Reports the end of an upload to the quota manager listeners, on the event thread:
 * the failure if the upload failed, otherwise the uploaded viewlet.
 */
final class StateUpdateTask implements Runnable {
    final UploadTask owner;

    StateUpdateTask(UploadTask owner) {
        this.owner = owner;
    }

    public void run() {
        ChangeEvent2 event;
        if (UploadTask.getError(owner) != null) {
            event = new ChangeEvent2(QuotaManager.getInstance(), 5, UploadTask.getError(owner));
        } else {
            event = new ChangeEvent2(QuotaManager.getInstance(), 4, UploadTask.getResult(owner));
        }
        QuotaManager.getInstance().notifyListeners(event);
    }
}
