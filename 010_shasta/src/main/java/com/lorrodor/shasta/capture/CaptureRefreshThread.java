/*
 * Background thread that, until a stop is requested, sleeps about 400 ms and then posts a
 * LabelBlinker for the owning HotKeyPanel to the Swing event thread. When the loop ends, it calls
 * stop on that blinker. The thread name is built once in the static initializer, which runs before
 * any constructor passes it to StoppableThread.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.StoppableThread;

import javax.swing.SwingUtilities;

///////////////////////////////////////////////////////////////////////////////

/**
 * Thread that periodically lets a label blink on the Swing thread
 */
class CaptureRefreshThread extends StoppableThread
{

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    final HotKeyPanel owner;
    /**
     * Shared by all instances; assigned once by the static block below.
     */
    private static final String name;

    static
    {
        final char[] chars = "".toCharArray();
        // Each character is XORed with a key chosen by its index modulo 5, so the five keys
        // repeat; index 0 uses 81, and index 6 uses 37.
        for (int i = 0, m = chars.length; i < m; i++)
        {
            switch (i % 5)
            {
            case 0:
                chars[i] = (char) (chars[i] ^ 81);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 37);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 10);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 102);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 95);
                break;
            }
        }
        // Interning gives every instance the same String object for its thread name.
        name = new String(chars).intern();
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    public CaptureRefreshThread(final HotKeyPanel owner)
    {
        super(name);
        this.owner = owner;
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    @Override
    public void run()
    {
        final boolean flag = CaptureFlags.enabled;

        // A single blinker is reused for every tick, so any state it keeps carries over between
        // posts.
        final LabelBlinker blinker = new LabelBlinker(owner, null);

        // While we should run...
        while (!isStopRequested())
        {
            // The sleep sets the blink rate; the stop request is checked only once per pass, so a
            // stop can take up to about one sleep period to take effect.
            try
            {
                // Wait a little bit
                Thread.sleep(400L);
                if (flag)
                {
                    return;
                }
            }
            catch (InterruptedException ex)
            {
                // Woken up early; update the label right away
            }

            // Update the hint label
            SwingUtilities.invokeLater(blinker);
            if (flag)
            {
                break;
            }
        }

        // Notify the label that we're done
        blinker.stop();
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------
}
