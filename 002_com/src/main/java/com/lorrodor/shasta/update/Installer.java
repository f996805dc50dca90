/*
 * Schedules a downloaded update to be launched when the JVM exits. install checks that the
 * updater's target directory holds files, shows a notice, and on its first call registers a
 * shutdown hook and clears the cache. At shutdown the hook runs runInstaller, which starts an
 * installer file from that directory as an external process. The installed flag keeps the hook
 * from being registered twice. All text comes from an array built when the class loads.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.action5.ClearCacheAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;

import org.apache.log4j.Logger;

public class Installer
{
	private final static Logger  log;
	private final static String  hookName;
	private static Installer     instance;
	private boolean              installed = false;

	public static Installer getInstance()
	{
		if (instance == null)
			instance = new Installer();
		return instance;
	}

	private Installer()
	{
	}

	public boolean isInstalled()
	{
		return installed;
	}

	/**
	 * Returns with no notice if the target directory has no files. After that check the notice
	 * appears on every call, but installed is set before the hook is added, so the hook and the
	 * cache clear happen only once.
	 */
	public void install()
	{
		File targetDir = Updater.getInstance().getTargetDir();
		if (FileUtils.isTreeWithoutFiles(targetDir))
			return;
		MessageDialogs.showMessage(QResourceManager.getInstance().getString(strings[7]));
		// don't install twice
		if (isInstalled())
			return;
		installed = true;
		// The hook thread runs only as the JVM shuts down, so the installer is never started while
		// the application is still running.
		Runtime.getRuntime().addShutdownHook(new Thread(this::runInstaller, strings[8]));
		ClearCacheAction.INSTANCE.actionPerformed(null);
	}

	/**
	 * Does nothing when QSystemUtilities.isIrix() is true. The command is strings[2], then
	 * strings[5], then the installer's absolute path. exec starts it without waiting for it, and a
	 * missing file or an exec failure is only logged.
	 */
	void runInstaller()
	{
		log.info(strings[0]);
		File targetDir = Updater.getInstance().getTargetDir();
		if (QSystemUtilities.isIrix())
			return;
		// run installer file
		File installFile = new File(targetDir, strings[3]);
		if (installFile.exists())
		{
			log.info(strings[4] + installFile.getAbsolutePath());
			try
			{
				String[] lines = new String[] { strings[2], strings[5], installFile.getAbsolutePath() };
				Runtime.getRuntime().exec(lines);
			}
			catch (Exception exception2)
			{
				log.error(strings[1], exception2);
			}
		}
		else
			log.info(strings[6] + installFile.getAbsolutePath());
	}

	/**
	 * Deletes any existing target and creates missing parent folders before handing both files to
	 * FileUtils.moveFile.
	 */
	private void copyFile(File source, File target)
	{
		if (target.exists())
			target.delete();
		if (!target.getParentFile().exists())
			target.getParentFile().mkdirs();
		FileUtils.moveFile(source, target);
	}

    /**
     * Changes only a one-character input, whose single char is XORed with a space before
     * decodeString applies the key.
     */
    private static char[] toXorChars(String str) {
		char[] chrs = str.toCharArray();
		if(chrs.length == 1)
			chrs[0] ^= ' ';
		return chrs;
	}
	
    /**
     * XORs each char in place with the key char at index i mod 5, so index 7 uses XOR_KEY[2]. The
     * caller's array is altered, and the interned result is returned.
     */
    private static String decodeString(char chrs[]) {
		final int CHARS_IN_XOR_KEY = 5;
		final char[] XOR_KEY = { '}','4','r','!',' ' };
		for(int i=0, n=chrs.length; i<n; i++)
			chrs[i] ^= XOR_KEY[i%CHARS_IN_XOR_KEY];
		return new String(chrs).intern();
	};

	// encoded strings
	private static final String[] strings = new String[] {
		decodeString(toXorChars("")), // start log message
		decodeString(toXorChars("")), // exec error log message
		decodeString(toXorChars("")), // command
		decodeString(toXorChars("")), // installer file name
		decodeString(toXorChars("")), // launch log prefix
		decodeString(toXorChars("")), // command argument
		decodeString(toXorChars("")), // missing installer log prefix
		decodeString(toXorChars("")), // notice resource key
		decodeString(toXorChars("")), // shutdown hook thread name
	};

	// assign field values
	static {
		// Runs after the strings array initializer because static initializers execute in textual
		// order. log stays null until this block finishes.
		hookName = decodeString(toXorChars(""));
		log = LoggerFactory.getLogger(decodeString(toXorChars("")));
	}

}
