package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.document2.ViewletSettings;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.ResourceManager;

/**
 * Reports FTP events to a progress task and to the quota manager.
 */
class ProgressEventHandler implements FtpListener {
    private Task task;

    public ProgressEventHandler() {
        task = new Task("");
    }

    /**
     * Called when an FTP event is propagated.
     */
    public void handleEvent(FtpEvent ftpEvent) {
        if (ftpEvent.getType() == TaskState.CONNECT) {
            task.setMessage(QuotaManager.getMessageText());
            task.setProgress(0);
            task.setMinimum(0);
            task.setMaximum(100);
            task.setIndeterminate(false);
            task.start2();
        }

        if (ftpEvent.getType() == TaskState.PROGRESS) {
            if (task.isPaused()) {
                ftpEvent.getTask().cancel();
            } else {
                double numBytes = ftpEvent.getBytesDone();
                double total = ftpEvent.getTotalBytes();
                double fract = numBytes / total;
                int count = (int) (fract * 100.0);
                task.setProgress(count);
            }
        }

        if (ftpEvent.getType() == TaskState.UPLOAD) {
            if (task.isPaused()) {
                ftpEvent.getTask().cancel();
            } else {
                String msgFormat = "";
                String preliminaryMessage = ResourceManager.getInstance().formatString(msgFormat, new Object[]{
                new Integer(ftpEvent.getIndex() + 1), new Integer(ftpEvent.getCount())});
                task.setMessage(preliminaryMessage);
            }
        }

        if (ftpEvent.getType() == TaskState.COMPLETE) {
            task.setProgress(100);
            task.setMessage(QuotaManager.getTitleText());
            task.stop();
            ViewletSettings settings = new ViewletSettings();
            ChangeEvent2 evt = new ChangeEvent2(QuotaManager.getInstance(), 4, settings);
            QuotaManager.getInstance().notifyListeners(evt);
        }

        if (ftpEvent.getType() == TaskState.ERROR) {
            task.complete(ftpEvent.getError());
            ChangeEvent2 evt = new ChangeEvent2(QuotaManager.getInstance(), 5, ftpEvent.getError());
            QuotaManager.getInstance().notifyListeners(evt);
        }
    }
}
