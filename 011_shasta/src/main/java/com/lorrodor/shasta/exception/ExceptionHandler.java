package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.soap.SoapCallFactory;

import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.soap.Fault;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

/**
 * Singleton that logs exceptions, shows them to the user and sends error
 * reports to the server.
 */
public class ExceptionHandler
{
	private static final ExceptionHandler instance;

	private static final String strings[] = new String[10];

	private static final String serviceName;
	private static final String namespace;

	private static final Logger log;

	private ErrorReportBuilder reporter;

	/**
	 * Shared counter read and updated by the dialog code
	 */
	public static int suppressCount;

	static
	{
		serviceName = xorDecode(toXorChars(""));
		namespace = xorDecode(toXorChars(""));
		strings[0] = xorDecode(toXorChars(""));
		strings[1] = xorDecode(toXorChars(""));
		strings[2] = xorDecode(toXorChars(""));
		strings[3] = xorDecode(toXorChars(""));
		strings[4] = xorDecode(toXorChars(""));
		strings[5] = xorDecode(toXorChars(""));
		strings[6] = xorDecode(toXorChars(""));
		strings[7] = xorDecode(toXorChars(""));
		strings[8] = xorDecode(toXorChars(""));
		strings[9] = xorDecode(toXorChars(""));

		instance = new ExceptionHandler();
		log = LogManager.getLogger(xorDecode(toXorChars("")));
	}

	/**
	 * Provides access to the singleton instance
	 *
	 * @return the singleton instance
	 */
	public static ExceptionHandler getInstance()
	{
		return (instance);
	}

	/**
	 * Allocates and initializes the singleton instance
	 */
	private ExceptionHandler()
	{
		if (strings[1].length() != 0) System.setProperty(strings[1], strings[0]);

		reporter = new ErrorReportBuilder();
	}

	/**
	 * @return the error report builder used to format exceptions into XML
	 */
	public ErrorReportBuilder getReporter()
	{
		return (reporter);
	}

	/**
	 * Sets the error report builder that will be used to format the exception
	 * information into XML
	 *
	 * @param builder the error report builder implementation
	 */
	public void setReporter(ErrorReportBuilder builder)
	{
		reporter = builder;
	}

	/**
	 * Reports an exception to the appropiate destination
	 *
	 * @param t the exception
	 */
	public void reportException(Throwable t)
	{
		log.error(t);
		t.printStackTrace();

		ExceptionReportTask task = new ExceptionReportTask(t);
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(task);
		}
		else
		{
			task.saveAndDisplay();
		}
	}

	/**
	 * Sends an XML report of the given exception to the server via SOAP
	 *
	 * @param t the exception to report
	 */
	public void sendReport(Throwable t)
	{
		try
		{
			Application app = Application.getInstance();
			String url = app.getStoredPath();

			URL destination = new URL(url);
			Call call = SoapCallFactory.createCall(serviceName);
			String xml = getReporter().toXml(t);
			Vector params = new Vector();
			params.addElement(new Parameter(strings[6], String.class, app.getGroup(), null));
			params.addElement(new Parameter(strings[5], String.class, app.getAppName(), null));
			params.addElement(new Parameter(strings[4], String.class, app.getSuffix(), null));
			params.addElement(new Parameter(strings[9], Integer.class, new Integer(app.getLevel()), null));
			params.addElement(new Parameter(strings[8], Boolean.class, new Boolean(app.isEnabled()), null));
			params.addElement(new Parameter(strings[7], String.class, xml, null));
			call.setParams(params);
			call.setMethodName(strings[3]);

			Response response = call.invoke(destination, "");
			if (response.generatedFault())
			{
				Fault fault = response.getFault();
				throw new Exception(fault.toString());
			}
		}
		catch (Exception ex)
		{
			log.error(strings[2], ex);
		}
	}

	/**
	 * For use by callback classes
	 *
	 * @return the log to use to report exceptions
	 */
	static Logger getLogger()
	{
		return (log);
	}

	private static char[] toXorChars(String src)
	{
		char[] temp = src.toCharArray();
		if (temp.length == 1)
		{
			temp[0] ^= ((char) 0x4d);
		}
		return (temp);
	}

	private static String xorDecode(char[] src)
	{
		int key;
		for (int index = 0, len = src.length; index < len; index++)
		{
			switch (index % 5)
			{
				case 0:
					key = 0x1a;
					break;

				case 1:
					key = 0x5a;
					break;

				case 2:
					key = 0x1d;
					break;

				case 3:
					key = 0x2d;
					break;

				default:
					key = 0x4d;
					break;
			}
			src[index] = ((char) (src[index] ^ key));
		}
		return (new String(src).intern());
	}
}
