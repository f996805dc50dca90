package com.lorrodor.shasta.document;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * FileReplaceTask replaces the original file with the new file.
 * It signals done when this is complete.
 */
class FileReplaceTask extends Task implements Runnable
{
	private File src, dest;
	private DocumentType listener;
	private FileFormat format;
	private boolean notifyWhenDone;
	private static final String messages[];
	static
	{
		messages = new String[]
		{XOR(""), XOR(""), XOR(""), XOR(""), XOR(""), XOR(""), XOR("")};
	}

	/**
	 * Create the task.
	 *
	 * @param src  the file to convert in place.
	 * @param dest where the original source file is moved.
	 */
	public FileReplaceTask(File src, File dest, DocumentType listener, FileFormat format, boolean notifyWhenDone)
	{
		super(messages[5]);
		this.src = src;
		this.dest = dest;
		this.listener = listener;
		this.format = format;
		this.notifyWhenDone = notifyWhenDone;

		setMessage(QResourceManager.getInstance().getString(messages[6]));
		setIndeterminate(false);
	}

	/**
	 * Starts the task on its own thread.
	 */
	public void start2()
	{
		new Thread(this, getName()).start();
		super.start2();
	}

	/**
	 * run
	 */
	public void run()
	{
		File tmpFile = null;

		//
		// The plan is to convert the format to a copy of the source, 
		// then make a backup of the source, then rename the copy to the 
		// source 
		//

		tmpFile = null;
		boolean conflicting = false;

		File basefile = src;
		String base = FileUtils.getBaseName(basefile);
		for (int i = 1; i < Integer.MAX_VALUE; i++)
		{
			tmpFile = new File(basefile.getParent(), base + messages[1] + i);
			conflicting = tmpFile.exists();
			if (!conflicting)
				break;
		}
		conflicting = tmpFile.exists();
		if (conflicting)
		{
			String msg = messages[4] + tmpFile;
			DocumentManager.getLogger().error(msg);
			super.complete(new Exception(msg));
			return;
		}

		try
		{
			// convert the source to the temp dest
			format.convert(src, tmpFile, this);
			if (isPaused()) // stop if the task has already completed
				return;

			// now replace the source with the copy

			// rename the source to the backup
			if (!FileUtils.moveFile(src, dest))
				throw new Exception(messages[3] + src + messages[0] + dest);

			// rename the copy to the file name
			if (!FileUtils.moveFile(tmpFile, src))
				throw new Exception(messages[3] + tmpFile + messages[0] + src);

			// we're done
			stop();
			if (notifyWhenDone)
				SwingUtilities.invokeLater(new NotifyTask(this));
		}
		catch (Exception e)
		{
			DocumentManager.getLogger().error(messages[2], e);
			super.complete(e);
		}
		finally
		{
			if (tmpFile.exists())
				tmpFile.delete();
			if (tmpFile.exists()) // short circuit on success
				tmpFile.deleteOnExit();
		}
	}

	/** Returns the original source file of the given task; for use within this package only */
	static File getSource(FileReplaceTask task)
	{
		return task.src;
	}

	// Decodes an obfuscated string constant.
	private static String XOR(final String e)
	{
		final char[] m = XORChars(e.toCharArray());
		return new String(m).intern();
	}

	private static char[] XORChars(final char[] m)
	{
		for (int i = 0, l = m.length; i < l; i++)
		{
			switch (i % 5)
			{
				case 0:
					m[i] ^= 'E';
					break;
				case 1:
					m[i] ^= '\r';
					break;
				case 2:
					m[i] ^= '4';
					break;
				case 3:
					m[i] ^= 'v';
					break;
				default:
					m[i] ^= '\u0002';
			}
		}
		return m;
	}
}
