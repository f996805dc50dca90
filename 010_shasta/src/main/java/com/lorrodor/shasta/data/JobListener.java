package com.lorrodor.shasta.data;

/**
 * Listens to the jobs of the {@link JobController}.
 */
public interface JobListener {
    public void onStatusChanged(JobEvent event);
}
