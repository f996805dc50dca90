/*
 * Singleton entry point for crash handling and report upload. reportException drops exceptions
 * whose top stack frames match a fixed pattern, logs the rest and hands them to ErrorReportTask on
 * the Swing event thread. sendReport builds the XML report with the shared CrashReportBuilder and
 * posts it, with application metadata, as a SOAP RPC call, returning whether the server answered
 * without a fault. The static initializer order matters: strings is filled before INSTANCE is
 * built because the constructor reads it, and logger is assigned only afterwards.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.error.RpcCallFactory;
import com.lorrodor.shasta.util.LogFactory;

import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

/**
 * Класс для отправки краш-рапортов
 *
 */
public final class ExceptionReporter {

    /**
     * Created eagerly in the static initializer, after strings is set, because the constructor
     * reads strings.
     */
    private static final ExceptionReporter INSTANCE;

    // Gets the reporter instance
    public static ExceptionReporter getInstance() {
        return INSTANCE;
    }

    private static final String[] strings;

    // Constructors
    // ------------------------------------------------------------------------

    private static final Logger logger;

    private CrashReportBuilder reportBuilder;

    /**
     * Sets a process-wide system property before creating the default builder; logger is still
     * null while this runs, since the static initializer assigns it after INSTANCE.
     */
    private ExceptionReporter() {
        System.setProperty(
            strings[8],
            strings[9]
        );
        reportBuilder = new CrashReportBuilder();
    }

    public CrashReportBuilder getReportBuilder() {
        return reportBuilder;
    }

    /**
     * The builder set here is used both by sendReport and by ErrorReportTask, which fetches it
     * through getInstance.
     */
    public void setReportBuilder(
        final CrashReportBuilder builder
    ) {
        this.reportBuilder = builder;
    }
    
    public static boolean debugMode = false;

    // Report creation
    // ------------------------------------------------------------------------

    // Logs the exception and shows the error dialog
    public void reportException(
        final Throwable e
    ) {
        // Ignored exceptions return before any error logging or dialog.
        if (isIgnorable(e)) {
            return;
        }

        // The throwable is logged and its full trace printed to standard error before the dialog
        // is scheduled.
        logger.error(e);
        e.printStackTrace();

        // Off the event thread the task is queued with invokeLater; on it, showReport runs at
        // once, so the caller waits until it returns.
        ErrorReportTask task = 
            new ErrorReportTask(e);

        // shows report in EDT
        if (!SwingUtilities.isEventDispatchThread())
            SwingUtilities.invokeLater(task);
        else
            task.showReport();
    }

    // Checks if the exception should be ignored
    private boolean isIgnorable(
        final Throwable e
    ) {
        // An exception is ignored only when all of its top four frames match: frame 0 by class
        // strings[2] and method strings[4], frames 1 to 3 by class strings[5] with methods
        // strings[3], strings[1], then strings[7] or strings[6].
        StackTraceElement[] stack = e.getStackTrace();

        // The length test comes first so the indexed reads cannot go out of bounds; it demands at
        // least five frames although only four are compared.
        if ((stack.length > 4)
            && stack[0].getClassName().equals(strings[2])
            && stack[0].getMethodName().equals(strings[4])
            && stack[1].getClassName().equals(strings[5])
            && stack[1].getMethodName().equals(strings[3])
            && stack[2].getClassName().equals(strings[5])
            && stack[2].getMethodName().equals(strings[1])
            && stack[3].getClassName().equals(strings[5])
            && (stack[3].getMethodName().equals(strings[7])
                || stack[3].getMethodName().equals(strings[6]))
        ) {
            logger.debug(strings[0]);
            return true;
        }

        return false;
    }
    
    // Report sending
    // ------------------------------------------------------------------------
    
    private static final String soapServiceName;
    private static final String reportKey;
    private static final String serviceUrl;

    public boolean sendReport(
        final Throwable throwable,
        final String email,
        final String description
    ) {
        try {
            BaseApplication app = BaseApplication.getInstance();
            // A malformed serviceUrl or a failed call is caught below, so failure shows only as a
            // false return.
            URL url = new URL(serviceUrl);
            Call call = RpcCallFactory.createCall(soapServiceName);
            
            // The description travels only inside the XML report, while the email is both in the
            // report and a separate parameter.
            String report = getReportBuilder().toXmlString(throwable, email, description);

            Vector<Parameter> params = new Vector();
            params.addElement(new Parameter(strings[19], String.class, app.getDisplayName(), null));
            params.addElement(new Parameter(strings[12], String.class, app.getAppId(), null));
            params.addElement(new Parameter(strings[14], String.class, app.getMode().getName(), null));
            params.addElement(new Parameter(strings[13], String.class, app.getBuild(), null));
            // Level and debug go as Integer and Boolean parameters, the other values as strings.
            params.addElement(new Parameter(strings[18], Integer.class, new Integer(app.getLevel()), null));
            params.addElement(new Parameter(strings[16], Boolean.class, new Boolean(app.isDebug()), null));
            params.addElement(new Parameter(strings[10], String.class, report, null));
            params.addElement(new Parameter(strings[15], String.class, email, null));
            call.setParams(params);
            call.setMethodName(strings[17]);

            Response response = 
                call.invoke(
                    url, 
                    ""
                );
            // True only for a response without a fault; a fault is logged with its text and falls
            // through to false.
            if (!response.generatedFault()) {
                return true;
            } else {
                logger.error(strings[11] + response.getFault().toString());
            }
        } catch (final Exception exc) {
            logger.error(strings[20], exc);
        }

        return false;
    }
    
    // ------------------------------------------------------------------------
    
    static Logger getLogger() {
        // Package-private so ErrorReportTask logs through the same logger.
        return logger;
    }

    // String constants are stored obfuscated and decoded on class load
    static {
        // strings must be filled before INSTANCE is built and logger comes after it; moving these
        // lines changes what the constructor can see.
        String[] decoded = new String[21];
        soapServiceName = decode(unmask(""));
        reportKey = decode(unmask(""));
        serviceUrl = decode(unmask(""));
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
        decoded[15] = decode(unmask(""));
        decoded[16] = decode(unmask(""));
        decoded[17] = decode(unmask(""));
        decoded[18] = decode(unmask(""));
        decoded[19] = decode(unmask(""));
        decoded[20] = decode(unmask(""));
        strings = decoded;
        INSTANCE = new ExceptionReporter();
        logger = LogFactory.getLogger(decode(unmask("")));
    }

    /**
     * Only a one-character input is XORed, with 0x72; combined with decode's first key 32, a
     * single character is XORed with 0x52 in total.
     */
    private static char[] unmask(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x72;
        }
        return cs;
    }

    /**
     * XORs each character in place with a key picked by position modulo 5 from 32, 25, 113, 49,
     * 114; position 9 gives 9 % 5 = 4 and key 114. The result is interned.
     */
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 114;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
