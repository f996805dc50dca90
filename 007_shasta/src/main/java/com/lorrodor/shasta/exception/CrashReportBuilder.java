/*
 * Turns a throwable plus an optional email and description into one XML crash-report string, built
 * with JDOM. toXmlString drives the work: buildRootElement calls each build method in a fixed
 * order, gathers their elements under one root, and the document is then serialized into memory.
 * The build methods read application state from singletons (the application, activation manager,
 * open document, preferences and cache settings) rather than from arguments. Element and attribute
 * names come from static fields and the strings array, all filled by the static initializer before
 * any instance can run.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.activation.ActivationInfo;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.settings.CacheSettings;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.StringDecryptor;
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
 * Построитель файла с краш-рапортом
 *
 */
public final class CrashReportBuilder {

    /**
     * Fifteen decoded names indexed by position and set once by the static initializer; each index
     * is tied to one attribute or log message below, so swapping entries swaps the names used in
     * the report.
     */
    private static final String[] strings;

    // Report building
    // ------------------------------------------------------------------------

    public String toXmlString(
        final Throwable throwable
    ) {
        // Delegates with empty email and description, so the context element carries an empty
        // attribute and an empty detail section.
        return
            toXmlString(
                throwable,
                "",
                ""
            );
    }

    // Builds XML report
    public String toXmlString(
        final Throwable throwable,
        final String email,
        final String description
    ) {
        // Any failure while building or writing is logged and turned into a null return, so
        // callers get null rather than an exception.
        try {
            Element root =
                buildRootElement(
                    throwable,
                    email,
                    description
                );
            // Wrapping the root in a Document makes the outputter write a full XML document,
            // declaration included, naming the chosen encoding.
            Document doc = new Document(root);

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            
            XMLOutputter out = 
                new XMLOutputter(Format.getRawFormat().setIndent(strings[8]).setEncoding(strings[9]));
            out.setFormat(out.getFormat().setTextMode(Format.TextMode.TRIM));
            // TRIM_FULL_WHITE is the text mode in force when output runs: text made only of
            // whitespace is written empty, while other text keeps its spacing.
            out.setFormat(out.getFormat().setTextMode(Format.TextMode.TRIM_FULL_WHITE));
            out.output(
                doc,
                os
            );

            os.close();

            return os.toString();
        } catch (final Exception e) {
            logger.error(strings[7], e);
        }

        return null;
    }

    // Building XML report
    // ------------------------------------------------------------------------

    // Building Tags

    protected static final String rootTag;
    /**
     * Used twice: on the root for strings[0] and on the application-info element for the build
     * value.
     */
    protected static final String idAttr;
    protected static final String timestampAttr;
    protected static final String appInfoTag;
    protected static final String contextTag;
    protected static final String contextDetailTag;
    protected static final String systemPropertiesTag;
    protected static final String licenseTag;
    protected static final String exceptionTag;
    protected static final String messageTag;
    protected static final String stackTraceTag;
    protected static final String causeTag;
    protected static final String fileTag;
    protected static final String logFileTag;

    // Gets the element containing crash report
    protected Element buildRootElement(
        final Throwable throwable,
        final String email,
        final String description
    ) {
        Element root = new Element(rootTag);

        // The timestamp is the moment the report is built, formatted by XmlUtils, not the time the
        // throwable was created.
        root.setAttribute(
            timestampAttr,
            XmlUtils.dateToString(
                new Date()
            )
        );
        root.setAttribute(
            idAttr,
            strings[0]
        );

        // Children are added in a fixed order, which is their order in the output: context,
        // application info, license, exception, open file, system properties, preferences, log.
        root.addContent(
            buildContextElement(
                email,
                description
            )
        );
        root.addContent(
            buildAppInfoElement()
        );
        root.addContent(
            buildLicenseElement()
        );
        root.addContent(
            buildExceptionElement(
                throwable
            )
        );
        root.addContent(
            buildFileElement()
        );
        root.addContent(
            buildSystemPropertiesElement()
        );
        // A clone is added because a JDOM element can have only one parent; the copy also leaves
        // the live preferences tree unchanged.
        root.addContent(
            (Element) XmlPreferences.getInstance().getRootElement().clone()
        );
        root.addContent(
            buildLogElement()
        );

        return root;
    }

