/*
 * Turns a Throwable into an XML report string. toXmlReport asks buildRootElement for a tree whose
 * children come from the request, environment, exception, system-properties and log builders, plus
 * a copy of the application's XML preferences, then serializes it with JDOM. The builder methods
 * are protected and share only the static tag names, so a subclass can override any one section.
 * ExceptionHandler holds the instance it uses and lets setReporter swap it.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.console.LogManager2;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.util.XmlUtils;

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
 * Builds an XML error report for a Throwable.
 */
public class ErrorReportBuilder {
    /**
     * Element and attribute names are produced by libCaesar at class load, shared by all builder
     * methods and visible to subclasses.
     */
    protected static final String rootTag = libCaesar("");
    protected static final String causeTag = libCaesar("");
    protected static final String stackTraceTag = libCaesar("");
    protected static final String messageTag = libCaesar("");
    protected static final String propertiesTag = libCaesar("");
    protected static final String requestTag = libCaesar("");
    protected static final String typeAttr = libCaesar("");
    protected static final String environmentTag = libCaesar("");
    protected static final String timestampAttr = libCaesar("");
    protected static final String exceptionTag = libCaesar("");
    protected static final String requestBodyTag = libCaesar("");
    protected static final String logTag = libCaesar("");

    /**
     * Returns the XML error report for the Throwable as a String
     */
    public String toXml(Throwable dfe) {
        // Passes an empty request method and body, so the request element is still present but
        // carries no call data.
        return toXmlReport(dfe, "", "");
    }

    /**
     * Returns the serialized report, or null after logging if any step throws, so callers must
     * handle a null result.
     */
    public String toXmlReport(Throwable dfe, String rpcMethod, String rpcMessage) {
        try {
            Element root = buildRootElement(dfe, rpcMethod, rpcMessage);

            Document doc = new Document(root);
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // Raw format with an indent and encoding set; TRIM mode strips leading and trailing
            // whitespace from text content when writing.
            XMLOutputter xo = new XMLOutputter(Format.getRawFormat().setIndent(encodedStrings[8]).setEncoding(encodedStrings[6]));
            xo.setFormat(xo.getFormat().setTextMode(Format.TextMode.TRIM));
            xo.output(doc, out);

            out.close();

            // Decodes the buffered bytes with the platform default charset.
            return out.toString();
        } catch (Exception e1) {
            logger.error(encodedStrings[7], e1);
        }

        return null;
    }

    /**
     * Creates a root XML element describing the bug.
     */
    protected Element buildRootElement(Throwable dfe, String rpcMethod, String rpcMessage) {
        Element root = new Element(rootTag);
        // The timestamp records when the report is built, not when the exception was thrown.
        root.setAttribute(timestampAttr, XmlUtils.dateToString(new Date()));
        root.setAttribute(typeAttr, encodedStrings[5]);
        root.addContent(buildRequestElement(rpcMethod, rpcMessage));
        root.addContent(buildEnvironmentElement());
        root.addContent(buildExceptionElement(dfe));
        root.addContent(buildPropertiesElement());
        // A clone is added because a JDOM element can have only one parent and the preferences
        // root already belongs to its own document; the copy also keeps the live preferences out
        // of this report's tree.
        root.addContent((Element) XmlPreferences.getInstance().getRootElement().clone());
        root.addContent(buildLogElement());

        return root;
    }

    /**
     * Creates an XML element that contains the request parameters.
     */
    protected Element buildRequestElement(String rpcMethod, String rpcMessage) {
        Element requestElement = new Element(requestTag);
        // A null method is replaced by an empty attribute value.
        requestElement.setAttribute(encodedStrings[9], rpcMethod != null ? rpcMethod : "");

        Element m = new Element(requestBodyTag);
        requestElement.addContent(m);
        // The body goes into a CDATA section so markup inside the message is written verbatim.
        CDATA messageCDATA = new CDATA(rpcMessage);
        m.addContent(messageCDATA);
        return requestElement;
    }


