/*
 * Turns a throwable into an XML report string. toXml asks buildRootElement for a root element that
 * carries a timestamp and a version attribute and holds three children: an environment element
 * read from the Application singleton, an error element built recursively down the cause chain,
 * and a properties element listing every system property sorted by key. The JDOM document is then
 * written through an XMLOutputter into an in-memory stream. All element and attribute names come
 * from static fields set once at class load, and each build method is protected, so a subclass can
 * replace one part and still emit the same names.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.markup.GeometryAttributes;
import com.lorrodor.shasta.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Builds an XML error report from an exception, the application environment
 * and the system properties.
 */
public class ErrorReportBuilder
{
	/**
	 * Tag and attribute names shared by every build method; they are protected so subclasses can
	 * use the same names.
	 */
	protected static final String rootTag;
	protected static final String versionAttr;
	protected static final String errorTag;
	protected static final String messageTag;
	protected static final String traceTag;
	protected static final String propertiesTag;
	protected static final String environmentTag;
	protected static final String causeTag;
	protected static final String timeAttr;

	protected static final String propertyTag;
	protected static final String nameAttr;
	protected static final String valueAttr;

	private static final String strings[] = new String[8];

	private static final Logger log;

	/**
	 * Runs once at class load, so every final name and message is assigned before any builder
	 * method can read it.
	 */
	static
	{
		valueAttr = xorDecode(toXorChars(""));
		rootTag = xorDecode(toXorChars(""));
		propertyTag = xorDecode(toXorChars(""));
		nameAttr = xorDecode(toXorChars(""));
		errorTag = xorDecode(toXorChars(""));
		traceTag = xorDecode(toXorChars(""));
		propertiesTag = xorDecode(toXorChars(""));
		messageTag = xorDecode(toXorChars(""));
		causeTag = xorDecode(toXorChars(""));
		environmentTag = xorDecode(toXorChars(""));
		versionAttr = xorDecode(toXorChars(""));
		timeAttr = xorDecode(toXorChars(""));

		strings[0] = xorDecode(toXorChars(""));
		strings[1] = xorDecode(toXorChars(""));
		strings[2] = xorDecode(toXorChars(""));
		strings[3] = xorDecode(toXorChars(""));
		strings[4] = xorDecode(toXorChars(""));
		strings[5] = xorDecode(toXorChars(""));
		strings[6] = xorDecode(toXorChars(""));
		strings[7] = xorDecode(toXorChars(""));

		// The logger is used only by toXml's catch block.
		log = LogManager.getLogger(xorDecode(toXorChars("")));
	}

	/**
	 * <code>ErrorReportBuilder</code>
	 */
	public ErrorReportBuilder()
	{
	}

	/**
	 * @param t the exception to report
	 * @return the XML report, or null if it could not be written
	 */
	public String toXml(Throwable t)
	{
		// Any exception from building or writing the document lands in the catch block, so callers
		// get null rather than an exception and must check for it.
		try
		{
			Element root = buildRootElement(t);
			Document doc = new Document(root);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The outputter takes strings[2] and strings[3] as its two string settings, with the
			// boolean flag set to true.
			XMLOutputter esc = new XMLOutputter(strings[2], true, strings[3]);
			esc.setTextTrim(true);
			esc.setTrimAllWhite(true);
			esc.output(doc, baos);
			baos.close();

			// The bytes are turned back into text with the platform's default charset.
			return (baos.toString());
		}
		catch (Exception ex)
		{
			log.error(strings[1], ex);
			return (null);
		}
	}

	/**
	 * @param t the exception to report
	 * @return the root element of the report
	 */
	protected Element buildRootElement(Throwable t)
	{
		Element root = new Element(rootTag);
		// The timestamp is taken when the report is built. The version attribute here is the fixed
		// strings[0], not the application's build tag, which the environment element records
		// instead.
		root.setAttribute(timeAttr, GeometryAttributes.formatDate(new Date()));
		root.setAttribute(versionAttr, strings[0]);

		// Children are added in the order environment, error, properties, and that is the order
		// they appear in the output.
		root.addContent(buildEnvironmentElement());
		root.addContent(buildErrorElement(t));
		root.addContent(buildPropertiesElement());

		return (root);

	}

	protected Element buildErrorElement(Throwable t)
	{
		Element error = new Element(errorTag);

		// If toString gives a blank string, no message element is written, but the trace element
		// is always added.
		String txt = t.toString();
		if (!StringUtils.isBlank(txt))
		{
			Element message = new Element(messageTag);
			message.addContent(new CDATA(txt));
			error.addContent(message);
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The leading println makes the trace start on its own line inside the CDATA section.
		// CDATA lets angle brackets and ampersands in traces pass without escaping.
		pw.println();
		t.printStackTrace(pw);
		pw.close();

		Element trace = new Element(traceTag);
		trace.addContent(new CDATA(sw.toString()));
		error.addContent(trace);

		// Each cause becomes an error element nested inside a cause element. For example, A caused
		// by B gives error(A)/cause/error(B), and B has no cause child because its getCause is
		// null.
		if (t.getCause() != null)
		{
			Element cause = new Element(causeTag);
			cause.addContent(buildErrorElement(t.getCause()));
			error.addContent(cause);
		}

		return (error);
	}

	protected Element buildPropertiesElement()
	{
		Element sysProps = new Element(propertiesTag);
		Properties sp = System.getProperties();

		// Hashtable enumeration order is unspecified, so the keys are copied out and sorted to
		// give a stable property order across runs.
		Vector keys = new Vector(sp.size());
		for (Enumeration e = sp.keys(); e.hasMoreElements();)
		{
			keys.add(e.nextElement());
		}
		java.util.Collections.sort(keys);
		for (int index = 0; index < keys.size(); index++)
		{
			String key = (String) keys.get(index);
			String value = sp.getProperty(key);

			Element prop = new Element(propertyTag);
			sysProps.addContent(prop);
			prop.setAttribute(nameAttr, key);
			prop.setAttribute(valueAttr, value);
		}

		return (sysProps);
	}

	protected Element buildEnvironmentElement()
	{
		Element env = new Element(environmentTag);

		Application app = Application.getInstance();

		// The environment element reuses versionAttr, but for the application's build tag. The
		// level and debug flag are written as decimal and true/false text.
		env.setAttribute(strings[6], app.getAppName());
		env.setAttribute(strings[5], app.getVendor());
		env.setAttribute(versionAttr, app.getBuildTag());
		env.setAttribute(strings[7], Integer.toString(app.getLevel()));
		env.setAttribute(strings[4], Boolean.toString(app.isDebugEnabled()));

		return (env);
	}

	/**
	 * A one-character input has that character XORed with the same key that xorDecode uses at
	 * index 4. Longer or empty inputs are returned unchanged.
	 */
	private static char[] toXorChars(String src)
	{
		char[] temp = src.toCharArray();
		if (temp.length == 1)
		{
			temp[0] ^= ((char) 0x49);
		}
		return (temp);
	}

	/**
	 * Each character is XORed with a key chosen by its index mod 5, so the five keys repeat every
	 * five characters. The result is interned.
	 */
	private static String xorDecode(char[] src)
	{
		int key;
		for (int index = 0, len = src.length; index < len; index++)
		{
			switch (index % 5)
			{
				case 0:
					key = 0x0b;
					break;

				case 1:
					key = 0x52;
					break;

				case 2:
					key = 0x74;
					break;

				case 3:
					key = 0x60;
					break;

				default:
					key = 0x49;
					break;
			}
			src[index] = ((char) (src[index] ^ key));
		}
		return (new String(src).intern());
	}
}