    // Gets the element containing information on current error report context
    protected Element buildContextElement(
        final String email,
        final String description
    ) {
        // The email goes into an attribute and the free-form description into a CDATA section
        // inside a child, so line breaks and markup characters in the description need no
        // escaping.
        Element context = new Element(contextTag);
        context.setAttribute(
            strings[1],
            email
        );

        Element detail = new Element(contextDetailTag);
        context.addContent(detail);
        detail.addContent(
            new CDATA(description)
        );

        return context;
    }

    // Gets the element containing information on exception (and nested causes)
    protected Element buildExceptionElement(
        final Throwable throwable
    ) {
        Element exception = new Element(exceptionTag);

        // throwable must not be null: toString on null throws here, and toXmlString then logs and
        // returns null. The message element is left out when this text counts as empty.
        String exceptionMessage = throwable.toString();
        if (!StringUtils2.isEmpty(exceptionMessage)) {
            Element exceptionMessageElement = new Element(messageTag);
            exceptionMessageElement.addContent(new CDATA(exceptionMessage));
            exception.addContent(exceptionMessageElement);
        }

        StringWriter stackTraceWriter = new StringWriter();
        PrintWriter stackTracePrintWriter = new PrintWriter(stackTraceWriter);

        // A leading newline starts the trace on its own line inside the CDATA section.
        stackTracePrintWriter.println();
        // The standard printStackTrace already prints the Caused by chain, so each cause's trace
        // appears both in this text and again in the nested cause element below.
        throwable.printStackTrace(stackTracePrintWriter);
        stackTracePrintWriter.close();

        Element stackTrace = new Element(stackTraceTag);
        stackTrace.addContent(new CDATA(stackTraceWriter.toString()));

        exception.addContent(stackTrace);

        // Recursion follows getCause one level per cause: for A caused by B caused by C the result
        // nests exception A, cause, exception B, cause, exception C.
        if (throwable.getCause() != null) {
            Element causedBy = new Element(causeTag);
            causedBy.addContent(buildExceptionElement(throwable.getCause()));

            exception.addContent(causedBy);
        }

        return exception;
    }

    // Gets the element containing information on the currently opened file
    protected Element buildFileElement() {
        // The element is always returned; its attributes are set only when a document is open and
        // has a file, otherwise it stays empty.
        Element element = new Element(fileTag);

        DocumentItem doc = AppController.getInstance().getDocument();

        if (doc != null) {
            File file = doc.getFile();

            if (file != null) {
                element.setAttribute(
                    strings[3],
                    file.getName()
                );
                element.setAttribute(
                    strings[2],
                    file.getParentFile().getAbsolutePath()
                );
                element.setAttribute(
                    strings[4],
                    FileUtils.getFormattedSize(file)
                );
            }
        }

        return element;
    }

    // Returns the String of system properties and Java environment variables
    protected Element buildSystemPropertiesElement() {
        Element element = new Element(systemPropertiesTag);

        Properties properties = System.getProperties();
        // Sort list alphabetically
        StringBuffer sb = new StringBuffer();
        // Keys are copied and sorted in natural order so the listing is stable between reports;
        // the String cast and the sort both need every key to be a String, and a non-String key
        // throws, which toXmlString logs before returning null.
        Vector sortedKeys = new Vector(properties.size());
        for (Enumeration<Object> e = properties.keys(); e.hasMoreElements();) {
            sortedKeys.add(e.nextElement());
        }
        Collections.sort(sortedKeys);
        for (int i = 0; i < sortedKeys.size(); i++) {
            String key = (String) sortedKeys.get(i);
            String value = properties.getProperty(key);
            // Each property becomes one newline-terminated line holding its key followed by its
            // value.
            sb.append(key).append("").append(value)
                    .append("\n");
        }

        // Written as one CDATA block so values containing markup characters need no escaping.
        element.addContent(new CDATA(sb.toString()));

        return element;
    }

