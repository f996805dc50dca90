/*
 * Drives one progress task from FTP events, branching on the event type. A connect event resets
 * the task to a 0 to 100 range and starts it, and byte progress sets a percentage. Each file step
 * sets a formatted message, completion sets 100 and stops the task, and an error shows a dialog
 * and stops it. Completion and error both fire a change event on the application context with
 * result type 4 or 5. While the task is paused, progress and file-step events cancel the transfer
 * instead.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.StringUtils2;

/**
 * The Class UploadProgressListener handle upload events by updating
 * a progress model.
 *
 *
 */
class UploadProgressListener implements FtpListener
{
    //
    // Constants
    //
    private static final String messages[];
    /**
     * Decodes two strings once at class load: the first names the task, the second is passed with
     * file numbers to getFormattedString.
     */
    static
    {
        String data[] = new String[] {
            "",
            ""
        };

        messages = new String[data.length];
        for (int i = 0, l = data.length; i < l; ++i)
            messages[i] = decodeChars(data[i].toCharArray());
    }

    //
    // Instance Members
    //

    /** The progress model. */
    private Task progressModel = new Task(messages[0]);

    /**
     * Instantiates a new upload progress listener.
     */
    public UploadProgressListener()
    {
    }

    /*
     * @see com.lorrodor.shasta.ftp.TransferListener#handleEvent(FtpEvent)
     */
    @Override
    public void handleEvent(FtpEvent event)
    {
        // when the flag is set, the remaining event types are checked too
        boolean disabled = SettingItem.traceEnabled;

        // Connecting sets a determinate 0 to 100 range with progress 0 before starting the task.
        if (event.getType() == TaskState.CONNECT)
        {
            progressModel.setMessage(AppContext.getLabelTitle());
            progressModel.setProgress(0);
            progressModel.setMinimum(0);
            progressModel.setMaximum(100);
            progressModel.setIndeterminate(false);
            progressModel.start2();

            // With the trace flag false, handling stops after the matching branch; with it true,
            // the remaining type checks run as well.
            if (!disabled)
                return;
        }

        if (event.getType() == TaskState.PROGRESS)
        {
            // A paused task cancels the transfer and skips the update.
            if (progressModel.isPaused())
            {
                event.getTask().cancel();
                return;
            }

            // Bytes are converted to double so the ratio keeps its fraction; 512 of 2048 bytes
            // gives 0.25 and progress 25.
            double ratio = (double)event.getBytesDone()/event.getTotalBytes();

            progressModel.setProgress((int)(ratio * 100));

            if (!disabled)
                return;
        }

        if (event.getType() == TaskState.UPLOAD)
        {
            if (progressModel.isPaused())
            {
                event.getTask().cancel();
                return;
            }

            // The event index is zero-based, so index 0 of a count of 3 is passed as 1 and 3.
            Object args [] = { new Integer(event.getIndex()+1), new Integer(event.getCount()) };
            String text = QResourceManager.getInstance().getFormattedString(
                                messages[1], args);
            progressModel.setMessage(text);

            if (!disabled)
                return;
        }

        if (event.getType() == TaskState.COMPLETE)
        {
            progressModel.setProgress(100);
            progressModel.setMessage(AppContext.getCompleteMessage());
            progressModel.stop();

            // The payload is a new descriptor, not data taken from the event.
            ViewletInfo descriptor = new ViewletInfo();
            ChangeEvent2 c = new ChangeEvent2(AppContext.getInstance(),
                                    4, descriptor);

            AppContext.getInstance().fireEvent(c);

            if (!disabled)
                return;
        }

        if (event.getType() == TaskState.ERROR)
        {
            String text = null;
            if (event.getError() != null)
                text = event.getError().getLocalizedMessage();

            // Falls back to the generic FTP error text when there is no error or its message is
            // empty.
            if (StringUtils2.isEmpty(text))
                text = FtpException.unknownError;

            MessageDialogs.showError(text);
            progressModel.stop();

            // Type 5 carries the event's error object, which may be null.
            ChangeEvent2 c = new ChangeEvent2(AppContext.getInstance(),
                                    5, event.getError());
            AppContext.getInstance().fireEvent(c);
        }
    }

    private static String decodeChars(char[] c)
    {
        // XORs each char in place with one of five keys chosen by its position modulo 5.
        for (int i = 0, l = c.length; i < l; i++)
            c[i] ^= i % 5 == 0 ? 15 : i % 5 == 1 ? 33 : i % 5 == 2 ? 34 :
                i % 5 == 3 ? 65 : 98;
        return new String(c).intern();
    }
}
