/*
 * Singleton entry point for unhandled errors. report skips one recognized stack pattern, logs the
 * error and gives an ErrorReportTask to the Swing event thread. It runs the task at once if it is
 * already on that thread. sendReport is a separate call that posts the XML report and the
 * application's identity fields as a SOAP call. It returns true only when the response carries no
 * fault. setConfig can swap the report builder.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.soap.SoapCallFactory;
import com.lorrodor.shasta.util.LogConfig;

import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

public class ExceptionReporter {
	
	private static final ExceptionReporter instance;
	private static final String serviceUrl;
	private static final String serviceEndpoint;
	private static final String serviceValue;
	private static final Logger logger;
	
	private ErrorReportBuilder config;
	
	public static ExceptionReporter getInstance() {
		return instance;
	}
	
	/**
	 * Sets one system property before creating the default builder; the static initializer makes
	 * the instance, so this happens when the class loads.
	 */
	private ExceptionReporter() {
		System.setProperty(strings[0], strings[1]);
		config = new ErrorReportBuilder();
	}
	
	public ErrorReportBuilder getConfig() {
		return config;
	}
	
	public void setConfig(ErrorReportBuilder config) {
		this.config = config;
	}

	/**
	 * Logging and the console trace happen on the caller's thread, while the report file and
	 * dialog are deferred to the event dispatch thread because the dialog is a Swing component.
	 */
	public void report(final Throwable error) {
		if (isKnownStackTrace(error)) 
			return;
		logger.error(error);
		error.printStackTrace();
		final Runnable errorTask = new ErrorReportTask(error);
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(errorTask);
		} else {
			errorTask.run();
		}
	}
	
	// Recognizes one specific stack trace pattern that is only logged, not reported.
	private boolean isKnownStackTrace(Throwable error) {
		// Needs at least five frames and compares the class and method names of the top four with
		// fixed entries; the fourth frame may match either of two method names. A match only
		// writes a debug line and returns true, so report does nothing more.
		StackTraceElement[] trace = error.getStackTrace();
		if (trace.length > 4) {
			if (trace[0].getClassName().equals(strings[9]) && 
					trace[0].getMethodName().equals(strings[8]) &&
					trace[1].getClassName().equals(strings[6]) &&
					trace[1].getMethodName().equals(strings[2]) &&
					trace[2].getClassName().equals(strings[6]) &&
					trace[2].getMethodName().equals(strings[4]) &&
					trace[3].getClassName().equals(strings[6]) &&
					(trace[3].getMethodName().equals(strings[3]) || trace[3].getMethodName().equals(strings[7]))) {
				logger.debug(strings[5]);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Parameters go in the fixed order below, each with a name, Java type, value and a null
	 * encoding style so the call's own style applies. A malformed URL, transport error or other
	 * exception is logged and returns false, and a SOAP fault is logged with its text and also
	 * returns false.
	 */
	public boolean sendReport(Throwable error, String userDetails, String comments) {
		try {
			Application app = Application.getInstance();
			final URL url = new URL(serviceUrl);
			final Call call = SoapCallFactory.createCall(serviceEndpoint);
			String report = getConfig().toXmlString(error, userDetails, comments);
			final Vector parameters = new Vector();
			parameters.addElement(new Parameter(strings[18], String.class, app.getTitle(), null));
			parameters.addElement(new Parameter(strings[20], String.class, app.getAppName(), null));
			parameters.addElement(new Parameter(strings[19], String.class, app.getMode().getDescription(), null));
			parameters.addElement(new Parameter(strings[17], String.class, app.getCategory(), null));
			// The int and boolean are boxed because Parameter takes an object value.
			parameters.addElement(new Parameter(strings[13], Integer.class, new Integer(app.getType()), null));
			parameters.addElement(new Parameter(strings[15], Boolean.class, new Boolean(app.isSingleInstance()), null));
			parameters.addElement(new Parameter(strings[12], String.class, report, null));
			parameters.addElement(new Parameter(strings[11], String.class, userDetails, null));
			call.setParams(parameters);
			call.setMethodName(strings[10]);
			// The empty string is sent as the SOAPAction value.
			final Response response = call.invoke(url, "");
			if (!response.generatedFault())
				return true;
			logger.error(strings[16] + response.getFault().toString());
			return false;
		} catch (Exception ex) {
			logger.error(strings[14], ex);
			return false;
		}
	}
	
	
	/**
	 * Package-private so ErrorReportTask logs through this same logger.
	 */
	static Logger getLogger() {
		return logger;
	}

	public static boolean enabled;

	// Decodes an obfuscated string constant.
	private static String decode(String s) {
		// Same XOR scheme as ErrorReportBuilder, but with its own five keys and its own extra key
		// for single characters.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3f;
		}
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 45; break;
			case 1: key = 72; break;
			case 2: key = 98; break;
			case 3: key = 38; break;
			default: key = 63; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

    private static final String strings[];

    static 
    {
        serviceUrl = decode("");
        serviceValue = decode("");
        serviceEndpoint = decode("");

        String as[] = new String[21];
        as[0] = decode(""); 
        as[1] = decode(""); 
        as[2] = decode(""); 
        as[3] = decode(""); 
        as[4] = decode(""); 
        as[5] = decode(""); 
        as[6] = decode(""); 
        as[7] = decode(""); 
        as[8] = decode(""); 
        as[9] = decode(""); 
        as[10] = decode(""); 
        as[11] = decode(""); 
        as[12] = decode(""); 
        as[13] = decode(""); 
        as[14] = decode(""); 
        as[15] = decode(""); 
        as[16] = decode(""); 
        as[17] = decode(""); 
        as[18] = decode(""); 
        as[19] = decode(""); 
        as[20] = decode("");

        strings = as;

        // The instance is created only after the strings table is filled because its constructor
        // reads entries 0 and 1; the logger is assigned afterwards, so the constructor must not
        // log.
        instance = new ExceptionReporter();
        logger = LogConfig.getLogger(decode(""));
    }
}
