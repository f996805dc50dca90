/*
 * Handles one throwable on the Swing event thread: it writes the XML crash report to a fixed file
 * in the user data directory, then opens CrashDetailsDialog with that file and ends the JVM if the
 * dialog returns true. ExceptionReporter creates it and either runs showReport directly or queues
 * run through invokeLater.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.io.FileOutputStream;

class ErrorReportTask 
    implements Runnable {
    
    /**
     * Two decoded entries: index 0 is the log message for failures, index 1 the report file name.
     */
    private static final String[] strings;

    // String constants are stored obfuscated and decoded on class load
    static {
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
    }
    
    private Throwable throwable;

    @Override
    public void run() {
        showReport();
    }
    
    // runs on the EDT
    public void showReport() {
        String exceptionMessage = "";
        
        // Catching Throwable keeps any failure in reporting from escaping run on the event thread;
        // it is only logged.
        try {
            // The message falls back from the localized message to getMessage to toString, so the
            // dialog gets non-null text.
            exceptionMessage = throwable.getLocalizedMessage();
            
            if (exceptionMessage == null) {
                exceptionMessage = throwable.getMessage();
                
                if (exceptionMessage == null) {
                    exceptionMessage = throwable.toString();
                }
            }
            
            // If the builder failed it returns null and getBytes below throws, so no file is
            // written and no dialog appears; the error is logged instead.
            String report = 
                ExceptionReporter
                    .getInstance()
                        .getReportBuilder()
                            .toXmlString(throwable);
            
            File errorFile = 
                new File(
                    QSystemUtilities.getUserDataDir(),
                        strings[1]
                );
            
            // The file name is the same every time and append is false, so each report overwrites
            // the previous one.
            FileOutputStream fs = 
                new FileOutputStream(
                    errorFile,
                    false
                );
            fs.write(report.getBytes());
            fs.close();
            
            boolean exit = 
                new CrashDetailsDialog(
                    BaseApplication
                        .getInstance()
                            .getFrame(),
                    throwable,
                    exceptionMessage,
                    errorFile
                ).showDialog();
            
            if (exit) {
                System.exit(-1);
            }
        } catch (final Throwable t) {
            ExceptionReporter.getLogger().error(strings[0], t);
        }
    }
    
    // Constructors
    // ------------------------------------------------------------------------
    
    public ErrorReportTask(
        final Throwable throwable
    ) {
        this.throwable = throwable;
    }

    /**
     * Same position-keyed XOR as the package's other decoders, here with keys 64, 68, 18, 98, 24
     * and no single-character step.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 24;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
    
}
