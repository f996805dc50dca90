/*
 * Runs one capture on a background thread around native code. run passes the capture file path,
 * configuration string and settings to the native createSession, stores the Status it returns, and
 * then queues a CaptureCompletionTask for this session on the Swing event dispatch thread. The
 * native pause, resume, stop and cancel methods are called on the instance from other threads,
 * such as by QCaptureManager, while run is in progress.
 */
package com.lorrodor.shasta.capture;

import java.io.File;

import javax.swing.SwingUtilities;

public class QCaptureSession extends Thread {

    /**
     * Result of a session; SUCCESSFUL is also the value held before run finishes.
     */
    public static enum Status {
        SUCCESSFUL,
        CANCEL,
        ERROR,
    }

    private File captureFile;
    private String sessionConfig;
    private QCaptureSettings settings;
    /**
     * Package-visible so that other code in the package can read the result; set by the
     * constructor and then by run.
     */
    Status status;

    private static final String threadName = unscrambleToString(scrambleToChars(""));

    static {
        // Loaded when the class is initialized, before any native method of the class can run.
        System.loadLibrary(unscrambleToString(scrambleToChars("")));
    }
    
    public QCaptureSession(File captureFile, String sessionConfig, QCaptureSettings settings) {
        // Every session thread gets the same name.
        super(threadName);
        this.captureFile = captureFile;
        this.sessionConfig = sessionConfig;
        this.settings = settings;
        status = Status.SUCCESSFUL;
    }

    @Override
    public void run() {
        status = createSession(captureFile.getAbsolutePath(), sessionConfig, settings);
        // Queued only after status is set, so the completion task reads the final value.
        SwingUtilities.invokeLater(new CaptureCompletionTask(this));
    }

    private native Status createSession(String captureFile, String sessionConfig, QCaptureSettings settings);

    public native void pauseCapture();

    public native void resumeCapture();

    public native void stopCapture();

    public native void cancelCapture();

    private static char[] scrambleToChars(String s) {
        char[] chars = s.toCharArray();
        // short strings get an extra mask on their first character
        if (chars.length == 1) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String unscrambleToString(char[] chars) {
        // Index 7 uses slot 7 % 5 = 2, key 119; the array is changed in place and the result is
        // interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
