/*
 * Runnable that reports how a ViewletUploader finished. If a failure was recorded, it fires a
 * change event of kind 5 that carries the failure through the shared ItemRegistry. Otherwise it
 * fires kind 4 with the uploaded viewlet.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.ui.ChangeEvent2;

class AltProgressReporter implements Runnable {
    final ViewletUploader owner;

    AltProgressReporter(ViewletUploader owner) {
        this.owner = owner;
    }

    public void run() {
        ChangeEvent2 evt = null;
        if (ViewletUploader.getFailure(owner) != null) {
            evt = new ChangeEvent2(ItemRegistry.getInstance(), 5, ViewletUploader.getFailure(owner));
        } else {
            evt = new ChangeEvent2(ItemRegistry.getInstance(), 4, ViewletUploader.getViewlet(owner));
        }

        ItemRegistry.getInstance().fireChange(evt);
    }
}
