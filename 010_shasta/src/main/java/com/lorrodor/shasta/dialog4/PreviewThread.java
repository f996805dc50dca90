package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.diagram.ItemViewlet;
import com.lorrodor.shasta.util.StoppableThread;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This thread runs the preview scene in the parent options panel.
 */
class PreviewThread extends StoppableThread {

    /**
     * Create a new preview thread.
     *
     * @param owner  the options panel to use
     */
    public PreviewThread(final OptionsPanel owner) {
        super(name);
        this.owner = owner;
    }


    /**
     * Run this thread.
     */
    @Override
    public void run() {
        // Create Preview frame updater
        PreviewFrameUpdater updater = new PreviewFrameUpdater(owner, null);
        List       viewlets = OptionsPanel.getRecordsOf(owner);
        ItemViewlet  viewlet;
        int        count    = 0;

        // Loop over all frames in the viewlet
        while (!isStopRequested() && (count < viewlets.size())) {
            viewlet = (ItemViewlet) viewlets.get(count);
            updater.setViewlet(viewlet);
            SwingUtilities.invokeLater(updater);

            try {
                Thread.sleep(viewlet.getLength());
            }
            catch (InterruptedException ex) {}
            count++;
        }

        // Cleanup and close
        updater.finish();
        SwingUtilities.invokeLater(new ResetPreviewTask(this));
    }

    final OptionsPanel owner;
    private static final String name;

    // Decode the thread name
    static {
        char[] chars = "".toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        name = new String(chars).intern();
    }
}
