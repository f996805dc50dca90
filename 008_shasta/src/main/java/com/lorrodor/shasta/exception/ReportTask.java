/*
 * Saves an XML report of a throwable to a file in the user data directory, then shows a modal
 * crash dialog that is given that file. ExceptionReporter runs it directly on the event thread or
 * queues it with invokeLater. If showModal returns true, the JVM exits with status -1. Any failure
 * is logged and not thrown on.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.io.FileOutputStream;

class ReportTask implements Runnable {

    private Throwable cause;

    public ReportTask(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public void run() {
        showCrashReport();
    }

    public void showCrashReport() {
        try {
            // Falls back from the localized message to the plain message, then to toString. For
            // example, a NullPointerException with no message shows its class name.
            String message = cause.getLocalizedMessage();
            if(message == null) {
                message = cause.getMessage();
                if(message == null)
                    message = cause.toString();
            }

            String problem = ExceptionReporter.getInstance().getHandler().toXml(cause);
            File errorFile = new File(QSystemUtilities.getUserDataDir(), decode(""));
            // Opened with append set to false, so each report overwrites the file, which keeps
            // only the latest one.
            FileOutputStream stream = new FileOutputStream(errorFile, false);
            stream.write(problem.getBytes());
            stream.close();

            CrashReportDialog dialog = new CrashReportDialog(AppConfig.getInstance().getFrame(), cause, message, errorFile);
            if (dialog.showModal()) {
                System.exit(-1);
            }
        } catch (Throwable e2) {
            // Catches Throwable so that no failure in reporting escapes into the event thread.
            ExceptionReporter.getLogger().error(decode(""), e2);
        }
    }

    /**
     * XORs each character with a key chosen by its index mod 5 (56, 98, 76, 114, 21), with no
     * extra step for one-character input, and interns the result.
     */
    private static String decode(String s) {
        char[] c = s.toCharArray();
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] = (char) (c[i] ^ ((i % 5 == 0) ? 56 : (((i % 5 == 1) ? 98 : (((i % 5 == 2) ? 76 : (((i % 5 == 3) ? 114 : 21))))))));
        }
        return (new String(c)).intern();
    }

}
