/*
 * Runs a file conversion on a minimum-priority background thread. start2 starts a thread that
 * executes run. When a FileHandler callback is present, run picks the first unused numbered name
 * in the temp directory, converts the source into that file and then treats the new file as the
 * source. Unless the task reports itself paused afterwards, it stops and queues a
 * FileTransferNotifier on the Swing event thread, which can read the result through getSourceFile.
 * Any exception is logged and the task is finished instead.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

import javax.swing.SwingUtilities;

class FileTransferTask
	extends Task
	implements Runnable
{
	/**
	 * Filled once by the static block through decode. Index 0 is the task name passed to Task,
	 * index 1 is the error log message, and index 2 sits between the base name and the counter in
	 * temp file names.
	 */
	private static final String[] messages2 = new String[3];

	static
	{
		String value = "";

		messages2[0] = decode(value);
		value = "";

		messages2[1] = decode(value);
		value = "";

		messages2[2] = decode(value);
	}

	private File sourceFile;
	private FileHandler callback;
	final Log owner;

	public FileTransferTask(Log owner, File source, FileHandler callback)
	{
		super(messages2[0]);
		this.owner = owner;
		this.sourceFile = source;
		this.callback = callback;
	}

	@Override
	public void start2()
	{
		// Passing this makes run execute on the new thread, which also takes the task's name.
		// Minimum priority asks the scheduler to favour other threads over the conversion.
		Thread thread = new Thread(this, getName());
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		super.start2();
	}

	@Override
	public void run()
	{
		int mode = LoggerFactory.stopFlag;
		File targetFile = null;
		try
		{
			boolean done;
			check:
			{
				if (callback != null)
				{
					String prefix = FileUtils.getBaseName(sourceFile);
					// Counts up from 1 until base name, separator and counter name a file that
					// does not exist. For example, if the names ending in 1 and 2 exist, the loop
					// stops at 3.
					for (int coll = 1; coll < Integer.MAX_VALUE; coll++)
					{
						targetFile = new File(FileUtils.getTempDirectory(), prefix + messages2[2] + coll);
						done = targetFile.exists();
						// with the mode flag set, the conversion is skipped
						if (mode != 0)
						{
							break check;
						}
						if (!done)
						{
							break;
						}
					}

					callback.convert(sourceFile, targetFile, this);
					// From here on, getSourceFile returns the converted temp file instead of the
					// original.
					sourceFile = targetFile;
				}

				done = isPaused();
			}

			if (done)
			{
				return;
			}

			stop();
			SwingUtilities.invokeLater(new FileTransferNotifier(this));
		}
		catch (Exception ex)
		{
			Log.getLogger().error(messages2[1], ex);
			finish();
		}
	}

	static File getSourceFile(FileTransferTask fileTransferTask)
	{
		return fileTransferTask.sourceFile;
	}

	/**
	 * XORs each character with a key chosen by its position modulo 5, so the five keys repeat
	 * along the string. The result is interned.
	 */
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 4;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 6;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
