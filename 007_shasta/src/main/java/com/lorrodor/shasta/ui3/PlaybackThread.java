package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import java.util.List;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.util.CancellableThread;
import com.lorrodor.shasta.view.SlideViewlet;

    /**
     * Plays the OptionsPanel's content in the background. The thread walks the content's items in
     * order, passes each SlideViewlet to one RowSelector that runs on the event dispatch thread,
     * then sleeps for that item's delay. It stops when cancelled or after the last item, then
     * cancels the selector and queues a RepaintTask.
     */
    class PlaybackThread extends CancellableThread {
        private static final String threadName;

        static {
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: key = 94; break;
                    case 1: key = 52; break;
                    case 2: key = 124; break;
                    case 3: key = 52; break;
                    default: key = 53;
                }
                chars[i] ^= key;
            }
            threadName = new String(chars).intern();
        }

        final OptionsPanel owner;

        public PlaybackThread(OptionsPanel owner) {
            super(threadName);
            this.owner = owner;
        }

        /**
         * Passes each item to the row selector in turn,
         * waiting for the item's delay after each one.
         */
        @Override
        public void run() {
            boolean DEBUG = (LoggerFactory.stopFlag != 0);
            // One RowSelector is reused for all items; its target is changed before each
            // invokeLater.
            RowSelector rs = new RowSelector(owner, null);
            List selection = OptionsPanel.getContent(owner).getItems();

            int row = 0;
            // Cancellation is checked once per item, before that item is selected.
            while (!isCancelled() && row < selection.size()) {
                SlideViewlet go = (SlideViewlet)selection.get(row);
                rs.setTarget(go);

                // must not block event dispatcher
                SwingUtilities.invokeLater(rs);
                try {
                    Thread.sleep(go.getDelay());
                } catch (InterruptedException e1) {
                }

                row += 1;
                // With LoggerFactory.stopFlag nonzero, only the first item is shown.
                if(DEBUG) {
                    break;
                }
            }

            rs.cancel();

            // The repaint runs on the event dispatch thread, after any selections still queued.
            SwingUtilities.invokeLater(new RepaintTask(this));
        }
    }
