/*
 * Runs one ShastaAction on its own thread. The constructor names the thread with a string built in
 * the static block, and run calls the action's perform method. The action leaves the caller's
 * thread only when start, not run, is invoked.
 */
package com.lorrodor.shasta.decor;

class RunnerThread extends Thread
{
	private ShastaAction action;
	private static final String threadName;
	// Decodes the thread name
	static
	{
		char[] chars = "".toCharArray();
		for (int loop = 0; loop < chars.length; loop++)
		{
			int key;
			switch (loop % 5)
			{
			case 0 : key = 43; break;
			case 1 : key = 69; break;
			case 2 : key = 116; break;
			case 3 : key = 123; break;
			default : key = 34; break;
			}
			chars[loop] = (char) (chars[loop] ^ key);
		}
		threadName = new String(chars).intern();
	}

	public RunnerThread(ShastaAction action)
	{
		super(threadName);
		this.action = action;
	}

	@Override
	public void run()
	{
		action.perform();
	}
}
