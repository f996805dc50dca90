package com.lorrodor.shasta.capture;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * The capture session.
 */
public class QCaptureSession extends Thread {

    /**
     * The thread name.
     */
    private static final String threadName;

    /**
     * The output file.
     */
    private File outputFile;

    /**
     * The source name.
     */
    private String sourceName;

    /**
     * The capture settings.
     */
    private QCaptureSettings settings;

    /**
     * The capture status.
     */
    private QCaptureSession$Status status;

    /**
     * Creates a new capture session.
     *
     * @param outputFile
     *            The output file.
     * @param sourceName
     *            The source name.
     * @param settings
     *            The capture settings.
     */
    public QCaptureSession(File outputFile, String sourceName, QCaptureSettings settings) {
        super(threadName);
        this.outputFile = outputFile;
        this.sourceName = sourceName;
        this.settings = settings;
        status = QCaptureSession$Status.SUCCESSFUL;
    }

    /**
     * (non-Javadoc)
     *
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        status = createSession(outputFile.getAbsolutePath(), sourceName, settings);
        SwingUtilities.invokeLater(new CaptureCompletedNotifier(this));
    }

    /**
     * Runs the native capture session.
     *
     * @param outputFilePath The output file path.
     * @param sourceName The source name.
     * @param settings The capture settings.
     *
     * @return The capture status.
     */
    private native QCaptureSession$Status createSession(String outputFilePath, String sourceName, QCaptureSettings settings);

    /**
     * The pause capture method.
     */
    public native void pauseCapture();

    /**
     * The resume capture method.
     */
    public native void resumeCapture();

    /**
     * The stop capture method.
     */
    public native void stopCapture();

    /**
     * The cancel capture method.
     */
    public native void cancelCapture();

    /**
     * Utility to deobfuscate string literals.
     *
     * @param txtChars
     *            The string characters.
     * @return The deobfuscated string.
     */
    private static String decrypt(char[] txtChars) {
        for (int i = 0, len = txtChars.length; i < len; ++i) {
            int v1 = i % 5;
            int v2 = v1 == 0 ? 0x4c : (v1 == 1 ? 0x71 : (v1 == 2 ? 0x3f : (v1 == 3 ? 0x1c : 0x66)));
            txtChars[i] = (char) (txtChars[i] ^ v2);
        }
        return new String(txtChars).intern();
    }

    /**
     * Utility to deobfuscate string literals.
     *
     * @param str
     *            The string.
     * @return The deobfuscated string.
     */
    private static char[] toXorChars(String str) {
        char[] txtChars = str.toCharArray();
        if (txtChars.length == 1) {
            txtChars[0] = (char) (txtChars[0] ^ 0x66);
        }
        return txtChars;
    }

    static {
        String encoded = "";
        int state = -1;
        String name = null;
        while (true) {
            String value = decrypt(toXorChars(encoded));
            switch (state) {
            case 0:
                System.loadLibrary(value);
                break;
            default:
                name = value;
                encoded = ("");
                state = 0;
                continue;
            }
            break;
        }
        threadName = name;
    }
}
