/*
 * Background thread that repeatedly sleeps for the configured interval and then queues an
 * AutoSaveTask for the owning DocumentManager onto the Swing event thread, until a stop is
 * requested. One task object is built up front, reused on every cycle and cancelled when the loop
 * ends.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.util.StoppableThread;


import javax.swing.SwingUtilities;

class PeriodicSaveThread extends StoppableThread
    {
    final DocumentManager owner;

    private int intervalMillis;

    private static final String threadName;

    static
        {
        // the thread name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
            {
            int key;
            switch (i % 5)
                {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 45;
                    break;
                }
            chars[i] = (char) (chars[i] ^ key);
            }
        threadName = new String(chars).intern();
        }

    public PeriodicSaveThread(DocumentManager owner, int intervalMinutes)
        {
        super(threadName);
        this.owner = owner;
        setIntervalMinutes(intervalMinutes);
        }

    public void setIntervalMinutes(int val)
        {
        // Converts minutes to milliseconds in int arithmetic: 5 gives 300000. Values of 35792 or
        // more overflow int, and a negative result makes Thread.sleep throw
        // IllegalArgumentException.
        intervalMillis = 1000 * 60 * val;
        }


    @Override
    public void run()
        {
        // The flag is read once at start. When it is true, the thread returns right after the
        // first sleep that completes without interruption, or breaks after queuing one task if
        // that sleep was interrupted.
        boolean flip = com.lorrodor.shasta.diagram.Node.flag;
        AutoSaveTask task = new AutoSaveTask(owner, null);

        while (!isStopRequested())
            {
            try
                {
                // intervalMillis is read again on each pass, so a setIntervalMinutes call applies
                // from the next sleep on.
                Thread.sleep(intervalMillis);
                if (flip)
                    return;
                }
            catch (InterruptedException e)
                {
                // an interrupt runs the task right away
                }

            // The save runs later on the Swing event thread, not on this thread, so it may still
            // be pending when the next sleep begins.
            SwingUtilities.invokeLater(task);
            if (flip)
                break;
            }
        task.cancel();
        }
    }
