/*
 * Turns one Throwable into a single XML report string. createRootElement calls each create method
 * in a fixed order, so the report holds these sections in that order: the user's email and
 * description, application info, the exception chain with stack traces, the open document's file,
 * sorted JVM system properties, a copy of the preference settings, and the log file text.
 * buildReport then serialises the tree with JDOM's XMLOutputter into a byte buffer and turns it
 * into a String. All element and attribute names are static strings built once at class load by
 * decodeString. An Exception raised while building or writing is logged, and the caller gets null.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.console.LogManager2;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogUtil;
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
import org.jdom.output.XMLOutputter;

/**
 * Builds an XML-formatted error report of a given Throwable.
 */
public class ErrorReportBuilder
{
    /**
     * Element and attribute names shared by the create methods; they are protected so subclasses
     * that override a create method can emit the same names.
     */
    protected static final String stackTraceTag = decodeString(toXorChars(""));
    protected static final String logTag = decodeString(toXorChars(""));
    protected static final String descriptionTextTag = decodeString(toXorChars(""));
    protected static final String timeAttribute = decodeString(toXorChars(""));
    protected static final String versionAttribute = decodeString(toXorChars(""));
    protected static final String descriptionTag = decodeString(toXorChars(""));
    protected static final String fileTag = decodeString(toXorChars(""));
    protected static final String appInfoTag = decodeString(toXorChars(""));
    protected static final String reportTag = decodeString(toXorChars(""));
    protected static final String causeTag = decodeString(toXorChars(""));
    protected static final String exceptionTag = decodeString(toXorChars(""));
    protected static final String messageTag = decodeString(toXorChars(""));
    protected static final String propertiesTag = decodeString(toXorChars(""));


    /**
     * Further names, picked by index at each call site, so reordering or inserting entries changes
     * which name every later index yields.
     */
    private final static String[] strings =
    {
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };


    private static final Logger logger = LogUtil.getLogger( decodeString(toXorChars("")) );


    /**
     * Passes empty email and description, so the description section is still written, with an
     * empty attribute and empty text.
     */
    public String buildReport(Throwable t)
    {
        return buildReport(t, "", "");
    }


    public String buildReport(Throwable t, String email, String description)
    {
        String result;

        try
        {
            Element rootElement = createRootElement(t, email, description);
            Document doc = new Document(rootElement);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The three arguments are the indent, the newline flag and the encoding name; with
            // trimming on, surrounding whitespace is stripped from text and whitespace-only text
            // is dropped.
            XMLOutputter putter = new XMLOutputter(strings[8], true, strings[9]);
            putter.setTextTrim(true);
            putter.setTrimAllWhite(true);
            putter.output(doc, os);
            os.close();
            result = os.toString();
        }
        catch( Exception ex )
        {
            // Callers receive null rather than a partial report and must check for it.
            logger.error(strings[10], ex);
            result = null;
        }

        return result;
    }


    protected Element createRootElement(Throwable t, String email, String description)
    {
        Element exceptionReport = new Element(reportTag);
        // The timestamp is taken when the report is built, not when the Throwable was thrown.
        exceptionReport.setAttribute(timeAttribute, XmlValueConverter.dateToString( new Date() ) );
        // On the root this attribute holds the fixed strings[12]; the same attribute name in the
        // application info element holds the application's suffix instead.
        exceptionReport.setAttribute(versionAttribute, strings[12]);

        exceptionReport.addContent(createDescriptionElement(email, description) );
        exceptionReport.addContent(createAppInfoElement() );
        exceptionReport.addContent(createErrorElement(t) );
        exceptionReport.addContent(createFileElement() );
        exceptionReport.addContent(createPropertiesElement() );
        // JDOM rejects adding an element that already has a parent, so the store's settings
        // element is cloned rather than moved into the report.
        exceptionReport.addContent( (Element) PreferenceStore.getInstance().getSettingsElement().clone() );
        exceptionReport.addContent(createLogElement() );

        return exceptionReport;
    }


    protected Element createDescriptionElement(String email, String description)
    {
        Element descriptionElement = new Element(descriptionTag);

        // The email goes into an attribute, while the free text goes into CDATA so characters such
        // as < and & need no escaping.
        descriptionElement.setAttribute(strings[11], email);
        Element descriptionTextElement = new Element(descriptionTextTag);
        descriptionElement.addContent(descriptionTextElement);
        descriptionTextElement.addContent(new CDATA(description) );

        return descriptionElement;
    }