    // Gets the element containing the application information
    protected Element buildAppInfoElement() {
        Element applicationInfo = new Element(appInfoTag);
        BaseApplication app = BaseApplication.getInstance();

        // These attributes mirror the metadata that ExceptionReporter.sendReport also sends as
        // call parameters; level is written as a decimal string and debug as true or false.
        applicationInfo.setAttribute(strings[12], app.getAppId());
        applicationInfo.setAttribute(strings[13], app.getMode().getName());
        applicationInfo.setAttribute(strings[11], app.getDisplayName());
        applicationInfo.setAttribute(idAttr, app.getBuild());
        applicationInfo
                .setAttribute(strings[14], Integer.toString(app.getLevel()));
        applicationInfo.setAttribute(strings[10], Boolean.toString(app
                .isDebug()));

        return applicationInfo;
    }

    // Gets the element containing the license information
    protected Element buildLicenseElement() {
        Element license = new Element(licenseTag);

        String activationKey = "";

        // The activation key stays empty unless the manager reports activation and also returns
        // non-null activation info.
        if (ActivationManager.getInstance().isActivated()) {
            ActivationInfo info =
                ActivationManager
                    .getInstance()
                        .getActivation();

            if (info != null) {
                activationKey =
                    StringDecryptor
                        .decrypt(info.getKey());
            }
        }

        // The machine id is decrypted and added whether or not the product is activated.
        String hardwareId =
            StringDecryptor
                .decrypt(
                    ActivationManager
                        .getInstance()
                            .getMachineId()
                );

        license.setAttribute(
            strings[5],
            activationKey
        );
        license.setAttribute(
            strings[6],
            hardwareId
        );

        return license;
    }

    // Gets the element containing the application log file
    protected Element buildLogElement() {
        Element logInfo = new Element(logFileTag);

        String fileContent = "";

        // getLogFile must return a non-null File, since exists is called on it directly.
        File file =
            CacheSettings
                .getInstance()
                    .getLogFile();

        if (file.exists()) {
            // A read failure leaves the content empty so the rest of the report is still produced;
            // a missing file gives the same empty CDATA.
            try {
                fileContent =
                FileUtils.readToString(file);
            } catch (final Exception e) {
                // do nothing
            }
        }

        logInfo.addContent(new CDATA(fileContent));

        return logInfo;
    }

    /**
     * Assigned last in the static initializer; toXmlString logs through it only when building
     * fails.
     */
    private static final Logger logger;

    // String constants are stored obfuscated and decoded on class load
    static {
        // Every static final field is assigned exactly once here, and strings is published only
        // after all fifteen slots are filled.
        String[] decoded = new String[15];
        licenseTag = decode(unmask(""));
        appInfoTag = decode(unmask(""));
        exceptionTag = decode(unmask(""));
        contextDetailTag = decode(unmask(""));
        logFileTag = decode(unmask(""));
        idAttr = decode(unmask(""));
        contextTag = decode(unmask(""));
        rootTag = decode(unmask(""));
        systemPropertiesTag = decode(unmask(""));
        timestampAttr = decode(unmask(""));
        fileTag = decode(unmask(""));
        causeTag = decode(unmask(""));
        messageTag = decode(unmask(""));
        stackTraceTag = decode(unmask(""));
        decoded[0] = decode(unmask(""));
        decoded[1] = decode(unmask(""));
        decoded[2] = decode(unmask(""));
        decoded[3] = decode(unmask(""));
        decoded[4] = decode(unmask(""));
        decoded[5] = decode(unmask(""));
        decoded[6] = decode(unmask(""));
        decoded[7] = decode(unmask(""));
        decoded[8] = decode(unmask(""));
        decoded[9] = decode(unmask(""));
        decoded[10] = decode(unmask(""));
        decoded[11] = decode(unmask(""));
        decoded[12] = decode(unmask(""));
        decoded[13] = decode(unmask(""));
        decoded[14] = decode(unmask(""));
        strings = decoded;
        logger = LoggerFactory.getLogger(decode(unmask("")));
    }

    /**
     * Only a one-character input is changed, by XOR with 0x58; empty or longer input passes
     * through as its char array. Combined with decode's first key 127, a single character is XORed
     * with 0x27 in total.
     */
    private static char[] unmask(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x58;
        }
        return cs;
    }

    /**
     * XORs each character in place with a key picked by its position modulo 5 from 127, 101, 102,
     * 7, 88; position 7 gives 7 % 5 = 2 and key 102. The result is interned so equal results share
     * one instance.
     */
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 88;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
