/*
 * Runnable that writes the XML report of one Throwable to a fixed file name in the user data
 * directory, then shows it in a modal ExceptionDialog. If the dialog returns true, the JVM exits
 * with status -1. ExceptionReporter.report creates the task and runs it on the Swing event thread.
 * Any Throwable raised inside show is only logged, so a failure while reporting is never passed to
 * the caller.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.io.FileOutputStream;

class ErrorReportTask implements Runnable
{
    private Throwable throwable;


    public ErrorReportTask(Throwable t)
    {
        this.throwable = t;
    }


    public void run()
    {
        show();
    }
    

    public void show()
    {
        try
        {
            // Falls back from the localized message to the plain message to toString, so the
            // dialog always gets non-null text for a standard Throwable.
            String msg = throwable.getLocalizedMessage();

            if (msg == null)
            {
                msg = throwable.getMessage();

                if (msg == null)
                {
                    msg = throwable.toString();
                }
            }

            String report = ExceptionReporter.getInstance().getHandler().toXml(throwable);
            File errorFile = new File(QSystemUtilities.getUserDataDir(), strings[1]);
            // Passing false overwrites any earlier report, so only the latest one is kept;
            // getBytes uses the platform default charset.
            FileOutputStream os = new FileOutputStream(errorFile, false);
            os.write(report.getBytes());
            os.close();

            ExceptionDialog exceptionDialog = new ExceptionDialog(
                    Application.getInstance().getFrame(), throwable, msg, errorFile);

            if (exceptionDialog.showModal())
            {
                System.exit(-1);
            }
        }
        catch( Throwable t )
        {
            ExceptionReporter.getLogger().error(strings[0], t);
        }
    }


    private static final String[] strings =
    {
        decodeString("".toCharArray()), decodeString("".toCharArray())
    };


    /**
     * Same position-mod-5 XOR scheme as the other classes, but with its own five values.
     */
    private static String decodeString(char[] data)
    {
        String result;
        int moveBits;

        for( int t=0; t<data.length; t++ )
        {
            switch( t%5 )
            {
                case 0:  moveBits = 80; break;
                case 1:  moveBits = 93; break;
                case 2:  moveBits = 102; break;
                case 3:  moveBits = 66; break;
                default: moveBits = 63; break;
            }

            data[t] ^= moveBits;
        }

        result = new String(data);
        return result.intern();
    }
}