    /**
     * Creates an XML element that contains the exception message and stack
     * trace.
     */
    protected Element buildExceptionElement(Throwable dfe) {
        Element exceptionElement = new Element(exceptionTag);

        // add the message if present
        String message = dfe.toString();
        // Throwable.toString gives the class name plus any message, so this is normally non-empty
        // even when getMessage is null.
        if (!TextUtils.isEmpty(message)) {
            Element m = new Element(messageTag);
            CDATA messageCDATA = new CDATA(message);
            m.addContent(messageCDATA);
            exceptionElement.addContent(m);
        }

        // print out the stack trace
        StringWriter stringWriter = new StringWriter();
        // The println before the trace puts the trace on its own line inside the CDATA text.
        PrintWriter writer = new PrintWriter(stringWriter);
        writer.println();
        // printStackTrace already prints any Caused by sections; the cause element below repeats
        // the chain as nested XML.
        dfe.printStackTrace(writer);
        writer.close();

        Element stackElement = new Element(stackTraceTag);
        CDATA stackCDATA = new CDATA(stringWriter.toString());
        stackElement.addContent(stackCDATA);
        exceptionElement.addContent(stackElement);

        // add the cause if we have one
        Throwable c = dfe.getCause();
        // Recurses once per link of the cause chain: a chain of three throwables yields three
        // nested exception elements, each inner one wrapped in a cause element.
        if (c != null) {
            Element cause = new Element(causeTag);
            cause.addContent(buildExceptionElement(c));
            exceptionElement.addContent(cause);
        }

        return exceptionElement;
    }

    /**
     * Creates an XML element that contains all the properties exposed by the
     * JVM.
     */
    protected Element buildPropertiesElement() {
        Element prefsElement = new Element(propertiesTag);
        Properties properties = System.getProperties();

        StringBuffer propertiesString = new StringBuffer();

        // sort the property keys
        Vector sortedKeys = new Vector(properties.size());
        // Keys are copied into a Vector and sorted so properties appear in stable lexicographic
        // order; the sort and the String cast below need every key to be a String.
        for (Enumeration e1 = properties.keys(); e1.hasMoreElements();) {
            sortedKeys.add(e1.nextElement());
        }
        Collections.sort(sortedKeys);

        // Each entry is appended as key then value and ends with a newline, giving one property
        // per line in the CDATA text.
        for (int i = 0; i < sortedKeys.size(); i++) {
            String key = (String) sortedKeys.get(i);
            String value = properties.getProperty(key);
            propertiesString.append(key);
            propertiesString.append("");
            propertiesString.append(value);
            propertiesString.append("\n");
        }

        CDATA propertiesCDATA = new CDATA(propertiesString.toString());
        prefsElement.addContent(propertiesCDATA);
        return prefsElement;
    }

    /**
     * Returns the XML element that describes the running application.
     */
    protected Element buildEnvironmentElement() {
        // Records identifying values of the running Application singleton; the type attribute
        // reuses the typeAttr name that also marks the root element.
        Element environmentElement = new Element(environmentTag);

        Application app = Application.getInstance();
        environmentElement.setAttribute(encodedStrings[0], app.getAppName());
        environmentElement.setAttribute(encodedStrings[4], app.getEdition().getDescription());
        environmentElement.setAttribute(encodedStrings[1], app.getGroup());
        environmentElement.setAttribute(typeAttr, app.getSuffix());
        environmentElement.setAttribute(encodedStrings[3], Integer.toString(app.getLevel()));
        environmentElement.setAttribute(encodedStrings[2], Boolean.toString(app.isEnabled()));

        return environmentElement;
    }

    /**
     * Creates an XML element that contains the log file text.
     */
    protected Element buildLogElement() {
        Element logElement = new Element(logTag);

        // Starts empty so a missing or unreadable log file still yields an empty log element
        // instead of failing the whole report.
        String logFileText = "";

        File logFile = LogManager2.getInstance().getLogFile();

        if (logFile.exists()) {
            try {
                logFileText = FileUtils.readToString(logFile);
            } catch (Exception e1) {
                // ignored, the log text stays empty
            }
        }

        CDATA logCDATA = new CDATA(logFileText);

        logElement.addContent(logCDATA);
        return logElement;
    }

    /**
     * Names and messages used by the methods above are picked by index, so the order of this array
     * must match those indexes.
     */
    private static final String[] encodedStrings = {libCaesar(""), libCaesar(""), libCaesar(""), libCaesar(""), libCaesar(""), libCaesar(""), libCaesar(""), libCaesar(""), libCaesar(""), libCaesar("")};

    /**
     * Used by toXmlReport to log serialization failures.
     */
    private static final Logger logger = DebugLog.getLogger(libCaesar(""));

    /**
     * XORs a one-char input with 0x45 first, then XORs every char with a repeating five-char key;
     * interning makes equal results share one String instance.
     */
    private static String libCaesar(String data) {
        char[] ch = data.toCharArray();
        if (ch.length == 1) ch[0] ^= 0x45;
        for (int i = 0, len = ch.length; i < len; i++)
            ch[i] ^= "}bMlE".charAt(i % 5);
        return new String(ch).intern();
    }
}
