package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.activation.ActivationKey;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.XmlContext;
import com.lorrodor.shasta.logging.LogFileLocator;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.HashUtils;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlAttributes;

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
import org.jdom.output.XMLOutputter;

/**
 * A stateless object used by the ErrorReporter object to convert an exception into an XML data format.
 */
public final class ErrorReportBuilder
{
    /**
     * The name of the root element of the report XML document.
     */
    protected static final String rootElementName;

    /**
     * The name of an attribute set on the report element and on the application element.
     */
    protected static final String attributeName;

    /**
     * The name of the element holding the user's contact and comment.
     */
    protected static final String sectionElementName;

    /**
     * The name of the element holding the user's comment.
     */
    protected static final String contentElementName;

    /**
     * The name of the exception element in the report XML document.
     */
    protected static final String exceptionElementName;

    /**
     * The name of the exception message element in the report XML document.
     */
    protected static final String messageElementName;

    /**
     * The name of the stack trace element in the report XML document.
     */
    protected static final String stackTraceElementName;

    /**
     * The name of the current file element in the report XML document.
     */
    protected static final String fileElementName;

    /**
     * The name of the system properties element in the report XML document.
     */
    protected static final String propertiesElementName;

    /**
     * The name of the application element in the report XML document.
     */
    protected static final String appElementName;

    /**
     * The name of the activation element in the report XML document.
     */
    protected static final String activationElementName;

    /**
     * The name of the log element in the report XML document.
     */
    protected static final String logElementName;

    /**
     * The name of the timestamp attribute of the report element.
     */
    protected static final String timestampAttributeName;

    /**
     * The name of the cause element inside an exception element of the report XML document.
     */
    protected static final String causeElementName;

    private static final Logger logger;

    private static final String[] stringTable_;

    static
    {
        final String[] stringTable = new String[15];
        stackTraceElementName = decode(toChars(""));
        contentElementName = decode(toChars(""));
        messageElementName = decode(toChars(""));
        fileElementName = decode(toChars(""));
        sectionElementName = decode(toChars(""));
        propertiesElementName = decode(toChars(""));
        attributeName = decode(toChars(""));
        rootElementName = decode(toChars(""));
        appElementName = decode(toChars(""));
        exceptionElementName = decode(toChars(""));
        logElementName = decode(toChars(""));
        activationElementName = decode(toChars(""));
        causeElementName = decode(toChars(""));
        timestampAttributeName = decode(toChars(""));
        stringTable[0] = decode(toChars(""));
        stringTable[1] = decode(toChars(""));
        stringTable[2] = decode(toChars(""));
        stringTable[3] = decode(toChars(""));
        stringTable[4] = decode(toChars(""));
        stringTable[5] = decode(toChars(""));
        stringTable[6] = decode(toChars(""));
        stringTable[7] = decode(toChars(""));
        stringTable[8] = decode(toChars(""));
        stringTable[9] = decode(toChars(""));
        stringTable[10] = decode(toChars(""));
        stringTable[11] = decode(toChars(""));
        stringTable[12] = decode(toChars(""));
        stringTable[13] = decode(toChars(""));
        stringTable[14] = decode(toChars(""));
        //---------------------------------------------------------------------------------
        stringTable_ = stringTable;
        logger = LogFactory.getLogger(decode(toChars("")));
    }

    public ErrorReportBuilder()
    {
    }

    /**
     * Converts an exception report document into a string, which can be submitted to the XML web service.
     * 
     * @param t
     *            The Throwable to use to build the report.
     * @return The report XML as a string; null if an error occurred while building the report.
     */
    public String buildReport(final Throwable t)
    {
        return toXmlString(t, "", "");
    }

    /**
     * Builds the report and converts it to an XML string.
     * 
     * @param t
     *            A Throwable.
     * @param userContact
     *            The user's contact string (can be <code>null</code>).
     * @param userComment
     *            The user's comment string (can be <code>null</code>).
     * @return The report XML as a string; null if an error occurred while building the report.
     */
    public String toXmlString(final Throwable t, final String userContact, final String userComment)
    {
        try
        {
            final Element root = buildRoot(t, userContact, userComment);
            final Document doc = new Document(root);
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            final XMLOutputter out = new XMLOutputter(stringTable_[13], true, stringTable_[14]);
            out.setTextTrim(true);
            out.setTrimAllWhite(true);
            out.output(doc, os);
            os.close();
            return os.toString();
        }
        catch (Exception e)
        {
            logger.error(stringTable_[12], e);
        }
        return null;
    }

    /**
     * Builds a new JDOM element for the report.
     * 
     * @param t
     *            The Throwable to use to build the report.
     * @return The new JDOM element.
     */
    protected Element buildRoot(final Throwable t, final String userContact, final String userComment)
    {
        final Element root = new Element(rootElementName);
        root.setAttribute(timestampAttributeName, XmlAttributes.formatDate(new Date()));
        root.setAttribute(attributeName, stringTable_[0]);
        root.addContent(buildSectionElement(userContact, userComment));
        root.addContent(buildAppElement());
        root.addContent(buildActivationElement());
        root.addContent(buildExceptionElement(t));
        root.addContent(buildFileElement());
        root.addContent(buildSystemPropertiesElement());
        root.addContent((Element) (PreferenceStore.getInstance().getRootElement().clone()));
        root.addContent(buildLogElement());
        return root;
    }

