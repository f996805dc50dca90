package com.lorrodor.shasta.account;

class AltProgressReporter implements Runnable {
    final ViewletUploader owner;

    AltProgressReporter(ViewletUploader owner) {
        this.owner = owner;
    }

    public void run() {
        ItemEvent2 evt = null;
        if (ViewletUploader.getFailure(owner) != null) {
            evt = new ItemEvent2(ItemRegistry.getInstance(), 5, ViewletUploader.getFailure(owner));
        } else {
            evt = new ItemEvent2(ItemRegistry.getInstance(), 4, ViewletUploader.getViewlet(owner));
        }

        ItemRegistry.getInstance().fireChange(evt);
    }
}
