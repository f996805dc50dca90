/*
 * Runnable that writes the XML report for one Throwable to a file in the application data
 * directory and then shows a modal dialog about it. ExceptionReporter.report creates one for each
 * error and runs it on the Swing event thread. The report comes from the builder held by the
 * ExceptionReporter singleton. If showModal returns true, the process exits with status -1; any
 * failure is logged rather than thrown.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.io.FileOutputStream;

class ErrorReportTask implements Runnable {

	public ErrorReportTask(Throwable error) {
		this.error = error;
	}
	public void run() {
		sendReport();
	}
	public void sendReport() {
		try {
			// Falls back from the localized message to the message and then to toString, so the
			// dialog always gets a non-null message.
			String message = error.getLocalizedMessage();
			if (message == null) {
				message = error.getMessage();
				if (message == null)
					message = error.toString();
			}
			ErrorReportBuilder config = ExceptionReporter.getInstance().getConfig();
			String report = config.toXml(error);
			File errFile = new File(QSystemUtilities.getAppDataDir(), strings[1]);
			// Passing false overwrites the file, so only the latest report is kept.
			FileOutputStream fos = new FileOutputStream(errFile, false);
			fos.write(report.getBytes());
			fos.close();
			ErrorLogDialog dlg = new ErrorLogDialog(Application.getInstance().getFrame(), error, message, errFile);
			if (dlg.showModal()) {
		  		System.exit(-1);
			}
		} catch (Throwable ex) {
		  	ExceptionReporter.getLogger().error(strings[0], ex);
		}
	}
	private Throwable error;

	// Decodes an obfuscated string constant.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 20; break;
			case 1: key = 104; break;
			case 2: key = 19; break;
			case 3: key = 58; break;
			default: key = 11; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

    private static final String strings[];

    static 
    {
        String as[] = new String[2];
        as[0] = decode(""); 
        as[1] = decode("");

        strings = as;
    }
}
