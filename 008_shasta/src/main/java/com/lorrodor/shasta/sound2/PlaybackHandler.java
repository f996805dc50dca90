package com.lorrodor.shasta.sound2;

import com.lorrodor.shasta.view.MessageLimit;
import com.lorrodor.shasta.view.Decoration;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.Node;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * An abstract base class for handlers that manage the audio of a single
 * viewlet during playback.
 */
abstract class PlaybackHandler
{

	private static final Logger logger;
	private static final String ERROR_PREFIX;

	static
	{
		ERROR_PREFIX = xorString(xorChars(""));
		logger = LogManager.getLogger(xorString(xorChars("")));
	}

	private PlaybackHandler() {}

	public abstract void playSound(int frame);

	public abstract void stop2();

	/**
	 * This static method will construct the subclass of the
	 * PlaybackHandler class which is appropriate for the supplied viewlet.
	 *
	 * @param viewlet a viewlet that may deliver sound.
	 * @return a handler that will manage the audio resources for the given
	 * viewlet or null if no appropriate handler type applies.
	 */
	public static PlaybackHandler create(Node viewlet)
	{
		PlaybackHandler handler = null;
		try
		{
			if (viewlet instanceof Decoration)
			{
				Node container = viewlet.getParent();
				if (viewlet.isVisible() && container != null && container.isVisible())
				{
					handler = new SingleClipCue((Decoration) viewlet);
				}
			}
			else if (viewlet instanceof MessageLimit)
			{
				handler = new ClipPoolCue((MessageLimit) viewlet);
			}
			else if (viewlet instanceof SlideViewlet && ((SlideViewlet) viewlet).isLocked())
			{
				handler = new ClipPoolCueAlt((SlideViewlet) viewlet);
			}
		}
		catch (Exception e)
		{
			logger.error(ERROR_PREFIX + viewlet.getClassName());
		}


		return handler;
	}

	/**
	 * Package private constructor used by the handler subclasses
	 * in this package.
	 */
	PlaybackHandler(RestoreSelectionTask task)
	{
		this();
	}

	private static char[] xorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 0x33);
		}
		return chars;
	}

	private static String xorString(char[] chars)
	{
		for (int i = 0; i < chars.length; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 74;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 51;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
