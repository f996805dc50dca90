package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.StoppableThread;
import com.lorrodor.shasta.view.SlideViewlet;

import java.util.List;

import javax.swing.SwingUtilities;

/** Thread to execute sequential slide presentation. */
class SequenceRunner extends StoppableThread {
    /** Player whose slides are presented. */
    final ImageListPanel player;
    /** Name of this thread. */
    private final static String threadName;
    static {
        threadName = decode("");
    }

    /** Reverses the XOR masking of an embedded string. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 21;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public SequenceRunner(ImageListPanel player) {
        super(threadName);
        this.player = player;
    }

    /** Thread's main body.
     * Sequentially selects each element from the inner list,
     * For each element wait for some time until the next element is selected.
     * Waiting times come from the viewlet's slide time.
     * <p>
     * Stops early when a stop was requested.
     */
    @Override
    public void run() {
        // Create the row selection runnable (to update the GUI).
        RowSelectTask selector = new RowSelectTask(player);

        // Traverse the list and sleep
        List viewletList = ImageListPanel.getProject(player).getChildren();
        for (int i = 0; !isStopRequested() && i < viewletList.size(); i++) {
            SlideViewlet viewlet = (SlideViewlet) viewletList.get(i);
            selector.setItem(viewlet);

            // Invoke GUI updates in the AWT event thread
            SwingUtilities.invokeLater(selector);

            try {
                Thread.sleep(viewlet.getSpan());
            } catch (InterruptedException ie) {
                // Do not react to exception
            }
        }
        
        // Clear any currently active selector
        selector.cancel();

        // Update the play/pause button.
        SwingUtilities.invokeLater(new RefreshRunnable(this));
    }


}