    /**
     * Builds a new JDOM element for the user's contact and comment.
     * 
     * @return The new JDOM element.
     */
    protected Element buildSectionElement(final String userContact, final String userComment)
    {
        final Element section = new Element(sectionElementName);
        section.setAttribute(stringTable_[8], userContact != null ? userContact : "");
        final Element contact = new Element(contentElementName);
        section.addContent(contact);
        contact.addContent(new CDATA(userComment));
        return section;
    }

    /**
     * Builds a new JDOM element for the exception.
     * 
     * @param t
     *            The Throwable to use to build the report.
     * @return The new JDOM element.
     */
    protected Element buildExceptionElement(final Throwable t)
    {
        final Element exceptionElement = new Element(exceptionElementName);
        final String message = t.toString();
        if (!StringUtils2.isBlank(message))
        {
            final Element messageElement = new Element(messageElementName);
            messageElement.addContent(new CDATA(message));
            exceptionElement.addContent(messageElement);
        }
        // Print the stack trace using a string writer so that we can store it in the report.
        final StringWriter stringWriter = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stringWriter);
        printWriter.println();
        t.printStackTrace(printWriter);
        printWriter.close();
        final Element stackElement = new Element(stackTraceElementName);
        stackElement.addContent(new CDATA(stringWriter.toString()));
        exceptionElement.addContent(stackElement);
        if (t.getCause() != null)
        {
            final Element causeElement = new Element(causeElementName);
            causeElement.addContent(buildExceptionElement(t.getCause()));
            exceptionElement.addContent(causeElement);
        }
        return exceptionElement;
    }

    /**
     * Builds a new JDOM element for the current file description.
     * 
     * @return The new JDOM element.
     */
    protected Element buildFileElement()
    {
        final Element file = new Element(fileElementName);
        final XmlContext currentDocument = DocumentManager.getInstance().getCurrentDocument();
        if (currentDocument != null)
        {
            final File f = currentDocument.getFile();
            if (f != null)
            {
                file.setAttribute(stringTable_[11], f.getName());
                file.setAttribute(stringTable_[10], f.getParentFile().getAbsolutePath());
                file.setAttribute(stringTable_[9], FileUtils.formatFileSize(f));
            }
        }
        return file;
    }

    /**
     * Builds a new JDOM element for the system properties.
     * 
     * @return The new JDOM element.
     */
    protected Element buildSystemPropertiesElement()
    {
        final Element properties = new Element(propertiesElementName);
        final Properties props = System.getProperties();
        final StringBuffer buffer = new StringBuffer();
        // Order the properties.
        Vector v = new Vector(props.size());
        for (final Enumeration e = props.keys(); e.hasMoreElements();)
        {
            v.add(e.nextElement());
        }
        Collections.sort(v);
        String propertyKey;
        String propertyValue;
        for (int i = 0; i < v.size(); i++)
        {
            propertyKey = (String) (v.get(i));
            propertyValue = props.getProperty(propertyKey);
            buffer.append(propertyKey);
            buffer.append("");
            buffer.append(propertyValue);
            buffer.append("\n");
        }
        properties.addContent(new CDATA(buffer.toString()));
        return properties;
    }

    /**
     * Builds a new JDOM element for the application info.
     * 
     * @return The new JDOM element.
     */
    protected Element buildAppElement()
    {
        final Element element = new Element(appElementName);
        final BaseApplication app = BaseApplication.getInstance();
        element.setAttribute(stringTable_[3], app.getName2());
        element.setAttribute(stringTable_[5], app.getMode().getName());
        element.setAttribute(stringTable_[6], app.getDisplayName3());
        element.setAttribute(attributeName, app.getVersion());
        element.setAttribute(stringTable_[4], Integer.toString(app.getLevel()));
        element.setAttribute(stringTable_[7], Boolean.toString(app.isEnabled()));
        return element;
    }

    /**
     * Builds a new JDOM element for the activation info.
     * 
     * @return The new JDOM element.
     */
    protected Element buildActivationElement()
    {
        final Element element = new Element(activationElementName);
        String activationKey = "";
        if (ActivationManager.getInstance().isActivated())
        {
            ActivationKey key = ActivationManager.getInstance().getActivation();
            if (key != null)
            {
                activationKey = HashUtils.toHexString(key.getKey());
            }
        }
        String machineId = HashUtils.toHexString(ActivationManager.getInstance().getMachineId());
        element.setAttribute(stringTable_[2], activationKey);
        element.setAttribute(stringTable_[1], machineId);
        return element;
    }

    /**
     * Builds a new JDOM element for the log.
     * 
     * @return The new JDOM element.
     */
    protected Element buildLogElement()
    {
        final Element element = new Element(logElementName);
        String logContents = "";
        File logFile = LogFileLocator.getInstance().getLogFile();
        if (logFile.exists())
        {
            try
            {
                logContents = FileUtils.readFileAsString(logFile);
            }
            catch (Exception e)
            {
            }
        }
        element.addContent(new CDATA(logContents));
        return element;
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

} // end ErrorReportBuilder
