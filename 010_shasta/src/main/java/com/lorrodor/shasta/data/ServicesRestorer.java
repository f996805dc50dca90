package com.lorrodor.shasta.data;

/**
 * Takes the job controller off its own listener list once the job is over.
 */
class ServicesRestorer implements Runnable {
    final JobController owner;

    ServicesRestorer(JobController owner) {
        this.owner = owner;
    }

    public void run() {
        owner.removeListener(owner);
    }
}
