/*
 * Builds an XML problem report for a throwable with JDOM. buildReport makes a root element with
 * timestamp and type attributes and adds sections in a fixed order: context, application settings,
 * the exception chain, the open document's file, sorted system properties, a copy of the
 * preference tree and the log file text. toXmlWithContext turns that tree into a string. Tag and
 * attribute names are static constants assigned in the static block at the end of the class, which
 * runs at class initialization before any method can be called. Subclasses can override the
 * protected build methods to change a section.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.logview.LogManager2;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.StringUtils2;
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
import org.jdom.output.XMLOutputter;

/**
 * Построитель отчёта о проблеме в формате XML по исключению
 *
 */
public class ReportBuilder {

    /**
     * Protected so subclasses that override build methods can reuse the same names; each is
     * assigned exactly once in the static block.
     */
    protected static final String rootTag;
    protected static final String typeAttribute;
    protected static final String contextTag;
    protected static final String contextBodyTag;
    protected static final String exceptionTag;
    protected static final String exceptionMessageTag;
    protected static final String stackTraceTag;
    protected static final String logFileTag;
    protected static final String propertiesTag;
    protected static final String applicationTag;
    protected static final String causeTag;
    protected static final String logContentTag;
    protected static final String timestampAttribute;

    private static final String nameAttribute;
    private static final String versionAttribute;
    private static final String levelAttribute;
    private static final String debugAttribute;
    private static final String titlePrefixAttribute;
    private static final String contextAttribute;
    private static final String logFileNameAttribute;
    private static final String logFileFolderAttribute;
    private static final String logFileSizeAttribute;

    private static final Logger log;

    /**
     * Строит XML по произошедшему исключению, без контекста
     *
     * @param cause            причина
     * @return XML в строке
     */
    public String toXml(final Throwable cause) {
        // Passes empty category and description, so the context section is still written, with
        // empty values.
        return toXmlWithContext(cause, "", "");
    }

    /**
     * Строит XML по произошедшему исключению, с расширенным контекстом
     *
     * @param cause            причина
     * @param errorCategory    категория ошибки
     * @param errorDescription описание ошибки
     * @return XML в строке
     */
    public String toXmlWithContext(final Throwable cause, String errorCategory, String errorDescription) {
        // Any exception while building or writing the tree is logged, and the method returns null
        // instead of throwing.
        try {
            Element rootElement = buildReport(cause, errorCategory, errorDescription);

            Document doc = new Document(rootElement);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JDOM outputter built from an indent string, a flag that turns new lines on, and an
            // encoding name. The two trim settings trim text and drop text that is only
            // whitespace.
            XMLOutputter out = new XMLOutputter(decode(""), true, decode(""));
            out.setTextTrim(true);
            out.setTrimAllWhite(true);
            out.output(doc, stream);
            stream.close();
            // The bytes are turned back into a String with the platform's default charset.
            return stream.toString();
        } catch (Exception e) {
            log.error(decode(""), e);
            return null;
        }
    }

    protected Element buildReport(Throwable cause, String errorCategory, String errorDescription) {
        Element root = new Element(rootTag);

        root.setAttribute(timestampAttribute, XmlUtils.dateToString(new Date()));
        root.setAttribute(typeAttribute, decode(""));

        root.addContent(buildContext(errorCategory, errorDescription));
        root.addContent(buildApplicationInfo());
        root.addContent(buildException(cause));
        root.addContent(buildLogFileInfo());
        root.addContent(buildProperties());
        // A JDOM element can have only one parent, so the preference root is cloned; adding the
        // live element would clash with its place in the preference store.
        root.addContent((Element) PreferenceStore.getInstance().getRootElement().clone());

        root.addContent(buildLogContent());

        return root;
    }

    /**
     * The category goes into an attribute, and the description is wrapped in CDATA so markup
     * characters in it are kept as they are.
     */
    protected Element buildContext(String errorCategory, String errorDescription) {
        Element e = new Element(contextTag);

        e.setAttribute(contextAttribute, errorCategory);

        Element ctx = new Element(contextBodyTag);
        e.addContent(ctx);
        ctx.addContent(new CDATA(errorDescription));

        return e;
    }

