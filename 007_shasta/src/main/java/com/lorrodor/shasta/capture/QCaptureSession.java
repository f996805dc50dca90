/*
 * Capture task that runs a recording through a native library loaded when the class initializes.
 * run blocks in the native createSession, stores the state it returns and then posts a
 * CaptureCompletionTask to the Swing event thread. The pause, resume, stop and cancel methods
 * forward straight to native methods without touching any Java field.
 */
package com.lorrodor.shasta.capture;

import java.io.File;

import javax.swing.SwingUtilities;

public final class QCaptureSession implements ScreenCaptureTask
{

    /**
     * Returned by getName, which the manager uses as the capture thread's name.
     */
    private static final String threadName = xorString(xorChars(""));

    static
    {
        // Runs once, before any native method is used; a missing library makes class
        // initialization fail with UnsatisfiedLinkError.
        System.loadLibrary(xorString(xorChars("")));
    }

    private File sourceFile;
    private String sessionName;
    private QCaptureSettings settings;

    private QScreenCapture.CaptureState captureState;

    private native QScreenCapture.CaptureState createSession(String sourceFile, String sessionName, QCaptureSettings settings);

    private native void pauseCapture();

    private native void resumeCapture();

    private native void stopCapture();

    private native void cancelCapture();

    public QCaptureSession(File sourceFile, String sessionName, QCaptureSettings settings)
    {
        this.sourceFile = sourceFile;
        this.sessionName = sessionName;
        this.settings = settings;
        // Holds SUCCESSFUL until run overwrites it with the native result.
        this.captureState = QScreenCapture.CaptureState.SUCCESSFUL;
    }

    public void run()
    {
        // Blocks until the native session ends, then stores the result that the completion task
        // reads.
        captureState = createSession(sourceFile.getAbsolutePath(), sessionName, settings);

        Runnable onCaptureCompleted = new CaptureCompletionTask(this);
        // Posted only after captureState is assigned, so completion handling runs on the event
        // thread with the final result.
        SwingUtilities.invokeLater(onCaptureCompleted);
    }

    /**
     * Returns the thread name.
     */
    public String getName()
    {
        return threadName;
    }

    public void pauseScreenCapture()
    {
        pauseCapture();
    }

    public void resumeScreenCapture()
    {
        resumeCapture();
    }

    public void stopScreenCapture()
    {
        stopCapture();
    }

    public void cancelScreenCapture()
    {
        cancelCapture();
    }

    /**
     * Returns the result of the given session; read by the completion task.
     */
    static QScreenCapture.CaptureState getCaptureState(QCaptureSession session)
    {
        // Static and package-private, so the completion task can read the result without a public
        // getter.
        return session.captureState;
    }

    private static char[] xorChars(String s)
    {
        char[] r = s.toCharArray();
        // one-character strings get an extra mask on their first char
        if (r.length == 1)
        {
            // Same scheme as the manager's helper but with its own masks; the one-character mask
            // matches the position-4 key below.
            r[0] ^= 84;
        }
        return r;
    }
    private static String xorString(char[] r)
    {
        for (int i = 0, l = r.length; i < l; i++)
        {
            switch (i % 5)
            {
                case 0:
                    r[i] ^= 68;
                    break;
                case 1:
                    r[i] ^= 12;
                    break;
                case 2:
                    r[i] ^= 78;
                    break;
                case 3:
                    r[i] ^= 69;
                    break;
                default:
                    r[i] ^= 84;
            }
        }
        return new String(r).intern();
    }
}
