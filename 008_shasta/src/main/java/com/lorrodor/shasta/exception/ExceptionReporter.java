/*
 * Reports throwables that reach the application. report skips one known stack pattern, logs the
 * throwable, and shows a crash report through a ReportTask on the Swing event thread. sendReport
 * builds an XML report with the held ReportBuilder and posts it to a SOAP service through an
 * Apache SOAP Call, together with application settings. The single instance is created in the
 * static block after the service URL, namespace and service name are set, and before the logger is
 * assigned.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.soap.SoapCallFactory;
import com.lorrodor.shasta.util.LogHelper;

import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

public class ExceptionReporter {

    /**
     * Shared instance, created once in the static block and returned by getInstance.
     */
    private static final ExceptionReporter instance;
    private static final String serviceUrl;
    private final static String soapServiceName;
    private static final String soapNamespace;
    private static final Logger log;

    /**
     * Builder that sendReport uses for the XML text; setReporter can swap it for a subclass.
     */
    private ReportBuilder reporter;

    public static int reportCount = 0;

    public static ExceptionReporter getInstance() {
        return instance;
    }

    static {
        serviceUrl = decode("");
        soapNamespace = decode("");
        soapServiceName = decode("");

        // Runs after the three service constants are set but before log is assigned, so the
        // constructor runs while log is still null.
        instance = new ExceptionReporter();
        log = LogHelper.getLogger(decode(""));
    }

    private ExceptionReporter() {
        // Sets a JVM-wide system property once, when the class is initialized, before any report
        // is built.
        System.setProperty(decode(""), decode(""));
        reporter = new ReportBuilder();
    }

    public ReportBuilder getReporter() {
        return reporter;
    }

    public void setReporter(ReportBuilder reporter) {
        this.reporter = reporter;
    }

    /**
     * Отображает ошибку в окне репорта и сохраняет локально, для возможности последующей отправки отчёта
     *
     * @param cause ошибка, о котором надо сообщить
     */
    public void report(final Throwable cause) {

        // известные случаи не репортим
        if (isIgnoredTrace(cause)) {
            return;
        }

        // логируем
        log.error(cause);
        // With log4j, error(Object) logs only the throwable's text, so the full trace is written
        // to standard error here.
        cause.printStackTrace();

        // вызываем crash-репорт
        ReportTask crashReportTask = new ReportTask(cause);
        // Swing components must be used on the event dispatch thread. Calls from other threads
        // queue the task and return at once, while calls already on that thread show the dialog
        // before returning.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(crashReportTask);
        } else {
            crashReportTask.showCrashReport();
        }
    }

    /**
     * Проверяет, совпадает ли стек исключения с известным шаблоном, который не нужно репортить
     *
     * @param cause причина
     * @return true, если исключение следует проигнорировать
     */
    private boolean isIgnoredTrace(final Throwable cause) {
        // Only traces with more than four frames can match. The first four frames must each equal
        // a fixed class and method, and the fourth may have either of two method names. Traces of
        // four frames or fewer are always reported.
        StackTraceElement[] elements = cause.getStackTrace();
        if (elements.length > 4) {
            if (elements[0].getClassName().equals(decode("")) && elements[0].getMethodName().equals(decode(""))
                    && elements[1].getClassName().equals(decode(""))
                    && elements[1].getMethodName().equals(decode(""))
                    && elements[2].getClassName().equals(decode(""))
                    && elements[2].getMethodName().equals(decode(""))
                    && elements[3].getClassName().equals(decode(""))
                    && (elements[3].getMethodName().equals(decode("")) || elements[3].getMethodName().equals(decode("")))) {
                log.debug(decode(""));
                return true;
            }
        }
        return false;
    }

    /**
     * Отправляет отчёт об исключении на сервер
     *
     * @param cause         объект-исключение
     * @param errorCategory категория ошибки
     * @param subject       тема отчёта
     * @return true, если отчёт отправлен успешно
     */
    public boolean sendReport(Throwable cause, String errorCategory, String subject) {
        // Every failure, including a bad URL, a transport error or a SOAP fault, ends in a logged
        // error and false, so callers only see the boolean.
        try {
            AppConfig config = AppConfig.getInstance();

            URL hostUrl = new URL(serviceUrl);
            Call soapCall = SoapCallFactory.createCall(soapServiceName);

            // Builds the same XML that ReportTask saves locally, but with the caller's category
            // and subject in the context section.
            String problem = getReporter().toXmlWithContext(cause, errorCategory, subject);

            // Параметры запроса
            Vector soapParams = new Vector();
            // The parameters go into the request in this order. The int level and the boolean
            // debug flag are boxed because Parameter takes an Object value.
            soapParams.addElement(new Parameter(decode(""), String.class, config.getTitlePrefix(), null));
            soapParams.addElement(new Parameter(decode(""), String.class, config.getName3(), null));
            soapParams.addElement(new Parameter(decode(""), String.class, config.getProduct().getName(), null));
            soapParams.addElement(new Parameter(decode(""), String.class, config.getTitleSuffix(), null));
            soapParams.addElement(new Parameter(decode(""), Integer.class, new Integer(config.getLevel()), null));
            soapParams.addElement(new Parameter(decode(""), Boolean.class, new Boolean(config.isDebug()), null));
            soapParams.addElement(new Parameter(decode(""), String.class, problem, null));
            soapParams.addElement(new Parameter(decode(""), String.class, errorCategory, null));

            soapCall.setParams(soapParams);

            soapCall.setMethodName(decode(""));
            // Invoked with an empty SOAPAction string. A fault response is logged with its text
            // and gives false.
            Response soapResponse = soapCall.invoke(hostUrl, "");

            if (!soapResponse.generatedFault()) {
                return true;

            } else {
                log.error(decode("") + soapResponse.getFault().toString());
                return false;
            }
        } catch (Exception e) {
            log.error(decode(""), e);
            return false;
        }
    }

    /**
     * Package-level access to this class's logger.
     */
    static Logger getLog() {
        return log;
    }

    /**
     * XORs each character with a key chosen by its index mod 5 (20, 4, 112, 124, 6); for example,
     * index 7 gives 7 % 5 = 2, so key 112. A one-character input is first XORed with 6 as well.
     * The result is interned.
     */
    private static String decode(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 6;
        }
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] = (char) (c[i] ^ ((i % 5 == 0) ? 20 : (((i % 5 == 1) ? 4 : (((i % 5 == 2) ? 112 : (((i % 5 == 3) ? 124 : 6))))))));
        }
        return (new String(c)).intern();
    }

}
