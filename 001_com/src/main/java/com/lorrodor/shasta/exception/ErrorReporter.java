package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.soap.CallFactory;
import com.lorrodor.shasta.util.LoggerFactory;

import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

/**
 * Central handler for uncaught throwables.
 * It writes an error report, shows it to the user and can submit it to a SOAP service.
 */
public final class ErrorReporter
{
    /**
     * The singleton instance.
     */
    private static final ErrorReporter instance;

    public static ErrorReporter getInstance()
    {
        return instance;
    }

    /**
     * The service URI passed to the SOAP call.
     */
    private static final String serviceUri;

    private static final String fallbackValue;

    /**
     * The URL the SOAP call is sent to.
     */
    private static final String endpointUrl;

    public static int errorCount;

    /**
     * The logger for this class.
     */
    private static final Logger logger;

    private static final String[] stringTable_;

    static
    {
        {
            final String[] stringTable = new String[21];
            serviceUri = decode(toChars(""));
            fallbackValue = decode(toChars(""));
            endpointUrl = decode(toChars(""));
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
            stringTable[15] = decode(toChars(""));
            stringTable[16] = decode(toChars(""));
            stringTable[17] = decode(toChars(""));
            stringTable[18] = decode(toChars(""));
            stringTable[19] = decode(toChars(""));
            stringTable[20] = decode(toChars(""));
            //---------------------------------------------------------------------------------
            stringTable_ = stringTable;
        }
        instance = new ErrorReporter();
        logger = LoggerFactory.getLogger(decode(toChars("")));
    }

    /**
     * The stateless object responsible for generating error report XML data.
     */
    private ErrorReportBuilder reporter;

    private ErrorReporter()
    {
        if (stringTable_[19].length() != 0)
            System.setProperty(stringTable_[19], stringTable_[20]);
        reporter = new ErrorReportBuilder();
    }

    public ErrorReportBuilder getReporter()
    {
        return reporter;
    }

    public void setReporter(ErrorReportBuilder reporter)
    {
        this.reporter = reporter;
    }

    /**
     * Handles an uncaught Throwable. Note that this method works fine if the calling thread was the event dispatcher, or not.
     * 
     * @param t
     *            The uncaught Throwable.
     */
    public void handleThrowable(final Throwable t)
    {
        if (isIgnorable(t))
        {
            return;
        }
        logger.error(t);
        t.printStackTrace();
        final ErrorReportTask r = new ErrorReportTask(t);
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(r);
        }
        else
        {
            // Already on the event dispatch thread: build and show the report directly.
            r.show();
        }
    }

    /**
     * Recognises one known stack trace pattern that is only logged, not reported.
     */
    private boolean isIgnorable(Throwable t)
    {
        StackTraceElement[] trace = t.getStackTrace();
        if (trace.length > 4 && trace[0].getClassName().equals(stringTable_[5]) && trace[0].getMethodName().equals(stringTable_[7]) && trace[1].getClassName().equals(stringTable_[4]) && trace[1].getMethodName().equals(stringTable_[0])
                        && trace[2].getClassName().equals(stringTable_[4]) && trace[2].getMethodName().equals(stringTable_[6]) && trace[3].getClassName().equals(stringTable_[4])
                        && ((trace[3].getMethodName().equals(stringTable_[3])) || (trace[3].getMethodName().equals(stringTable_[1]))))
        {
            logger.debug(stringTable_[2]);
            return true;
        }
        return false;
    }

    /**
     * Creates an error report and sends it to the report service at {@link ErrorReporter#endpointUrl endpointUrl}.
     * 
     * @param t
     *            The Throwable to send as an error report.
     * @param userContact
     *            The user's contact string (can be <code>null</code>).
     * @param userComment
     *            The user's comment string (can be <code>null</code>).
     * @return <code>true</code> if the report was sent successfully; <code>false</code> if it wasn't.
     */
    public boolean sendReport(final Throwable t, final String userContact, final String userComment)
    {
        try
        {
            final BaseApplication app = BaseApplication.getInstance();
            final URL http = new URL(endpointUrl);
            final Call call = CallFactory.createCall(serviceUri);
            final String xmlReport = getReporter().toXmlReport(t, userContact, userComment);
            final Vector parameters = new Vector();
            parameters.addElement(new Parameter(stringTable_[9], String.class, app.getDisplayName(), null));
            parameters.addElement(new Parameter(stringTable_[15], String.class, app.getName(), null));
            parameters.addElement(new Parameter(stringTable_[11], String.class, app.getMode().getName(), null));
            parameters.addElement(new Parameter(stringTable_[16], String.class, app.getVersion(), null));
            parameters.addElement(new Parameter(stringTable_[10], Integer.class, new Integer(app.getLevel()), null));
            parameters.addElement(new Parameter(stringTable_[12], Boolean.class, new Boolean(app.isEnabled()), null));
            parameters.addElement(new Parameter(stringTable_[14], String.class, xmlReport, null));
            parameters.addElement(new Parameter(stringTable_[18], String.class, userContact, null));
            call.setParams(parameters);
            call.setMethodName(stringTable_[13]);
            final Response response = call.invoke(http, "");
            if (!response.generatedFault())
            {
                return true;
            }
            logger.error(stringTable_[17] + response.getFault().toString());
        }
        catch (Exception e)
        {
            logger.error(stringTable_[8], e);
        }
        return false;
    }

    static Logger getLogger()
    {
        return logger;
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x21;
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
                    key = 37;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

} // end ErrorReporter
