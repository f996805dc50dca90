/*
 * Runs a background loop that, until a stop is requested, waits 400 ms and then posts one shared
 * TextUpdateTask to the Swing event thread, so the panel's status label flips on each tick. When
 * the loop ends, the thread cancels that task, so a run still queued clears the label instead of
 * flipping it.
 */
package com.lorrodor.shasta.ui2;


import com.lorrodor.shasta.util.LoggerFactory;
import javax.swing.SwingUtilities;

import com.lorrodor.shasta.util.StoppableThread;

final class PollingThread extends StoppableThread
{
    final KeyShortcutPanel owner;

    public PollingThread(KeyShortcutPanel owner)
    {
        // The decoded string is passed to the StoppableThread constructor.
        super(strings);
        this.owner = owner;
    }

    /**
     * Runs the thread.
     */
    public void run()
    {
        final boolean bail = (LoggerFactory.stopFlag != 0);
        TextUpdateTask task = new TextUpdateTask(owner, null);
        while (!isStopRequested())
        {
            try
            {
                // An interrupt only cuts the wait short; the task is still posted, and the loop
                // then re-checks isStopRequested.
                Thread.sleep(400);
                if (bail) return;
            }
            catch (InterruptedException x) { }

            SwingUtilities.invokeLater(task);
            if (bail) break;
        }
        task.cancel();
    }

private static final String strings;

// Decodes the thread name.
static
{
    // The char array is XORed in place, with the key cycling through 76, 127, 112, 93 and 100 by
    // position modulo 5.
    char[] date = "".toCharArray();
    int delta = date.length;
    char[] day = date;
    int count = delta;
    int i;
    for (i=0; count>i; ++i)
    {
        char[] month = day;
        int year = i;
        char digit = month[year];
        int part;
        switch (i%5)
        {
        case 0: part = 76; break;
        case 1: part = 127; break;
        case 2: part = 112; break;
        case 3: part = 93; break;
        default: part = 100; break;
        }
        month[year] = (char)(digit ^ part);
    }
    strings = new String(day).intern();
}
}
