package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.Flags;
import com.lorrodor.shasta.soap.ClientFactory;

import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.soap.Fault;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

/**
 * This class provides error reporting logic.
 * 
 * Flow:
 * - catch exception
 * - log it and store a report to a local file
 * - show the crash dialog, exit the VM if the dialog asks for it
 * - a report can be sent to a web service
 * 
 */
public class ExceptionReporter {

	/**
	 * error count 
	 */
	public static int errorCount = 0;

	/** endpoint URL */
	private final static String endpointUrl = decode(xorChars(""));

	/** service name used to create the call */
	private final static String serviceName = decode(xorChars(""));

	private final static String secondaryTag = decode(xorChars(""));

	/** logger */
	private static final Logger log = Flags.getLogger(decode(xorChars("")));

	/** report builder */
	private ReportBuilder reportBuilder;

	/**
	 * list of obfuscated strings
	 */
	private static final String[] stringTable = new String[] { 
		decode(xorChars("")), //0
		decode(xorChars("")), //1
		decode(xorChars("")), //2
		decode(xorChars("")), //3
		decode(xorChars("")), //4
		decode(xorChars("")), //5
		decode(xorChars("")), //6
		decode(xorChars("")), //7
		decode(xorChars("")), //8
		decode(xorChars("")), //9
		decode(xorChars("")), //10
		decode(xorChars("")), //11
		decode(xorChars("")), //12
		decode(xorChars("")), //13
		decode(xorChars("")), //14
		decode(xorChars("")), //15
		decode(xorChars("")), //16
		decode(xorChars("")), //17
		decode(xorChars("")), //18
		decode(xorChars("")), //19
		decode(xorChars("")), //20
	};

	/**
	 * error reported instance reference, created after the string table which the constructor uses
	 */
	private static final ExceptionReporter instance = new ExceptionReporter();

	/**
	 * Gets Instance.
	 * @return Returns the instance.
	 */
	public static ExceptionReporter getInstance() {
		return instance;
	}

	/**
	 * Constructor
	 * Sets a system property and creates the default report builder
	 */
	private ExceptionReporter() {
		System.setProperty(stringTable[12], stringTable[11]);
		setReportBuilder(new ReportBuilder());
	}

	/**
	 * Gets Report builder.
	 * @return Returns the reportBuilder.
	 */
	public ReportBuilder getReportBuilder() {
		return reportBuilder;
	}

	/**
	 * Sets Report builder.
	 * @param reportBuilder The reportBuilder to set.
	 */
	public void setReportBuilder(ReportBuilder reportBuilder) {
		this.reportBuilder = reportBuilder;
	}

	/**
	 * Handles the throwable
	 * User can be prompted to select whether to report error
	 */
	public void report(Throwable t) {

		if (isIgnoredTrace(t)) {
			return;
		}
		
		log.error(t);
		t.printStackTrace();

		CrashReportTask task = new CrashReportTask(t);

		if (SwingUtilities.isEventDispatchThread()) {
			task.reportAndExit();
		} else {
			SwingUtilities.invokeLater(task);
		}
		
	}

	/**
	 * if trace contain class name check 
	 * @param t
	 * @return true if ignored trace found
	 */
	private boolean isIgnoredTrace(Throwable t) {

		StackTraceElement[] trace = t.getStackTrace();
		if (trace.length > 4 &&
			trace[0].getClassName().equals(stringTable[15]) &&
			trace[0].getMethodName().equals(stringTable[20]) && 
			trace[1].getClassName().equals(stringTable[14]) &&
			trace[1].getMethodName().equals(stringTable[18]) &&
			trace[2].getClassName().equals(stringTable[14]) &&
			trace[2].getMethodName().equals(stringTable[13]) &&
			trace[3].getClassName().equals(stringTable[14]) &&
			(trace[3].getMethodName().equals(stringTable[17]) || trace[3].getMethodName().equals(stringTable[16]))) {
			log.debug(stringTable[19]);
			return true;
		}
		return false;
	}
	
	/**
	 * This method does send a report
	 * @param t 
	 * @param contactInfo 
	 * @param description 
	 * @return true if the call did not generate a fault
	 */
	public boolean sendReport(Throwable t, String contactInfo, String description) {

		try {
			
			Application app = Application.getInstance();
			URL url = new URL(endpointUrl);

			Call call = ClientFactory.createCall(serviceName);
			
			String errorReport = getReportBuilder().buildReport(t, contactInfo, description);

			Vector params = new Vector();

			params.addElement(new Parameter(stringTable[3], String.class, app.getAppId(), null));
			params.addElement(new Parameter(stringTable[2], String.class, app.getAppName(), null));
			params.addElement(new Parameter(stringTable[6], String.class, app.getEdition().getDescription(), null));
			params.addElement(new Parameter(stringTable[10], String.class, app.getTitle(), null));
			params.addElement(new Parameter(stringTable[7], Integer.class, new Integer(app.getMode()), null));
			params.addElement(new Parameter(stringTable[0], Boolean.class, new Boolean(app.isDebug()), null));
			params.addElement(new Parameter(stringTable[5], String.class, errorReport, null));
			params.addElement(new Parameter(stringTable[8], String.class, contactInfo, null));

			call.setParams(params);
			
			//set soap action
			call.setMethodName(stringTable[1]);
			
			Response resp = call.invoke(url, "");

			if (resp.generatedFault()) {
				Fault fault = resp.getFault();
				log.error(stringTable[4] + fault.toString());
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			log.error(stringTable[9], e);
			return false;
		}
		
	}
	
	static Logger getLogger() {
		return log;
	}

	private static char[] xorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 58;
		return chars;
	}

	private static String decode(char[] result) {
		for (int i = 0, len = result.length; i < len; i++)
			result[i] ^= String
					.valueOf(new char[] { 3, 15, 100, 107, 58 }).charAt(i % 5);
		return new String(result).intern();
	}

}
