/*
 * Drives an Operation progress model from FTP transfer events, choosing the branch by event type:
 * start resets and starts it, byte counts set a percentage, file changes set a counter message,
 * finishing completes it, and an error fails it. The last two also fire a ProjectChangeEvent on
 * the RecentFileList singleton.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.model.ViewletData;
import com.lorrodor.shasta.ftp.FtpEventListener;
import com.lorrodor.shasta.ftp.TransferEvent;
import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.resource.QResourceManager;

/** A FtpEventListener that sets a Progress model with upload/download statistics.
  */
class ProgressListener implements FtpEventListener {
	
	private Operation model = new Operation(labelFormat);
	private static final String labelFormat;
	private static final String currentFileFormat;
	
	public ProgressListener() {
	}
	
	public void onEvent(TransferEvent evt) {
		if ( evt.getType() == 1 ) {
			model.setMessage(RecentFileList.getStartMessage());
			model.setValue(0);
			model.setMinimum(0);
			model.setMaximum(100);
			model.setIndeterminate(false);
			model.start();
		}
		if ( evt.getType() == 7 ) {
            // Once the model is done, progress and file events only call start on the event's
            // task.
            if ( model.isDone() ) {
                evt.getTask().start();
            } else {
                // 512 of 2048 bytes gives 0.25, stored as 25 on the 0 to 100 range set at start.
                double progress = (double)evt.getBytesCopied() / evt.getTotalBytes();
                model.setValue((int) (progress * 100));
            }
		}
		if ( evt.getType() == 5 ) {
			if ( model.isDone() ) {
				evt.getTask().start();
				return;
			}
            String msg = QResourceManager.getInstance().getFormattedString(currentFileFormat,
                    new Object[] { new Integer(evt.getFileIndex() + 1), new Integer (evt.getFileCount())});
            model.setMessage(msg);
		}
		if ( evt.getType() == 9 ) {
			model.setValue(100);
			model.setMessage(RecentFileList.getFinishedMessage());
			model.cancel();
            RecentFileList.getInstance().fireEvent(new ProjectChangeEvent(
                RecentFileList.getInstance(), 4, 
                new ViewletData()));
		}
        if ( evt.getType() == 0 ) {
            model.fail(evt.getError());
            RecentFileList.getInstance().fireEvent(new ProjectChangeEvent(
                RecentFileList.getInstance(), 5, evt.getError()));

        }
	}
	
    static {
        labelFormat = "";
        currentFileFormat = "";
    }
}