    protected Element buildException(Throwable cause) {
        Element e = new Element(exceptionTag);

        // toString gives the class name plus any message, so the message element is left out only
        // when that text is empty or null.
        String message = cause.toString();
        if (!StringUtils2.isEmptyOrNull(message)) {
            Element msg = new Element(exceptionMessageTag);
            msg.addContent(new CDATA(message));
            e.addContent(msg);
        }

        // добываем стек трейс
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The leading newline makes the trace start on its own line inside the CDATA block.
        pw.println();
        cause.printStackTrace(pw);
        pw.close();

        Element stack = new Element(stackTraceTag);
        stack.addContent(new CDATA(sw.toString()));
        e.addContent(stack);

        // Recurses down the cause chain, nesting each level in a cause element. For a chain A→B→C
        // this gives exception(A) > cause > exception(B) > cause > exception(C), and it stops at
        // the first throwable whose getCause is null.
        if (cause.getCause() != null) {
            Element cause2 = new Element(causeTag);
            cause2.addContent(buildException(cause.getCause()));
            e.addContent(cause2);
        }

        return e;
    }

    protected Element buildLogFileInfo() {
        Element e = new Element(logFileTag);
        // With no open document, or a document without a file, the element is written with no
        // attributes.
        DocumentNode document = DocumentManager.getInstance().getDocument();
        if (document != null) {
            File file = document.getFile();
            if (file != null) {
                e.setAttribute(logFileNameAttribute, file.getName());
                e.setAttribute(logFileFolderAttribute, file.getParentFile().getAbsolutePath());
                e.setAttribute(logFileSizeAttribute, FileUtils.formatFileSize(file));
            }
        }
        return e;
    }

    protected Element buildProperties() {
        Element e = new Element(propertiesTag);
        Properties props = System.getProperties();
        StringBuffer su = new StringBuffer();

        // Keys are copied and sorted so properties appear in a stable alphabetical order, one key
        // and value per line.
        Vector keys = new Vector(props.size());
        for (Enumeration iter = props.keys(); iter.hasMoreElements(); ) {
            Object key = iter.nextElement();
            keys.add(key);
        }
        Collections.sort(keys);

        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            String value = props.getProperty(key);
            su.append(key).append("");
            su.append(value);
            su.append("\n");
        }

        e.addContent(new CDATA(su.toString()));
        return e;
    }

    /**
     * Sends the same settings that sendReport passes as SOAP parameters. typeAttribute, also used
     * on the root, holds the title suffix here.
     */
    protected Element buildApplicationInfo() {
        Element e = new Element(applicationTag);

        AppConfig config = AppConfig.getInstance();

        e.setAttribute(nameAttribute, config.getName3());
        e.setAttribute(versionAttribute, config.getProduct().getName());
        e.setAttribute(titlePrefixAttribute, config.getTitlePrefix());
        e.setAttribute(typeAttribute, config.getTitleSuffix());
        e.setAttribute(levelAttribute, Integer.toString(config.getLevel()));
        e.setAttribute(debugAttribute, Boolean.toString(config.isDebug()));

        return e;
    }

    /**
     * If the log file is missing or cannot be read, the section holds empty CDATA; read errors are
     * ignored so the rest of the report is still built.
     */
    protected Element buildLogContent() {
        Element e = new Element(logContentTag);

        String content = "";

        // пытаемся получить содержимое файла отчётов
        File logFile = LogManager2.getInstance().getLogFile();
        if(logFile.exists()) {
            try {
                content = FileUtils.readAllLines(logFile);
            } catch (Exception e1) {
                // тихо умерли
            }
        }

        e.addContent(new CDATA(content));

        return e;
    }

    /**
     * Same scheme as in ExceptionReporter, with keys 96, 27, 91, 30 and 108 by index mod 5 (index
     * 3 uses 30), and an extra XOR with 108 for one-character input.
     */
    private static String decode(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 108;
        }
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] = (char) (c[i] ^ ((i % 5 == 0) ? 96 : (((i % 5 == 1) ? 27 : (((i % 5 == 2) ? 91 : (((i % 5 == 3) ? 30 : 108))))))));
        }
        return (new String(c)).intern();
    }

    static {
        // Runs once at class initialization and assigns every final name above before toXml or any
        // build method can run.
        contextTag = decode("");
        exceptionMessageTag = decode("");
        propertiesTag = decode("");
        applicationTag = decode("");
        timestampAttribute = decode("");
        logContentTag = decode("");
        logFileTag = decode("");
        typeAttribute = decode("");
        exceptionTag = decode("");
        stackTraceTag = decode("");
        contextBodyTag = decode("");
        rootTag = decode("");
        causeTag = decode("");

        nameAttribute = decode("");
        versionAttribute = decode("");
        debugAttribute = decode("");
        titlePrefixAttribute = decode("");
        levelAttribute = decode("");
        logFileNameAttribute = decode("");
        logFileSizeAttribute = decode("");
        logFileFolderAttribute = decode("");
        contextAttribute = decode("");

        log = LogHelper.getLogger(decode(""));
    }

}
