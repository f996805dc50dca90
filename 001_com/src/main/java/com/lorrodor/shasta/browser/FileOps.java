/*
 * Static helpers for browser file actions: checking whether a file is the document currently open
 * in DocumentManager, showing resource-formatted error dialogs that name a file, deleting with
 * timed retries, and moving a file to a derived backup path.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

public final class FileOps
{
	private static final String deleteErrorKey = "";
	private static final String copyErrorKey = "";
	
	/**
	 * Uses File.equals, which compares path names, so two different spellings of the same file do
	 * not match.
	 */
	public static boolean isCurrentFile(File file)
	{
		DocumentItem current =
			DocumentManager.getInstance().getDocument();
		if (current != null && current.getFile() != null &&
			current.getFile().equals(file))
		{
			return true;
		}
		return false;
	}
	
	public static void showDeleteError(File f)
	{
		Dialogs.showInfo(QResourceManager.getInstance().
		getFormattedString(deleteErrorKey, f.getName()));
	}

	public static void showCopyError(File f)
	{
		Dialogs.showInfo(QResourceManager.getInstance().
		getFormattedString(copyErrorKey, f.getName()));
	}

	/**
	 * Makes at most retries attempts and sleeps one second after each failure. For example,
	 * retries 3 on a file that stays locked returns false after about three seconds, and retries 0
	 * returns false without trying.
	 */
	public static boolean deleteWithRetry(File file, int retries)
	{
		for(int i = 0; i < retries; i++)
		{
			// Is file deleted... return
			if (file.delete()) return true;
			
			// Wait 1000ms before trying again.
			try {Thread.sleep(1000);} catch (Exception e) {}
		}
		
		// Failure to delete file
		return false;
	}

	public static boolean moveFile(File f)
	{

		// The backup path is the absolute path without its last character, plus a constant suffix.
		// Any file already there is deleted first, and the result of that delete is ignored.
		String orig = f.getAbsolutePath();
		File backup =
			new File(orig.substring(0, orig.length() - 1) + "");

		if (backup.exists()) backup.delete();
		
		return FileUtils.moveFile(f, backup);
	}

}
