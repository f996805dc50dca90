/*
 * Turns one throwable into an XML error report on disk and then shows a dialog about it.
 * writeAndShow picks a short message for the dialog, asks the shared ErrorReporter's builder for
 * the report, overwrites a fixed file in the user directory with it, and passes throwable, message
 * and file to CrashReportDialog; any failure along the way is only logged.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A command object used to generate error reports and present them to the user.
 */
final class ErrorReportTask implements Runnable
{
    private Throwable throwable;

    private static final String[] stringTable_;

    /**
     * Both table entries are decoded once, at class load, before any task can run.
     */
    static
    {
        final String[] stringTable = new String[2];
        stringTable[0] = decode("");
        stringTable[1] = decode("");
        //---------------------------------------------------------------------------------
        stringTable_ = stringTable;
    }

    public ErrorReportTask(final Throwable t)
    {
        throwable = t;
    }

    public void run()
    {
        writeAndShow();
    }

    public void writeAndShow()
    {
        try
        {
            // The message falls back from localized message to plain message to toString, so a
            // throwable with no message still yields text such as its class name.
            final String throwableMessage = throwable.getLocalizedMessage();
            String sample = throwableMessage;
            if (sample == null)
            {
                sample = throwable.getMessage();
                if (sample == null)
                {
                    sample = throwable.toString();
                }
            }
            final String xmlReport = ErrorReporter.getInstance().getReporter().buildReport(throwable);
            final File reportFile = new File(QSystemUtilities.getUserDirectory(), stringTable_[0]);
            // Passing false truncates and replaces an existing report file rather than appending
            // to it.
            final FileOutputStream os = new FileOutputStream(reportFile, false);
            os.write(xmlReport.getBytes());
            os.close();
            // Show the UI that prompts the user to transmit the error report.
            final CrashReportDialog dialog = new CrashReportDialog(BaseApplication.getInstance().getFrame(), throwable, sample, reportFile);
            // A true result from showDialog ends the whole JVM with status -1.
            if (dialog.showDialog())
            {
                // Exit when the dialog asks for it.
                System.exit(-1);
            }
        }
        catch (final Throwable t)
        {
            ErrorReporter.getLogger().error(stringTable_[1], t);
        }
    }

    /**
     * Each char is XORed with one of five fixed keys chosen by index mod 5; for example, index 7
     * uses 7 % 5 = 2, so key 19. Applying it twice restores the input.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

} // end ErrorReportTask
