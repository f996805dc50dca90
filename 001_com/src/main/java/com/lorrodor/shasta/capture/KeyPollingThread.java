package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StoppableThread;

import javax.swing.SwingUtilities;

/**
 * This thread periodically schedules an update of the dialog on the event dispatch thread.
 */
final class KeyPollingThread extends StoppableThread
{
	private static final String threadName;

	static
	{
		String s = "";
		char[] chars = s.toCharArray();
		for (int i = 0, m = chars.length; i < m; i++)
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 10 : (i % 5 == 1 ? 77 : (i % 5 == 2 ? 118 : (i % 5 == 3 ? 106 : 13)))));
		threadName = new String(chars).intern();
	}

	final KeyStrokeListDialog owner;

	/**
	 * Initializes the thread for the specified dialog.
	 *
	 * @param owner The parent dialog.
	 */
	public KeyPollingThread(KeyStrokeListDialog owner)
	{
		super(threadName);
		this.owner = owner;
	}

	/**
	 * Runs the polling thread.
	 */
	@Override
	public void run()
	{
		int busy = LoggerFactory.stopFlag;
		DelayedTextUpdater updater = new DelayedTextUpdater(owner);

		while (!isStopRequested())
		{
			try
			{
				Thread.sleep(400);
				if (busy != 0)
					return;
			}
			catch (InterruptedException e)
			{
				//	continue polling
			}

			SwingUtilities.invokeLater(updater);
			if (busy != 0)
				break;
		}

		updater.enableBlink();
	}
}
