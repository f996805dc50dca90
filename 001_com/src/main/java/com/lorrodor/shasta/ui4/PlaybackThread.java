/*
 * Steps through the children of the host's document on a background thread. Each ImageElement is
 * handed to a display task on the Swing event thread, followed by a pause for that element's
 * delay. A PlaybackEndTask is queued once the loop ends.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StoppableThread;
import com.lorrodor.shasta.view.ImageElement;

import java.util.List;

import javax.swing.SwingUtilities;

final class PlaybackThread extends
        StoppableThread {
    final ImagePickerPanel host;

    public PlaybackThread(ImagePickerPanel host) {
        // Passes the decoded string to the StoppableThread constructor.
        super(strings);
        this.host = host;
    }

    @Override
    public void run() {
        int flags = LoggerFactory.stopFlag;
        // Get the list of child elements
        ShapeDisplayTask updateTask = new ShapeDisplayTask(this.host, null);
        List list = ImagePickerPanel.getDocument(this.host).getChildren();
        // A stop request is checked before each element, so it takes effect once the current delay
        // ends.
        for (int i = 0; !isStopRequested() && (i < list.size()); i++) {
            ImageElement shape = (ImageElement) list.get(i);
            updateTask.setElement(shape);
            SwingUtilities.invokeLater(updateTask);

            // Delay
            try {
                // The delay goes straight to Thread.sleep as milliseconds; an interrupt cuts the
                // wait short and playback moves on to the next element.
                Thread.sleep(shape.getDelay());
            } catch (InterruptedException e) {
                // no action.
            }
            if (flags != 0) {
                break;
            }
        }
        // Because invokeLater runs tasks in order, the end task runs after every display task
        // already posted.
        updateTask.done();

        // Fire a task once playback has ended
        SwingUtilities.invokeLater(new PlaybackEndTask(this));
    }

    private static final String strings = decode("");

    // XOR-decodes an embedded string
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
