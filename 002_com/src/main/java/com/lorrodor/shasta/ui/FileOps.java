/*
 * Static helpers for file handling in the UI: checking whether a file is the open document,
 * showing warnings that name a file, deleting with retries, and moving a file onto a sibling path.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.MessageDialogs;

import java.io.File;

public class FileOps
{
	public static boolean isCurrentFile(File file)
	{
		DocumentManager dm = DocumentManager.getInstance();
		DocumentItem doc = dm.getDocument();
		// Gives false when no document is open or the document has no file; otherwise File.equals
		// compares the abstract paths.
		if ((doc != null) && (doc.getFile() != null) && (doc.getFile().equals(file)))
			return true;
		else
			return false;
	}

	private static final String warnKey = decode("");
	
	public static void warnAboutFile(File file)
	{
		QResourceManager rm = QResourceManager.getInstance();
		// The resource pattern is formatted with only the file's name, not its full path.
		String msg = rm.getFormattedString(warnKey, file.getName());
		MessageDialogs.showWarning(msg);
	}

	private static final String problemKey = decode("");
	
	public static void reportFileProblem(File file)
	{
		QResourceManager rm = QResourceManager.getInstance();
		String msg = rm.getFormattedString(problemKey, file.getName());
		MessageDialogs.showWarning(msg);
	}

	public static boolean deleteWithRetry(File file, int tries)
	{
		// A one-second sleep follows each failed attempt, including the last; with tries 3 and an
		// undeletable file that is three deletes and about three seconds before false. A tries
		// value of 0 or less returns false without trying.
		for (int i = 0; i < tries; i++)
		{
			boolean res = file.delete();
			if (AppModel.DISPLAY_CHILDREN != 0) return res;
			
			if (res)
				return true;
			
			try
			{
				Thread.sleep(1000);
			}
			catch (Exception exception)
			{
				// ignore
			}
		}
		
		return false;
	}

	public static boolean replaceFile(File file)
	{
		// the target is this file's path without its last character;
		// an existing target is deleted before the file is moved there
		String path = file.getAbsolutePath();
		// Example: /data/report.xml1 is moved to /data/report.xml.
		File source = new File(path.substring(0, path.length() - 1) + "");
		if (source.exists())
			source.delete();
		
		return FileUtils.moveFile(file, source);
	}

	private static String decode(String s)
	{
		char[] a = s.toCharArray();
		for (int j = 0; j < a.length; j++)
			a[j] ^= j % 5 > 3 ? 53 : j % 5 > 2 ? 52 : j % 5 > 1 ? 9 : j % 5 > 0 ? 92 : 61;
		return new String(a).intern();
	}
}
