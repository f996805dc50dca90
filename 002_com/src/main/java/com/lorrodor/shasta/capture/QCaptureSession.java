package com.lorrodor.shasta.capture;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Represents a video capture session.
 */
public class QCaptureSession extends Thread
{
    /**
     * The file to store the screen capture to.
     */
    private File outputFile;
    /**
     * The label passed to the native capture session.
     */
    private String profileName;
    /**
     * The encoder settings to use.
     */
    private QCaptureSettings settings;

    /**
     * The status returned by the native capture session.
     */
    private QCaptureSession$Status status;

    /**
     * The name to assign the thread.
     */
    private static final String threadName = decode(toChars(""));

    // Loads the native capture library.
    static
    {
        System.loadLibrary(decode(toChars("")));
    }

    /**
     * Creates a new session object.
     * @param outputFile the location to store the captured video.
     * @param profileName the label passed to the native capture session.
     * @param settings the encoder settings to use.
     */
    public QCaptureSession(File outputFile, String profileName,
                           QCaptureSettings settings)
    {
        super(threadName);
        
        this.outputFile = outputFile;
        this.profileName = profileName;
        this.settings = settings;

        // Assume success is the default
        status = QCaptureSession$Status.SUCCESSFUL;
    }

    /**
     * Runs the native capture session and reports its status on the event
     * dispatch thread.
     */
    @Override
    public void run()
    {
        status = createSession(
            outputFile.getAbsolutePath(), profileName, settings);

        // Report completion on the event dispatch thread.
        SwingUtilities.invokeLater(new SessionCompletionRunnable(this));
    }

    /**
     * This method contains the platform-specific native code for actually
     * starting the screen capture process.
     * @param outputFileName the name of the file to store the captured video.
     * @param profileName the label passed to the native capture session.
     * @param settings the encoder settings to use.
     */
    private native QCaptureSession$Status createSession(String outputFileName,
                                                        String profileName,
                                                        QCaptureSettings settings);

    /**
     * Pauses the screen capture.
     */
    public native void pauseCapture();
    /**
     * Resumes a paused screen capture.
     */
    public native void resumeCapture();
    /**
     * Stops the screen capture.
     */
    public native void stopCapture();
    /**
     * Cancels the screen capture.
     */
    public native void cancelCapture();

    /**
     * Returns the status of the passed session.
     */
    static QCaptureSession$Status getStatus(QCaptureSession session)
    {
        return session.status;
    }

    /**
     * Turns an encoded literal into characters, unmasking single characters.
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    /**
     * Decodes the characters with a repeating five-value XOR key.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
