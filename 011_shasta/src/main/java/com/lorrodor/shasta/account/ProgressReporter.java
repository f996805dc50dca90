/*
 * Runnable that reports how a CacheCopier finished. If a failure was recorded, it fires a change
 * event of kind 5 that carries the failure through ItemRegistry. Otherwise it fires kind 4 with
 * the copied viewlet.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.ui.ChangeEvent2;

class ProgressReporter implements Runnable {
    final CacheCopier owner;

    ProgressReporter(CacheCopier owner) {
        this.owner = owner;
    }

    public void run() {
        ChangeEvent2 evt = null;
        if (CacheCopier.getFailure(owner) != null) {
            evt = new ChangeEvent2(ItemRegistry.getInstance(), 5, CacheCopier.getFailure(owner));
        } else {
            evt = new ChangeEvent2(ItemRegistry.getInstance(), 4, CacheCopier.getViewlet(owner));
        }

        ItemRegistry.getInstance().fireChange(evt);
    }
}
