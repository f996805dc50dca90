/*
 * Thread that waits 30 seconds and then passes its stored request to ActivationManager.activate.
 * It logs a message before the call and logs any exception instead of letting it escape run.
 */
package com.lorrodor.shasta.activation;

class DelayedActivator extends Thread
{
	private ActivationRecord request;

	private static final String[] STRINGS;

    static
    {
        STRINGS = new String[] { decode(""), decode("") };
    }

	public DelayedActivator(ActivationRecord request)
	{
		this.request = request;
	}

	public void run()
	{
		try
		{
			// An interrupt during this sleep throws InterruptedException, which is caught and
			// logged below, so the activation is skipped.
			Thread.sleep(30000);

			ActivationManager.getLogger().info(STRINGS[1]);
			ActivationManager.getInstance().activate(request);
		}
		catch (Exception e)
		{
			ActivationManager.getLogger().error(STRINGS[0], e);
		}
	}

	// Unmasks a string constant stored XOR-encoded in the class file
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			int mask;

			// Same five-step positional XOR, with this class's own masks.
			switch (i % 5)
			{
				case 0:
					mask = 123;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 44;
					break;
				case 3:
					mask = 7;
					break;
				default:
					mask = 91;
					break;
			}

			chars[i] = (char)(chars[i] ^ mask);
		}

		return new String(chars).intern();
	}
}
