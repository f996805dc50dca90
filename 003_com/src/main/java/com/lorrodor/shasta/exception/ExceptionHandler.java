/*
 * Central point for application errors. reportError logs and prints the throwable, then hands it
 * to an ErrorDialogTask on the Swing event thread, which builds the report through getReporter and
 * shows the dialog. sendReport instead builds the same report with request details and posts it,
 * along with version and build data, in a SOAP call. Both paths use the one ErrorReportBuilder
 * held by the eagerly created singleton, which setReporter can replace.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.soap.ConnectionFactory;
import com.lorrodor.shasta.util.DebugLog;

import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

/**
 * Singleton that logs errors, shows the error dialog and sends error reports.
 */
public class ExceptionHandler {
    private static final String reportUrl = libCaesar(""), soapTarget = libCaesar(""), serviceName = libCaesar("");

    /**
     * Must stay declared above instance: static fields initialize in textual order and the
     * constructor reads this array, so moving it below would leave it null there.
     */
    private static final String[] encodedStrings = {libCaesar(""), libCaesar(""), libCaesar(""), libCaesar(""), libCaesar(""), libCaesar(""), libCaesar(""), libCaesar(""), libCaesar(""), libCaesar(""), libCaesar(""), libCaesar(""), libCaesar("")};

    /**
     * Only instance of the ExceptionHandler.
     */
    private static final ExceptionHandler instance = new ExceptionHandler();

    /**
     * Declared after instance, so the constructor must not use it; ErrorDialogTask reaches it
     * through getLogger.
     */
    private static final Logger logger = DebugLog.getLogger(libCaesar(""));

    private ErrorReportBuilder reporter;

    public static boolean dialogsEnabled;

    public static ExceptionHandler getInstance() {
        return ExceptionHandler.instance;
    }

    private ExceptionHandler() {
        // Sets a JVM-wide system property once, when the singleton is created at class load,
        // before any report is built.
        System.setProperty(encodedStrings[12], encodedStrings[11]);
        reporter = new ErrorReportBuilder();
    }

    public ErrorReportBuilder getReporter() {
        return reporter;
    }

    public void setReporter(ErrorReportBuilder reporter) {
        this.reporter = reporter;
    }

    public void reportError(Throwable dfe) {
        logger.error(dfe);

        dfe.printStackTrace();

        ErrorDialogTask r = new ErrorDialogTask(dfe);

        // run on the AWT thread
        if (!SwingUtilities.isEventDispatchThread()) {
            // Swing components belong on the event dispatch thread, so a caller on another thread
            // only queues the task and returns before the dialog appears.
            SwingUtilities.invokeLater(r);
        } else {
            // Already on the event thread, so the task runs synchronously here.
            r.reportAndShow();
        }
    }

    /**
     * s1 and s2 become the report's request method and body, and s1 is also sent as its own
     * parameter. Returns true only when the call returns without a SOAP fault; faults and
     * exceptions are logged and give false.
     */
    public boolean sendReport(Throwable dfe, String s1, String s2) {
        try {
            Application app = Application.getInstance();

            URL url = new URL(reportUrl);
            Call call = ConnectionFactory.createCall(serviceName);

            String xml = getReporter().toXmlReport(dfe, s1, s2);

            // Each parameter takes its name from encodedStrings, so reordering that array changes
            // the names sent.
            Vector params = new Vector();
            params.addElement(new Parameter(encodedStrings[9], String.class, app.getVersion(), null));
            params.addElement(new Parameter(encodedStrings[0], String.class, app.getName(), null));
            params.addElement(new Parameter(encodedStrings[5], String.class, app.getKind().getDescription(), null));
            params.addElement(new Parameter(encodedStrings[2], String.class, app.getBuild(), null));
            params.addElement(new Parameter(encodedStrings[1], Integer.class, new Integer(app.getLevel()), null));
            params.addElement(new Parameter(encodedStrings[6], Boolean.class, new Boolean(app.isVerbose()), null));
            params.addElement(new Parameter(encodedStrings[10], String.class, xml, null));
            params.addElement(new Parameter(encodedStrings[8], String.class, s1, null));

            call.setParams(params);
            call.setMethodName(encodedStrings[3]);

            Response callResponse = call.invoke(url, "");

            if (!callResponse.generatedFault()) {
                return true;
            } else {
                logger.error(encodedStrings[7] + callResponse.getFault().toString());
                return false;
            }
        } catch (Exception e1) {
            logger.error(encodedStrings[4], e1);
            return false;
        }
    }

    /**
     * Returns the configured logger for this class.
     */
    static Logger getLogger() {
        return logger;
    }


    /**
     * XORs a one-char input with 0x30 first, then XORs every char with a repeating five-char key
     * and interns the result.
     */
    private static String libCaesar(String data) {
        char[] chars = toXorChars(data);
        return decodeChars(chars);
    }

    private static char[] toXorChars(String str) {
        char[] ch = str.toCharArray();
        if (ch.length == 1) ch[0] ^= 0x30;
        return ch;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= "S:^10".charAt(i % 5);
        return new String(chars).intern();
    }
}
