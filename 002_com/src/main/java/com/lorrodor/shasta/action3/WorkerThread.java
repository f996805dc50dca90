/*
 * Runs a BaseAction's onInstall on its own thread, whose name is resolved once from a masked
 * literal when the class loads.
 */
package com.lorrodor.shasta.action3;

class WorkerThread extends Thread
{
	private static final String threadName;
	
	static
	{
		threadName = new String(toXorChars("")).intern();
	}
	
	private BaseAction owner;

	public WorkerThread(BaseAction o)
	{
		super(threadName);
		owner = o;
	}

	@Override
	public void run()
	{
		// This runs on the new thread only when start() is called; calling run() directly executes
		// onInstall on the caller's thread.
		owner.onInstall();
	}
	
	// Decodes a masked string literal with a repeating five-value XOR key
	private static char[] toXorChars(String raw)
	{
		char[] xorChars = raw.toCharArray();
		for (int i = 0, len = xorChars.length; i < len; ++i)
		{
			char c = xorChars[i];
			// Remainder 4 matches no case and keeps 40; for example, i = 6 gives remainder 1 and
			// key 9.
			int key = 40;
			switch (i % 5)
			{
				case 0:
					key = 124;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 115;
					break;
			}
			xorChars[i] = (char) (c ^ key);
		}
		return xorChars;
	}
}
