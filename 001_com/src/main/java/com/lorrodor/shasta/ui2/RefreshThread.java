/*
 * Runs a background loop that, until a stop is requested, sleeps one second and then queues a new
 * HeapUsageUpdater, built with this thread, on the Swing event thread. The StatusBar owner is kept
 * so that updater work can reach it.
 */
package com.lorrodor.shasta.ui2;


import com.lorrodor.shasta.util.LoggerFactory;
import javax.swing.SwingUtilities;

import com.lorrodor.shasta.util.StoppableThread;

final class RefreshThread extends StoppableThread
{
    final StatusBar owner;

    public RefreshThread(StatusBar owner)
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
        while (!isStopRequested())
        {
            try
            {
                // If sleep throws, including on an interrupt, that tick's updater is skipped and
                // the loop re-checks the stop request.
                sleep(1000);
                SwingUtilities.invokeLater(new HeapUsageUpdater(this));
            }
            catch (Exception x) { if (bail) break; }
        }
    }

private static final String strings;

// Decodes the thread name.
static
{
    // The char array is XORed in place, with the key cycling through 113, 2, 33, 73 and 38 by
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
        case 0: part = 113; break;
        case 1: part = 2; break;
        case 2: part = 33; break;
        case 3: part = 73; break;
        default: part = 38; break;
        }
        month[year] = (char)(digit ^ part);
    }
    strings = new String(day).intern();
}
}
