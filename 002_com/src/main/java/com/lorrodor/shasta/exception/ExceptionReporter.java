/*
 * Singleton entry point for application errors. report skips exceptions recognised by the top four
 * frames of their stack trace. It logs and prints the others, then runs an ErrorReportTask on the
 * Swing event thread, directly if already on it, otherwise through invokeLater. sendReport builds
 * an XML report through the current handler and posts it, with the application's identity fields
 * and the user's email, to a SOAP service; it returns whether the call succeeded without a fault.
 * setHandler can replace the report builder used by both paths.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.soap.SoapCallFactory;
import com.lorrodor.shasta.util.LoggerFactory;

import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

/**
 * Handles exceptions: logs them, shows them to the user and sends error
 * reports to a SOAP service.
 */
public class ExceptionReporter
{
    private static final String reportTitle = decodeString(toXorChars(""));

    private static final String serviceUrl = decodeString(toXorChars(""));

    private static final String soapServiceName = decodeString(toXorChars(""));


    private final static String[] strings =
    {
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
    };


    /**
     * Must stay below strings: static fields initialise in source order, and the constructor reads
     * strings[0], which would still be null if this line came first.
     */
    private static final ExceptionReporter instance = new ExceptionReporter();


    private static final Logger logger = LoggerFactory.getLogger( decodeString(toXorChars("")) );

    public static boolean reportingEnabled;


    public static ExceptionReporter getInstance()
    {
        return instance;
    }


    private ExceptionReporter()
    {
        // System.setProperty rejects an empty key, so the property is set only when its name is
        // non-empty.
        if (strings[0].length() != 0)
            System.setProperty(strings[0], strings[1]);
        handler = new ErrorReportBuilder();
    }


    private ErrorReportBuilder handler;


    public ErrorReportBuilder getHandler()
    {
        return handler;
    }


    public void setHandler(ErrorReportBuilder handler)
    {
        this.handler = handler;
    }


    public void report(Throwable t)
    {
        if ( isIgnored(t) )
        {
            return;
        }

        logger.error(t);
        t.printStackTrace();

        ErrorReportTask r = new ErrorReportTask(t);

        // The dialog must be created on the event thread. Off it, invokeLater queues the task and
        // report returns at once; on it, show runs inline and blocks until the modal dialog
        // closes.
        if ( !SwingUtilities.isEventDispatchThread() )
        {
            SwingUtilities.invokeLater(r);
        }
        else
        {
            r.show();
        }
    }


    private boolean isIgnored(Throwable t)
    {
        StackTraceElement[] stackTrace = t.getStackTrace();

        // Requires more than four frames. Frames 0 to 3 must match fixed class and method names,
        // frames 1 to 3 share the class strings[20], and frame 3 may carry either of two method
        // names.
        if ( stackTrace.length > 4
                && stackTrace[0].getClassName().equals(strings[14])
                && stackTrace[0].getMethodName().equals(strings[18])
                && stackTrace[1].getClassName().equals(strings[20])
                && stackTrace[1].getMethodName().equals(strings[15])
                && stackTrace[2].getClassName().equals(strings[20])
                && stackTrace[2].getMethodName().equals(strings[19])
                && stackTrace[3].getClassName().equals(strings[20])
                && ( stackTrace[3].getMethodName().equals(strings[17])
                || stackTrace[3].getMethodName().equals(strings[13]) ) )
        {
            // a known exception, recognized by its stack trace, is not reported
            logger.debug(strings[16]);
            return true;
        }
        else
        {
            return false;
        }
    }


    public boolean sendReport(Throwable t, String email, String description)
    {
        boolean result;

        try
        {
            Application app = Application.getInstance();
            URL url = new URL(serviceUrl);
            Call call = SoapCallFactory.createCall(soapServiceName);
            // The report text is sent as one string parameter, after the six application identity
            // parameters.
            String errorReport = getHandler().toXmlReport(t, email, description);

            Vector params = new Vector();
            params.addElement(new Parameter(strings[5], String.class, app.getGroup(), null));
            params.addElement(new Parameter(strings[3], String.class, app.getAppName(), null));
            params.addElement(new Parameter(strings[11], String.class, app.getEdition().getCode(), null));
            params.addElement(new Parameter(strings[6], String.class, app.getSuffix(), null));
            // Level and enabled flag are boxed, because SOAP parameters carry objects typed by
            // their declared class.
            params.addElement(new Parameter(strings[12], Integer.class, new Integer(app.getLevel()), null));
            params.addElement(new Parameter(strings[10], Boolean.class, new Boolean(app.isEnabled()), null));

            params.addElement(new Parameter(strings[2], String.class, errorReport, null));
            params.addElement(new Parameter(strings[8], String.class, email, null));
            call.setParams(params);
            call.setMethodName(strings[9]);

            Response resp = call.invoke(url, "");

            // A SOAP fault is logged with its text and turns into false; any exception on the way,
            // from URL parsing to the invoke call, also yields false.
            if ( !resp.generatedFault() )
            {
                result = true;
            }
            else
            {
                logger.error(strings[7] + resp.getFault().toString());
                result = false;
            }
        }
        catch ( Exception e )
        {
            logger.error(strings[4], e);
            result = false;
        }

        return result;
    }


    static Logger getLogger()
    {
        return logger;
    }


    /**
     * Same position-mod-5 in-place XOR scheme, with this class's own five values.
     */
    private static String decodeString(char[] data)
    {
        String result;
        int moveBits;

        for( int t=0; t<data.length; t++ )
        {
            switch( t%5 )
            {
                case 0:  moveBits = 15; break;
                case 1:  moveBits = 99; break;
                case 2:  moveBits = 66; break;
                case 3:  moveBits = 30; break;
                default: moveBits = 59; break;
            }

            data[t] ^= moveBits;
        }

        result = new String(data);
        return result.intern();
    }


    /**
     * Only a one-char array is XORed here, with 0x3B, before decodeString applies its position-0
     * value.
     */
    private static char[] toXorChars(String s)
    {
        char[] data = s.toCharArray();
        if( data.length == 1 )
        {
            data[0]^=0x3B;
        }
        return data;
    }
}
