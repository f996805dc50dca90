/*
 * Writes an XML report of one throwable to a file in the platform data directory, then shows a
 * modal ErrorDialog naming that file. ExceptionHandler either queues this task on the Swing event
 * thread, which reaches saveAndDisplay through run, or calls saveAndDisplay directly when it is
 * already on that thread. If showModal returns true, the JVM exits with status -1. Any throwable
 * raised along the way is logged and not rethrown.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.Platform;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves an exception report to a file and shows the error dialog.
 */
class ExceptionReportTask implements Runnable
{
	private static final String strings[] = new String[2];

	private Throwable error;

	/**
	 * Both strings are made with the same inline XOR cycle, using five keys chosen by index mod 5.
	 */
	static
	{
		char temp[];

		temp = "".toCharArray();
		for (int index = 0, len = temp.length; index < len; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 0x56;
					break;

				case 1:
					key = 0x25;
					break;

				case 2:
					key = 0x7a;
					break;

				case 3:
					key = 0x36;
					break;

				default:
					key = 0x41;
					break;
			}
			temp[index] = ((char) (temp[index] ^ key));
		}
		strings[0] = new String(temp).intern();

		temp = "".toCharArray();
		for (int index = 0, len = temp.length; index < len; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 0x56;
					break;

				case 1:
					key = 0x25;
					break;

				case 2:
					key = 0x7a;
					break;

				case 3:
					key = 0x36;
					break;

				default:
					key = 0x41;
					break;
			}
			temp[index] = ((char) (temp[index] ^ key));
		}
		strings[1] = new String(temp).intern();

	}

	/**
	 * Creates a task for the given throwable
	 *
	 * @param t the throwable to report
	 */
	public ExceptionReportTask(Throwable t)
	{
		error = t;
	}

	/**
	 * @see Runnable#run()
	 */
	public void run()
	{
		saveAndDisplay();
	}

	/**
	 * Perform save and display of exception
	 */
	public void saveAndDisplay()
	{
		try
		{
			// The message falls back from the localized message to the plain message, and then to
			// toString, which is never null.
			String message = error.getLocalizedMessage();
			if (message == null)
			{
				message = error.getMessage();
				if (message == null)
				{
					message = error.toString();
				}
			}

			ExceptionHandler handler = ExceptionHandler.getInstance();
			String xml = handler.getReporter().toXml(error);
			// The file name is fixed and the stream opens in truncate mode, so each report
			// overwrites the previous one.
			File file = new File(Platform.getDataDir(), strings[0]);
			FileOutputStream fos = new FileOutputStream(file, false);
			fos.write(xml.getBytes());
			fos.close();

			Frame frm = Application.getInstance().getFrame();
			ErrorDialog dialog = new ErrorDialog(frm, error, message, file);

			if (dialog.showModal())
			{
				System.exit(-1);
			}
		}
		catch (Throwable t)
		{
			// Catching Throwable keeps any failure from escaping into the event dispatch thread.
			ExceptionHandler.getLogger().error(strings[1], t);
		}
	}
}
