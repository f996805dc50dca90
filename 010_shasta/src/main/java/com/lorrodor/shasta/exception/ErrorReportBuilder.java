/*
 * Turns a Throwable into an XML error report and returns it as text. toXmlString asks
 * buildRootElement for one root element, which stamps the current time and a version attribute and
 * then appends, in this order, the context, environment, exception chain, sorted system
 * properties, a copy of the preferences element and the log file contents. Each protected build
 * method returns a fresh element, so a subclass can replace one section on its own. Element and
 * attribute names come from static constants set once in the static initializer.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.logging.LogPreferences;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.StringUtil;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class ErrorReportBuilder {
	/**
	 * Element and attribute names shared by the build methods; all are assigned in the static
	 * initializer at the end of the class.
	 */
	protected static final String reportRoot;
	protected static final String versionAttribute;
	protected static final String contextElement;
	protected static final String contextDataElement;
	protected static final String exceptionElement;
	protected static final String messageElement;
	protected static final String stackTraceElement;
	protected static final String propertiesElement;
	protected static final String environmentElement;
	protected static final String causeElement;
	protected static final String fileElement;
	protected static final String timestampAttribute;
	private static final Logger logger;

	/**
	 * Same as toXmlString with empty user details and comments, so it also returns null if
	 * building or writing fails.
	 */
	public String toXml(Throwable error) {
		return toXmlString(error, "", "");
	}
	
	/**
	 * Writes the tree with the indent, newline and encoding settings taken from the string table.
	 * Trimming is on, so element text loses surrounding whitespace and whitespace-only text is
	 * dropped. Any exception is logged and becomes a null return, so callers must check for null.
	 */
	public String toXmlString(Throwable error, String userDetails, String comments) {
		try {
			Element root = buildRootElement(error, userDetails, comments);
			Document doc = new Document(root);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XMLOutputter xmlOut = new XMLOutputter(strings[7], true, strings[8]);
			xmlOut.setTextTrim(true);
			xmlOut.setTrimAllWhite(true);
			xmlOut.output(doc, out);
			out.close();
			String xml = out.toString();
			return xml;
		} catch (Exception ex) {
			logger.error(strings[6], ex);
			return null;
		}
	}
	
	protected Element buildRootElement(Throwable error, String userDetails, String comments) {
		Element root = new Element(reportRoot);
		// The timestamp is taken when the report is built, not when the error occurred.
		root.setAttribute(timestampAttribute, XmlUtils.dateToString(new java.util.Date()));
		root.setAttribute(versionAttribute, strings[5]);
		root.addContent(buildContextElement(userDetails, comments));
		root.addContent(buildEnvironmentElement());
		root.addContent(buildExceptionElement(error));
		root.addContent(buildPropertiesElement());
		// The copy has no parent, which JDOM requires before addContent will accept an element.
		root.addContent((Element) Preferences.getInstance().toElement().clone());
		root.addContent(buildFileElement());
		return root;
	}
	
	/**
	 * userDetails becomes an attribute, while comments go into a CDATA child so line breaks and
	 * markup characters in them are kept as written.
	 */
	protected Element buildContextElement(String userDetails, String comments) {
		Element context = new Element(contextElement);
		context.setAttribute(strings[9], userDetails);
		Element contextData = new Element(contextDataElement);
		context.addContent(contextData);
		contextData.addContent(new org.jdom.CDATA(comments));
		return context;
	}
	
	/**
	 * Builds one exception element for each level of the cause chain: the toString text when it is
	 * not blank, the full printed trace, and a nested cause element. For A caused by B caused by
	 * C, three exception elements nest inside each other, and recursion stops at the first null
	 * cause.
	 */
	protected Element buildExceptionElement(Throwable error) {
	
		Element exception = new Element(exceptionElement);
		
		final String message = error.toString();
		if (!StringUtil.isBlank(message)) {
			Element ex = new Element(messageElement);
			ex.addContent(new org.jdom.CDATA(message));
			exception.addContent(ex);
		}

		final StringWriter stackTrace = new StringWriter();
		final PrintWriter errorWriter = new PrintWriter(stackTrace);
		// The blank first line makes the trace text start on its own line inside the CDATA.
		errorWriter.println();
		error.printStackTrace(errorWriter);
		// Closing flushes the PrintWriter into the StringWriter before toString reads it.
		errorWriter.close();
		Element sTrace = new Element(stackTraceElement);
		sTrace.addContent(new org.jdom.CDATA(stackTrace.toString()));
		exception.addContent(sTrace);
		
		if (error.getCause() != null) {
			Element cause = new Element(causeElement);
			Element causeException = buildExceptionElement(error.getCause());
			cause.addContent(causeException);
			exception.addContent(cause);
		}
		
		return exception;
	}
	
	/**
	 * Puts every system property into one CDATA block, one key and value per line, sorted by key
	 * so two reports line up when compared.
	 */
	protected Element buildPropertiesElement() {
		Element props = new Element(propertiesElement);
		Properties systemProps = System.getProperties();
		StringBuffer sb = new StringBuffer();
		Vector keys = new Vector(systemProps.size());
		final Enumeration e = systemProps.keys();
		while (e.hasMoreElements()) {
			keys.add(e.nextElement());
		}
		// Keys sort in natural String order.
		Collections.sort(keys);
		for (int i = 0; i < keys.size(); i++) {
			String key = (String)keys.get(i);
			String value = systemProps.getProperty(key);
			sb.append(key);
			sb.append("");
			sb.append(value);
			sb.append("\n");
		}
		props.addContent(new org.jdom.CDATA(sb.toString()));
		return props;
	}
	
	/**
	 * Copies the application's identity from the Application singleton into attributes; the
	 * attribute named by versionAttribute holds the category here, whereas on the root it holds a
	 * fixed value.
	 */
	protected Element buildEnvironmentElement() {
		Element environment = new Element(environmentElement);
		com.lorrodor.shasta.app.Application app = com.lorrodor.shasta.app.Application.getInstance();
		environment.setAttribute(strings[4], app.getAppName());
		environment.setAttribute(strings[1], app.getMode().getDescription());
		environment.setAttribute(strings[3], app.getTitle());
		environment.setAttribute(versionAttribute, app.getCategory());
		// Type is an int, so it is written as decimal text.
		environment.setAttribute(strings[2], Integer.toString(app.getType()));
		environment.setAttribute(strings[0], Boolean.toString(app.isSingleInstance()));
		return environment;
	}
	
	/**
	 * Embeds the whole current log file; if the file is missing or cannot be read, the element
	 * gets empty CDATA and the report is still produced.
	 */
	protected Element buildFileElement() {
		Element fileInfo = new Element(fileElement);
		File file = LogPreferences.getInstance().getLogFile();
		String contents = "";
		if (file.exists()) {
			try {
				contents = FileUtils.readFileToString(file);
			} catch (Exception ex) {
			}
		}
		fileInfo.addContent(new org.jdom.CDATA(contents));
		return fileInfo;
	}

	// Decodes an obfuscated string constant.
	private static String decode(String s) {
		// Each character is XORed with one of five keys chosen by its index modulo 5, and a
		// one-character input is XORed with one extra key first. Since XOR undoes itself, running
		// the routine on its own output gives back the input.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x13;
		}
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 102; break;
			case 1: key = 71; break;
			case 2: key = 76; break;
			case 3: key = 19; break;
			default: key = 19; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

    private static final String strings[];

    static 
    {
        // Runs once when the class loads and fills every name constant and the strings table
        // before any instance method can index them.
        reportRoot = decode("");
        environmentElement = decode("");
        versionAttribute = decode("");
        causeElement = decode("");
        contextElement = decode("");
        propertiesElement = decode("");
        timestampAttribute = decode("");
        contextDataElement = decode("");
        messageElement = decode("");
        exceptionElement = decode("");
        stackTraceElement = decode("");
        fileElement = decode("");

        // From how it is used: entries 0 to 4 and 9 are attribute names, 5 is the version value, 6
        // is the log message, and 7 and 8 are the outputter's indent and encoding.
        String as[] = new String[10];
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
    
        strings = as;

        logger = LogConfig.getLogger(decode(""));
    }
}
