/*
 * Walks the owner panel's records on a background thread, handing each one to a single
 * DocumentPreviewUpdater that is queued on the Swing event thread, then pausing for that item's
 * length. When the records run out or a stop is requested, the updater is finished and a
 * RefreshTask2 is queued on the event thread.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.StoppableThread;

import com.lorrodor.shasta.diagram.ItemViewlet;

import java.util.List;

class DocumentLoadingThread extends StoppableThread
{
    final RecordListPanel owner;

    public DocumentLoadingThread(RecordListPanel owner)
    {
        super(threadName);
        this.owner = owner;
    }

    public void run()
    {
        // One updater serves every item: setItem swaps in the next item and the same instance is
        // queued again.
        DocumentPreviewUpdater updater = new DocumentPreviewUpdater(owner, null);
        List items = RecordListPanel.recordsOf(owner);
        // Stop is checked before each item, so a request made during a pause takes effect once
        // that pause ends; an interrupt ends the pause early and the loop checks again.
        for (int i = 0; !isStopRequested() && i < items.size(); i++)
        {
            ItemViewlet item = (ItemViewlet)items.get(i);
            updater.setItem(item);

            javax.swing.SwingUtilities.invokeLater(updater);
            try
            {
                // The length is taken as milliseconds, so an item of length 500 holds for half a
                // second before the next one is queued.
                Thread.sleep(item.getLength());
            }
            catch (InterruptedException e)
            {
            }
        }

        updater.finish();
        javax.swing.SwingUtilities.invokeLater(new RefreshTask2(this));
    }

    private static final String threadName = decode("");

    // Unmasks a string constant stored XOR-encoded in the class file
    private static String decode(String masked)
    {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // Keys repeat every five characters, so position 7 uses 7 % 5 = 2, key 110.
            switch (i % 5)
            {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
