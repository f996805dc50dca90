package com.lorrodor.shasta.account;

class ProgressReporter implements Runnable {
    final CacheCopier owner;

    ProgressReporter(CacheCopier owner) {
        this.owner = owner;
    }

    public void run() {
        ItemEvent2 evt = null;
        if (CacheCopier.getFailure(owner) != null) {
            evt = new ItemEvent2(ItemRegistry.getInstance(), 5, CacheCopier.getFailure(owner));
        } else {
            evt = new ItemEvent2(ItemRegistry.getInstance(), 4, CacheCopier.getViewlet(owner));
        }

        ItemRegistry.getInstance().fireChange(evt);
    }
}
