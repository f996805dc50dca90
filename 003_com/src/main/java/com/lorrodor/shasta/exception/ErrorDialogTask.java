/*
 * Builds an XML error report for one Throwable, saves it to a file in the cache directory, then
 * shows an ErrorReportDialog that can end the process. ExceptionHandler creates one task per
 * reported error and either queues it on the Swing event thread through run or calls reportAndShow
 * directly when it is already on that thread.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runnable that writes the error report to a file and shows the error dialog.
 */
class ErrorDialogTask implements Runnable {
    private Throwable dfe;

    public ErrorDialogTask(Throwable dfe) {
        this.dfe = dfe;
    }

    @Override
    public void run() {
        reportAndShow();
    }

    public void reportAndShow() {
        try {
            // Falls back from the localized message to the plain message to toString, so the
            // dialog still gets text for an exception created without a message.
            String message = dfe.getLocalizedMessage();
            if (message == null) {
                message = dfe.getMessage();

                if (message == null) message = dfe.toString();
            }

            // toXml returns null if building the report fails; getBytes would then throw, and the
            // catch below logs that instead of showing a dialog.
            String xml = ExceptionHandler.getInstance().getReporter().toXml(dfe);

            File logFile = new File(QSystemUtilities.getCacheDir(), encodedStrings[0]);

            // Opened without append, so each report overwrites the file left by the previous one.
            FileOutputStream out = new FileOutputStream(logFile, false);
            out.write(xml.getBytes());
            out.close();

            ErrorReportDialog erd = new ErrorReportDialog(Application.getInstance().getFrame(), dfe, message, logFile);
            boolean shouldQuit = erd.showAndConfirm();

            // exit if they choose it
            if (shouldQuit) {
                System.exit(-1);
            }
        } catch (Throwable e1) {
            // Catching Throwable keeps any failure while writing or showing the report from
            // escaping this task.
            ExceptionHandler.getLogger().error(encodedStrings[1], e1);
        }
    }

    private static final String[] encodedStrings = {libCaesar(""), libCaesar("")};

    /**
     * XORs each char with a repeating five-char key and interns the result.
     */
    private static String libCaesar(String data) {
        char[] ch = data.toCharArray();
        for (int i = 0, len = ch.length; i < len; i++)
            ch[i] ^= "\f\u0015\u001c,q".charAt(i % 5);
        return new String(ch).intern();
    }
}
