/*
 * Runs one screen capture on the calling thread and reports the outcome on the Swing event thread.
 * run calls capture, which drives QMacScreenCapture through prepareCapture, performCapture and
 * finishCapture in that order. It stores the resulting CaptureState in the state field, then
 * queues a CaptureCompletionNotifier that reads that field through getState. Pause, resume, stop
 * and cancel go straight to QMacScreenCapture's static methods.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.capture.QScreenCapture.CaptureState;

import java.io.File;

import javax.swing.SwingUtilities;

public final class CaptureTask implements ScreenCaptureTask {

    private final File outputFile;
    private final QCaptureSettings settings;

    private static final String displayName = decodeString("");

    private CaptureState state;

    public CaptureTask(File outputFile, String name, QCaptureSettings settings) {
        this.outputFile = outputFile;
        this.settings = settings;
        // Starts as ERROR, so any read before capture assigns a result reports failure.
        this.state = CaptureState.ERROR;
    }

    @Override
    public void run() {
        state = capture();

        // Queued only after state is assigned, so the notifier on the event thread sees this run's
        // outcome.
        SwingUtilities.invokeLater(new CaptureCompletionNotifier(this));
    }

    @Override
    public String getName() {
        return displayName;
    }

    @Override
    public void pauseScreenCapture() {
        QMacScreenCapture.pauseCapture();
    }

    @Override
    public void resumeScreenCapture() {
        QMacScreenCapture.resumeCapture();
    }

    @Override
    public void stopScreenCapture() {
        QMacScreenCapture.stopCapture();
    }

    @Override
    public void cancelScreenCapture() {
        QMacScreenCapture.cancelCapture();
    }

    private CaptureState capture() {
        CaptureState captureState = CaptureState.ERROR;    
        // If preparation fails, neither performCapture nor finishCapture runs and ERROR is
        // returned.
        if (QMacScreenCapture.prepareCapture(outputFile, settings)) {
            captureState = QMacScreenCapture.performCapture();
            QMacScreenCapture.finishCapture();
        }

        return captureState;
    }

    /**
     * Static accessor through which CaptureCompletionNotifier reads the stored state.
     */
    static CaptureState getState(CaptureTask task) {
        return task.state;
    }

    /** Decodes a string obfuscated with a rotating XOR key. */
    private static String decodeString(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char xor = 0;
            // The key repeats every five characters, so indices 0, 5 and 10 share one key
            // character. Because XOR undoes itself, passing the output through again restores the
            // input.
            switch (i % 5) {
                case 0:
                    xor = 'x';
                    break;
                case 1:
                    xor = 'B';
                    break;
                case 2:
                    xor = '$';
                    break;
                case 3:
                    xor = '\u001c';
                    break;
                default:
                    xor = 'y';
                    break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }

        return new String(chars).intern();
    }
}