    /**
     * Recursively adds all information on the given Throwable to a new
     * sub-element and returns it.
     */
    protected Element createErrorElement(Throwable t)
    {
        String msg;
        Element msgElement;
        Element stackTraceElement;
        Element causeElement = null;
        Throwable nested;
        StringWriter trace = new StringWriter();
        PrintWriter pw = new PrintWriter(trace);

        Element exceptionElement = new Element(exceptionTag);
        
        // Throwable.toString starts with the class name, so the message element is left out only
        // if a subclass overrides toString to return an empty value.
        msg = t.toString();

        if( !StringUtils2.isEmpty(msg))
        {
            msgElement = new Element(messageTag);
            msgElement.addContent(new CDATA(msg) );
            exceptionElement.addContent(msgElement);
        }

        // The leading newline puts the first trace line on its own line inside the CDATA block.
        pw.println();
        t.printStackTrace(pw);
        pw.close();
        stackTraceElement = new Element(stackTraceTag);
        stackTraceElement.addContent(new CDATA(trace.toString()) );
        exceptionElement.addContent(stackTraceElement);

        // Each cause is nested one level deeper: A caused by B caused by C gives exception(A)
        // containing cause/exception(B), which contains cause/exception(C). The printed trace of A
        // already lists its causes, so their frames appear both in A's trace and in the nested
        // elements.
        if( t.getCause() != null)
        {
            causeElement = new Element(causeTag);
            nested = t.getCause();
            causeElement.addContent( createErrorElement(nested) );
            exceptionElement.addContent( causeElement );
        }

        return exceptionElement;
    }


    protected Element createFileElement()
    {
        // The file element is always present; its name, parent-directory and size attributes are
        // added only when a document is open and has a file.
        Element fileElement = new Element(fileTag);
        Document2 doc = DocumentManager.getInstance().getDocument();
        if( doc != null )
        {
            File file = doc.getFile();
            if( file != null )
            {
                fileElement.setAttribute(strings[1], file.getName());
                fileElement.setAttribute(strings[2], file.getParentFile().getAbsolutePath() );
                fileElement.setAttribute(strings[0], FileUtils.getReadableSize(file));
            }
        }

        return fileElement;
    }


    protected Element createPropertiesElement()
    {
        Element propertiesElement = new Element(propertiesTag);
        Properties properties = System.getProperties();
        StringBuffer sbProp = new StringBuffer();

        // The keys are copied into a Vector so they can be sorted by natural order, which makes
        // the properties appear alphabetically.
        Vector keys = new Vector(properties.size());
        for (Enumeration<Object> keyEnum = properties.keys(); keyEnum.hasMoreElements(); ) {
            keys.add(keyEnum.nextElement());
        }

        Collections.sort(keys);

        for( int i=0; i<keys.size(); i++)
        {
            String propName = (String) keys.get(i);
            String propValue = properties.getProperty(propName);

            // Each property becomes one line: the name, a fixed separator, the value and a
            // newline.
            sbProp.append(propName);
            sbProp.append("");
            sbProp.append(propValue);
            sbProp.append("\n");
        }
        
        propertiesElement.addContent(new CDATA(sbProp.toString()) );

        return propertiesElement;
    }


    protected Element createAppInfoElement()
    {
        Element infoElement = new Element(appInfoTag);
        Application app = Application.getInstance();

        infoElement.setAttribute(strings[4], app.getAppName());
        infoElement.setAttribute(strings[5], app.getEdition().getCode());
        infoElement.setAttribute(strings[6], app.getGroup());
        // Here the version attribute carries the application's suffix, not the report format value
        // set on the root.
        infoElement.setAttribute(versionAttribute, app.getSuffix() );
        infoElement.setAttribute(strings[3], Integer.toString(app.getMode()));
        infoElement.setAttribute(strings[7], Boolean.toString(app.isEnabled()));

        return infoElement;
    }


    protected Element createLogElement()
    {
        Element logElem = new Element(logTag);

        String logContent = "";

        File logFile = LogManager2.getInstance().getLogFile();

        // A missing log file, or one whose read fails, leaves the log element with empty CDATA
        // instead of aborting the report.
        if( logFile.exists() )
        {
            try
            {
                logContent = FileUtils.readFileAsString(logFile);
            }
            catch( Exception ex )
            {
                // empty log file, if we couldn't read it
            }
        }

        logElem.addContent( new CDATA(logContent) );

        return logElem;
    }


    /**
     * XORs each char in place with one of five fixed values, chosen by its position mod 5; for
     * example, position 7 gives 7 % 5 = 2, which selects 122. The result is interned, so equal
     * names share one String instance.
     */
    private static String decodeString(char[] data)
    {
        String result;
        int moveBits;

        for( int t=0; t<data.length; t++ )
        {
            switch( t%5 )
            {
                case 0:  moveBits = 53; break;
                case 1:  moveBits = 99; break;
                case 2:  moveBits = 122; break;
                case 3:  moveBits = 59; break;
                default: moveBits = 58; break;
            }

            data[t] ^= moveBits;
        }

        result = new String(data);
        return result.intern();
    }


    /**
     * Only a one-char array is changed, by XOR with 0x3A; decodeString then XORs the same char
     * again with its position-0 value, 53. Empty and longer arrays pass through unchanged.
     */
    private static char[] toXorChars(String s)
    {
        char[] data = s.toCharArray();
        if( data.length == 1 )
        {
            data[0]^=0x3A;
        }
        return data;
    }
}
