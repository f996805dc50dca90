/*
 * Turns a throwable into an XML error report string. buildReport calls buildRoot, which adds, in
 * order, a request element, application info, the exception chain, sorted system properties, a
 * copy of the preference store's root and the log file text; the document is then serialized to a
 * string. Tag, attribute and other names come from static strings decoded at class load.
 * Subclasses can override the protected build methods to change one section.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.console.LogManager2;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.Flags;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * This class builds xml report of exception
 */
public class ReportBuilder {

	/** root element tag */
	protected static final String rootTag = decode(xorChars(""));

	/** type attribute */
	protected static final String typeAttribute = decode(xorChars(""));

	/** request element tag */
	protected static final String requestTag = decode(xorChars(""));

	/** request body element tag */
	protected static final String requestBodyTag = decode(xorChars(""));

	/** exception element tag */
	protected static final String exceptionTag = decode(xorChars(""));

	/** message element tag */
	protected static final String messageTag = decode(xorChars(""));

	/** stack trace tag */
	protected static final String stackTraceTag = decode(xorChars(""));

	/** system properties tag */
	protected static final String systemPropertiesTag = decode(xorChars(""));

	/** application info tag */
	protected static final String applicationInfoTag = decode(xorChars(""));

	/** cause tag */
	protected static final String causeTag = decode(xorChars(""));

	/** preferences tag */
	protected static final String preferencesTag = decode(xorChars(""));

	/** timestamp attribute */
	protected static final String timestampAttribute = decode(xorChars(""));
	
	/** logger */
	private static final Logger log = Flags.getLogger(decode(xorChars("")));
	
