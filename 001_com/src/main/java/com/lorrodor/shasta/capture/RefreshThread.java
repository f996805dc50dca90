/*
 * A stoppable thread that posts a TextRestorer for the owner panel to the Swing event queue about
 * every 400 ms until a stop is requested. As a result, the hint label is changed only on the event
 * dispatch thread.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.StoppableThread;

import javax.swing.SwingUtilities;

final class RefreshThread extends StoppableThread {

    final CaptureSettingsPanel owner;

    private static final String threadName =
        fromXorChars(
          "".toCharArray()
        );

    public RefreshThread(CaptureSettingsPanel owner) {
        super(threadName);
        this.owner = owner;
    }

    @Override
    public void run() {
        TextRestorer tr = new TextRestorer(owner);
        while (!isStopRequested()) {
            // The break leaves only this one-pass do block, so an interrupted sleep still posts
            // the restorer once before the stop flag is checked again.
            do try {
                Thread.sleep(400);
            } catch (InterruptedException ie) {
                break;
            } while (false);
            SwingUtilities.invokeLater(tr);
        }
        tr.stop();
    }

    /**
     * Same in-place XOR decoding as the panels, with its own five character keys.
     */
    private static String fromXorChars(char[] encText) {
        for (int i = 0, len = encText.length; i < len; i++) {
            switch(i % 5) {
                case 0: encText[i] ^= '/';
                        break;
                case 1: encText[i] ^= 'O';
                        break;
                case 2: encText[i] ^= 14;
                        break;
                case 3: encText[i] ^= '$';
                        break;
                case 4: encText[i] ^= 'O';
                        break;
                default: break;
            }
        }
        return new String(encText).intern();
    }
}
