package com.lorrodor.shasta.config2;

/**
 * Listener that removes itself once a check has finished and shows the
 * download dialog when updates were found.
 */
class SelfRemovingListener implements ScheduleListener {

    final UpdateChecker owner;

    SelfRemovingListener(UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(FailureEvent event) {
        switch (event.getKind()) {
        case 1:
            break;

        case 3:
            owner.removeListener(this);
            ResourceDownloader.getInstance().showDialog(event.getResult());
            break;

        default:
            owner.removeListener(this);
        }
    }
}
