package com.lorrodor.shasta.action;

/**
 * Background thread that executes the {@link BaseAction#beforeAction()} method.
 */
final class UpdateThread extends Thread
{

	private BaseAction action;

	public UpdateThread (BaseAction action)
	{
		super (threadName);
		this.action = action;
	}

	@Override
	public void run ()
	{
		action.beforeAction ();
	}

	private static final String threadName;

	// Decodes the thread name.
	static
	{
		String s = null;

		{
			char[] encoded = "".toCharArray ();
			int length = encoded.length;
			char[] buffer = encoded;
			for (int index = 0; length > index; ++index)
			{
				char[] target = buffer;
				int pos = index;
				char ch = target[pos];
				char key;
				switch (index % 5)
				{
					case 0:
						key = ']';
						break;
					case 1:
						key = '\u001d';
						break;
					case 2:
						key = '\u0006';
						break;
					case 3:
						key = '\u0011';
						break;
					default:
						key = '[';
				}
				target[pos] = (char) (ch ^ key);
			}
			String ss = new String(buffer).intern();
			s = ss;
		}

		threadName = s;
	}

}
