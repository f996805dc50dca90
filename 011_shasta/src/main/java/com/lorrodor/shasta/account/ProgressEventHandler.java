/*
 * FTP listener that mirrors an upload on a Task. CONNECT starts a determinate 0–100 bar, PROGRESS
 * sets it to the byte percentage, and UPLOAD shows a message built from the one-based file index
 * and the file count. COMPLETE fills the bar and stops the task, while ERROR completes the task
 * with the error. COMPLETE and ERROR are also broadcast through ItemRegistry as change kinds 4 and
 * 5. If the task is paused, the next PROGRESS or UPLOAD event cancels the FTP transfer instead of
 * updating the bar.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.document2.ViewletSettings;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.ResourceManager;

/**
 * Reports FTP events to a progress task and to the item registry.
 */
class ProgressEventHandler implements FtpListener {
    private Task task;

    public ProgressEventHandler() {
        task = new Task(s_intern(""));
    }

    /**
     * Called when an FTP event is propagated.
     */
    public void handleEvent(FtpEvent ftpEvent) {
        // The checks are independent ifs, each comparing the event type with one TaskState.
        if (ftpEvent.getType() == TaskState.CONNECT) {
            task.setMessage(ItemRegistry.getUserKeyValue());
            task.setProgress(0);
            task.setMinimum(0);
            task.setMaximum(100);
            task.setIndeterminate(false);
            task.start2();
        }

        if (ftpEvent.getType() == TaskState.PROGRESS) {
            // A paused task is treated as a request to cancel, so the transfer's own task is
            // cancelled and the bar is not updated.
            if (task.isPaused()) {
                ftpEvent.getTask().cancel();
            } else {
                double numBytes = ftpEvent.getBytesDone();
                double total = ftpEvent.getTotalBytes();
                // For example, 2,500 of 10,000 bytes gives 0.25 and progress 25. A zero total
                // gives NaN, which the cast turns into 0, or infinity, which becomes
                // Integer.MAX_VALUE.
                double fract = numBytes / total;
                int count = (int) (fract * 100.0);
                task.setProgress(count);
            }
        }

        if (ftpEvent.getType() == TaskState.UPLOAD) {
            if (task.isPaused()) {
                ftpEvent.getTask().cancel();
            } else {
                String msgFormat = s_intern("");
                String preliminaryMessage = ResourceManager.getInstance().formatString(msgFormat, new Object[]{
                new Integer(ftpEvent.getIndex() + 1), new Integer(ftpEvent.getCount())});
                task.setMessage(preliminaryMessage);
            }
        }

        if (ftpEvent.getType() == TaskState.COMPLETE) {
            task.setProgress(100);
            task.setMessage(ItemRegistry.getFileKeyValue());
            task.stop();
            // A COMPLETE event carries no viewlet, so a new ViewletSettings is sent with kind 4.
            ViewletSettings settings = new ViewletSettings();
            ChangeEvent2 evt = new ChangeEvent2(ItemRegistry.getInstance(), 4, settings);
            ItemRegistry.getInstance().fireChange(evt);
        }

        if (ftpEvent.getType() == TaskState.ERROR) {
            // The task is completed with the event's error, and the same error is sent to registry
            // listeners as kind 5.
            task.complete(ftpEvent.getError());
            ChangeEvent2 evt = new ChangeEvent2(ItemRegistry.getInstance(), 5, ftpEvent.getError());
            ItemRegistry.getInstance().fireChange(evt);
        }
    }

    private static String s_intern(String string) {
        char[] array = string.toCharArray();
        for (int i = 0, size = array.length; i < size; i++) {
            array[i] ^= (i % 5) == 0 ? 'n' : ((i % 5) == 1 ? '/' : ((i % 5) == 2 ? 'i' : ((i % 5) == 3 ? '\f' : '>')));
        }
        return new String(array).intern();
    }
}
