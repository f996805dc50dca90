package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.StoppableThread;

import javax.swing.SwingUtilities;

///////////////////////////////////////////////////////////////////////////////

/**
 * Key-capture wait thread of a HotKeySettingsPanel: periodically lets its hint label blink on the Swing thread
 */
class Engine extends StoppableThread
{

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    final HotKeySettingsPanel owner;
    private static final String name = "";

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    public Engine(final HotKeySettingsPanel owner)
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
        final boolean flag = (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0);

        final TextRefresher blinker = new TextRefresher(owner, this);

        // While we should run...
        while (!isStopRequested())
        {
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
        blinker.requestClear();
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------
}
