/*
 * Shows a crash dialog for one throwable and exits the VM if the dialog asks for it. The run
 * method calls reportAndExit, which picks a message, writes the report text to a file in the cache
 * directory, then opens a CrashDialog over the application frame, passing it that file. Any
 * failure along the way is logged and swallowed, so the VM keeps running.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.io.FileOutputStream;

class CrashReportTask implements Runnable {
    
    private Throwable throwable;
    
    /**
     * Decoded once at class load; index 0 names the report file and index 1 is the log text for a
     * failed report.
     */
    private static final String[] stringTable = new String[] { 
		decode(""), //0
		decode(""), //1
		};
    
    public CrashReportTask(Throwable thr) {
        throwable = thr;
    }

    public void run() {
        reportAndExit();
    }
    
    public void reportAndExit() {
        try {
            // Falls back in order: localized message, then plain message, then toString, so the
            // dialog gets a non-null message.
            String message = throwable.getLocalizedMessage();
            if (message == null) {
	            message = throwable.getMessage();
	            if (message == null) {
	                message = throwable.toString();
	            }
            }
            
            String xml = ExceptionReporter.getInstance().getHandler().buildReport(throwable);
            
	        File file = new File(QSystemUtilities.getCacheDir(), stringTable[0]);
	        // Append is false, so each crash overwrites the previous report file.
	        FileOutputStream fos = new FileOutputStream(file, false);
	        fos.write(xml.getBytes());
	        fos.close();
            
            CrashDialog dlg = new CrashDialog(com.lorrodor.shasta.app.Application.getInstance().getFrame(), throwable, message, file);
            // Exit code -1 is used only when showAndWait returns true; otherwise the application
            // keeps running.
            if (dlg.showAndWait()) {
                System.exit(-1);
            }
            
        } catch (Throwable thr) {
            ExceptionReporter.getLogger().error(stringTable[1], thr);
        }
    }

    private static String decode(String str) {
        char[] chars = str.toCharArray();
        // Each character is XORed with the key character at index i mod 5, and the result is
        // interned.
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= String.valueOf(new char[] { 102, 126, 45, 70, 111 }).charAt(i % 5);
        }
        return new String(chars).intern();
    }
}
