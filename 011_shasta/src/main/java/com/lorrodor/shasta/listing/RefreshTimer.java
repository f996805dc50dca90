/*
 * Background thread that queues a RefreshTask for the owner panel on the Swing event thread about
 * every 400 ms until requestStop is called. It disposes of that task once the loop ends.
 */
package com.lorrodor.shasta.listing;

import javax.swing.SwingUtilities;

class RefreshTimer extends Thread {

    /**
     * requestStop sets this from another thread. The loop reads it once per cycle, so after a stop
     * request one more sleep and one more queued task can still happen.
     */
    private boolean stopped = false;
    final ShortcutPanel owner;

    public RefreshTimer(ShortcutPanel owner) {
        super(decodeString("".toCharArray()));
        this.owner = owner;
    }

    public void requestStop() {
        stopped = true;
    }

    @Override
    public void run() {
        ShortcutPanel panel = owner;
        Runnable task = new RefreshTask(panel);
        while (!stopped) {
            try {
                sleep(400);
            } catch (InterruptedException ie) {
                // just do it ASAP
            }
            // The same task instance is queued each cycle rather than a new one.
            SwingUtilities.invokeLater(task);
        }
        ((RefreshTask) task).dispose();
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= i % 5 == 0 ? 's' : i % 5 == 1 ? 'l' : i % 5 == 2 ? 'H' : i % 5 == 3 ? '$' : 'V';
        }
        return new String(chars).intern();
    }
}