	/**
	 * list of names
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
	};

	/**
	 * Changes only a one-character string; longer or empty input comes back as its characters
	 * unchanged.
	 */
	private static char[] xorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 87;
		return chars;
	}

	/**
	 * XORs each character in place with the key character at index i mod 5 and interns the result.
	 */
	private static String decode(char[] result) {
		for (int i = 0, len = result.length; i < len; i++)
			result[i] ^= String
					.valueOf(new char[] { 54, 87, 81, 36, 87 }).charAt(i % 5);
		return new String(result).intern();
	}
	
	/**
	 * Builds an error report
	 * 
	 * @param thr
	 * @return
	 */
	public String buildReport(Throwable thr) {
		// Uses empty strings for the comments attribute and the request body.
		return buildReport(thr, "", "");
	}

	/**
	 * Builds an error report
	 * 
	 * @param thr
	 * @param comments
	 * @param request
	 * @return
	 */
	public String buildReport(Throwable thr, String comments, String request) {

		// Any exception from the build or output steps lands in the catch below, so callers get
		// null rather than an exception.
		try {
            	
			Element root = buildRoot(thr, comments, request);

			Document doc = new Document(root);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// Raw format with a set indent and encoding; TRIM text mode then trims whitespace in
			// text content.
			XMLOutputter outp = new XMLOutputter(Format.getRawFormat().setIndent(stringTable[1]).setEncoding(stringTable[0]));
			outp.setFormat(outp.getFormat().setTextMode(Format.TextMode.TRIM));

			outp.output(doc, baos);

			baos.close();

			// Converts bytes with the platform default charset, not the encoding set on the
			// outputter.
			return baos.toString();

		} catch (Exception e) {

			log.error(stringTable[2], e);
			// Null is the only failure signal; callers must check for it.
			return null;

		}
	}

	/**
	 * Build Error Report root
	 * @param th
	 * @param comments
	 * @param request
	 * @return
	 */
	protected Element buildRoot(Throwable th, String comments, String request) {
		
		Element root = new Element(rootTag);
		root.setAttribute(timestampAttribute, XmlValueConverter.dateToString(new Date()));
		root.setAttribute(typeAttribute, stringTable[8]);

		root.addContent(buildRequestElement(comments, request));
		root.addContent(buildApplicationInfo());
		root.addContent(buildExceptionElement(th));
		root.addContent(buildSystemProperties());
		// Cloned because a JDOM element can have only one parent; adding the store's own root
		// would detach it from the store or fail.
		root.addContent((Element) PreferenceStore.getInstance().getRootElement().clone());
		root.addContent(buildPreferences());
		
		return root;

	}

	/**
	 * Creats request element based on comments & request
	 * 
	 * @return Element request element
	 */
	protected Element buildRequestElement(String comments, String request) {
		Element reqElement = new Element(requestTag);

		// Comments go in an attribute, while the request text goes in a CDATA body so markup in it
		// is kept as text.
		reqElement.setAttribute(stringTable[9], comments);
		Element bodyElement = new Element(requestBodyTag);
		reqElement.addContent(bodyElement);
		bodyElement.addContent(new CDATA(request));

		return reqElement;
	}

	/**
	 * Creates the exception element, with a nested element for the cause
	 * 
	 * @param th
	 * @return
	 */
	protected Element buildExceptionElement(Throwable th) {
		Element exceptionElement = new Element(exceptionTag);

		String message = th.toString();

		// The message element is left out when StringUtils2.isEmpty reports toString as empty; the
		// stack trace is always added.
		if (!StringUtils2.isEmpty(message)) {
			Element messageElement = new Element(messageTag);
			messageElement.addContent(new CDATA(message));

			exceptionElement.addContent(messageElement);
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Leading newline so the trace starts on its own line inside the CDATA section.
		pw.println();
		th.printStackTrace(pw);
		pw.close();

		Element stackTraceElement = new Element(stackTraceTag);
		stackTraceElement.addContent(new CDATA(sw.toString()));

		exceptionElement.addContent(stackTraceElement);

		// Recurses down the cause chain: for A caused by B, the result is exception(A) with
		// message, trace, and cause holding exception(B), which has no cause element.
		if (th.getCause() != null) {
			Element causeElement = new Element(causeTag);

			causeElement.addContent(buildExceptionElement(th.getCause()));
			exceptionElement.addContent(causeElement);
		}

		return exceptionElement;
	}

	/**
	 * Collects system properties
	 * 
	 * @return
	 */
	protected Element buildSystemProperties() {
        
		Element systemElement = new Element(systemPropertiesTag);

		Properties props = System.getProperties();
		StringBuffer propsText = new StringBuffer();
		
		Vector keys = new Vector(props.size());
		Enumeration enm = props.keys();
		while (enm.hasMoreElements()) {
			keys.add(enm.nextElement());
		}
		// Sorting gives a stable key order between reports; a key that is not a String would make
		// the sort or the cast below throw, and buildReport would return null.
		Collections.sort(keys);
		
        for (int i = 0; i < keys.size(); i++) {
            String key = (String)keys.get(i);
			// getProperty returns null for a non-String value, which is then appended as the text
			// null.
			String value = props.getProperty(key);
			propsText.append(key).append("").append(value).append("\n");
		}

		systemElement.addContent(new CDATA(propsText.toString()));
        
		return systemElement;
	}

	/**
	 * Creates the application info element
	 * 
	 * @return
	 */
	protected Element buildApplicationInfo() {
		Element appElement = new Element(applicationInfoTag);

		Application app = Application.getInstance();	
		appElement.setAttribute(stringTable[4], app.getAppName());
		appElement.setAttribute(stringTable[3], app.getEdition().getDescription());
		appElement.setAttribute(stringTable[6], app.getGroup());
		appElement.setAttribute(typeAttribute, app.getSuffix());
		appElement.setAttribute(stringTable[7], Integer.toString(app.getLevel()));
		appElement.setAttribute(stringTable[5], Boolean.toString(app.isEnabled()));

		return appElement;
	}
	
	/**
	 * Builds an element holding the contents of the log file, if it exists
	 * 
	 * @return
	 */
	protected Element buildPreferences() {
        
		Element prefsElement = new Element(preferencesTag);

		File logFile = LogManager2.getInstance().getLogFile();
        String prefsText = "";
        // A missing file or a failed read leaves the element with an empty CDATA section instead
        // of failing the report.
        if (logFile.exists()) {
		    try {
                prefsText = FileUtils.readToString(logFile);
            } catch (Exception ignored) {
            }
        }
		prefsElement.addContent(new CDATA(prefsText));
        
		return prefsElement;
	}
	
}
