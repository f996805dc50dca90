/*
 * Wraps one SOAP RPC endpoint, and every public method follows the same steps: build a fresh Call
 * for SERVICE_URI, fill a Vector of named Parameters, set the method name from the strings table,
 * invoke it against the URL parsed in the constructor, and turn a SOAP fault into a plain
 * Exception carrying the fault text. UpdateChecker.run calls requestUpdateInfo, then
 * requestUpdateStatus, then fetchUpdateList, and catches any of these exceptions to post an error
 * state. Apart from the logger, the only state is the URL, fixed once per instance, so separate
 * calls on one instance do not affect each other.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.soap.SoapCallFactory;
import com.lorrodor.shasta.util.LoggerFactory;

import java.net.URL;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

public final class UpdateService
{
    private static final Logger log;

    private static final String SERVICE_NAME;
    private static final String SERVICE_URI;

    /**
     * Set only by the constructor, so every request from this instance goes to the same endpoint.
     */
    private URL url;

    /**
     * Holds both the parameter names and the RPC method names, looked up by index. Several indices
     * are shared between methods, so changing one entry renames that parameter in every call that
     * uses it.
     */
    private static final String[] strings;

    /**
     * Runs before any constructor, which matters because the constructor reads SERVICE_NAME. The
     * two service strings are decoded first, then the table, and the logger is created last from
     * its own decoded name.
     */
    static
    {
        String[] values = new String[22];
        SERVICE_NAME = decodeString(encodeChars(""));
        SERVICE_URI = decodeString(encodeChars(""));
        values[0] = decodeString(encodeChars(""));
        values[1] = decodeString(encodeChars(""));
        values[2] = decodeString(encodeChars(""));
        values[3] = decodeString(encodeChars(""));
        values[4] = decodeString(encodeChars(""));
        values[5] = decodeString(encodeChars(""));
        values[6] = decodeString(encodeChars(""));
        values[7] = decodeString(encodeChars(""));
        values[8] = decodeString(encodeChars(""));
        values[9] = decodeString(encodeChars(""));
        values[10] = decodeString(encodeChars(""));
        values[11] = decodeString(encodeChars(""));
        values[12] = decodeString(encodeChars(""));
        values[13] = decodeString(encodeChars(""));
        values[14] = decodeString(encodeChars(""));
        values[15] = decodeString(encodeChars(""));
        values[16] = decodeString(encodeChars(""));
        values[17] = decodeString(encodeChars(""));
        values[18] = decodeString(encodeChars(""));
        values[19] = decodeString(encodeChars(""));
        values[20] = decodeString(encodeChars(""));
        values[21] = decodeString(encodeChars(""));
        strings = values;

        log = LoggerFactory.getLogger(decodeString(encodeChars("")));
    }

    public UpdateService()
    {
        try
        {
            // The URL is parsed once here, so a malformed SERVICE_NAME fails at construction as a
            // WrappedException rather than later inside a request.
            url = new URL(SERVICE_NAME);
        }
        catch (Exception x)
        {
            throw new WrappedException(x);
        }
    }

    /**
     * Requests update info.
     * @param systemInfo the system information
     * @param version the desktop version
     * @param platform the platform type
     * @param demoMode wheter demo mode or not
     */
    public String requestUpdateInfo(String systemInfo, String version, String platform, boolean demoMode) throws Exception
    {
        Call     call;
        Vector   params;
        Response resp;

        // A new Call is built for each request, so parameters set by one method never carry over
        // into the next.
        call = SoapCallFactory.createCall(SERVICE_URI);

        params = new Vector();
        params.addElement(new Parameter(strings[13], String.class, systemInfo, null));
        params.addElement(new Parameter(strings[5], String.class, version, null));
        params.addElement(new Parameter(strings[4], String.class, platform, null));
        // The flag is boxed, and its declared type is Boolean.class, so it is serialized as a
        // boolean rather than a string.
        params.addElement(new Parameter(strings[7], Boolean.class, new Boolean(demoMode), null));

        call.setParams(params);
        call.setMethodName(strings[11]);

        // The empty second argument is the SOAPAction URI passed to the Apache SOAP invoke; only
        // the URL selects the endpoint.
        resp = call.invoke(url, "");

        // A fault is raised as an Exception whose message is the fault's text. The caller sees no
        // typed fault information.
        if ( resp.generatedFault() )
        {
            throw new Exception(resp.getFault().toString());
        }
        else
        {
            Parameter result;

            result = resp.getReturnValue();
            // Logs both the Parameter wrapper and its raw value, so the log shows the returned
            // type as well as the content.
            log.info(strings[12] + result);
            log.info(strings[12] + result.getValue());

            // Assumes the server returns a string. UpdateChecker treats an empty result as "no
            // update" and records the check date before testing it.
            return (String) result.getValue();
        }
    }


    public String requestDownloadUrl(String systemInfo, String version, String id) throws Exception
    {
        Call     call;
        Vector   params;
        Response resp;

        call = SoapCallFactory.createCall(SERVICE_URI);

        params = new Vector();
        params.addElement(new Parameter(strings[5], String.class, systemInfo, null));
        params.addElement(new Parameter(strings[3], String.class, version, null));
        params.addElement(new Parameter(strings[9], String.class, id, null));

        call.setParams(params);
        call.setMethodName(strings[14]);

        resp = call.invoke(url, "");

        if ( resp.generatedFault() )
        {
            throw new Exception(resp.getFault().toString());
        }
        else
        {
            Parameter result;

            result = resp.getReturnValue();

            // Same cast as requestUpdateInfo. Any other return type raises a ClassCastException,
            // which the caller receives like any other exception.
            return (String) result.getValue();
        }
    }


    public String requestUpdateStatus(String version, String systemInfo, String id, String language, boolean demoMode) throws Exception
    {
        Call     call;
        Vector   params;
        Response resp;

        call = SoapCallFactory.createCall(SERVICE_URI);

        params = new Vector();
        params.addElement(new Parameter(strings[5],   String.class, version,    null));
        params.addElement(new Parameter(strings[8], String.class, systemInfo,    null));
        params.addElement(new Parameter(strings[10],         String.class, id,        null));
        params.addElement(new Parameter(strings[9],     String.class, language,    null));
        params.addElement(new Parameter(strings[7], Boolean.class, new Boolean(demoMode), null));

        call.setParams(params);
        call.setMethodName(strings[6]);

        resp = call.invoke(url, "");

        if ( resp.generatedFault() )
        {
            throw new Exception(resp.getFault().toString());
        }
        else
        {
            Parameter result;

            result = resp.getReturnValue();

            // UpdateChecker treats a null or empty status as "no status" only when the file list
            // is also empty.
            return (String) result.getValue();
        }
    }


    public Vector<?> fetchUpdateList(String version, String id, String platform) throws Exception
    {
        Call     call;
        Vector   params;
        Response resp;

        call = SoapCallFactory.createCall(SERVICE_URI);

        params = new Vector();
        params.addElement(new Parameter(strings[5],   String.class, version, null));
        params.addElement(new Parameter(strings[3],         String.class, id,     null));
        params.addElement(new Parameter(strings[4],     String.class, platform,     null));

        call.setParams(params);
        call.setMethodName(strings[2]);

        resp = call.invoke(url, "");

        if ( resp.generatedFault() )
        {
            throw new Exception(resp.getFault().toString());
        }
        else
        {
            Parameter result = resp.getReturnValue();

            // The unchecked cast is trusted by UpdateChecker.collectUpdates, which reads each
            // element as an Object[] of path String, href String, Long length, Date timestamp and
            // Long CRC-32. Any other shape fails there with a ClassCastException.
            return (Vector<?>)result.getValue();
        }
    }


    public void reportClientStart(String clientInfo) throws Exception
    {
        Call     call;
        Vector   params;
        Response resp;

        call = SoapCallFactory.createCall(SERVICE_URI);

        params = new Vector();
        params.addElement(new Parameter(strings[1], String.class, clientInfo, null));

        call.setParams(params);
        call.setMethodName(strings[0]);

        // The reply is not read. Only a fault matters, and it is raised as an exception.
        resp = call.invoke(url, "");

        if ( resp.generatedFault() )
        {
            throw new Exception(resp.getFault().toString());
        }
    }

    public void submitInstallRecord(String version, String systemInfo, String upgradeVersion, String key, String licenseeName, String demoType, String os, String hostName, Date date, String method) throws Exception
    {
        Call     call;
        Vector   params;
        Response resp;

        call = SoapCallFactory.createCall(SERVICE_URI);

        params = new Vector();
        params.addElement(new Parameter(strings[5],      String.class, version,           null));
        params.addElement(new Parameter(strings[13],   String.class, systemInfo,            null));
        params.addElement(new Parameter(strings[15], String.class, upgradeVersion,         null));
        params.addElement(new Parameter(strings[19],         String.class, key,             null));
        params.addElement(new Parameter(strings[4],         String.class, licenseeName,    null));
        params.addElement(new Parameter(strings[9],           String.class, demoType,        null));
        params.addElement(new Parameter(strings[18],         String.class, os,                null));
        params.addElement(new Parameter(strings[20],     String.class, hostName,       null));
        // The only Date-typed parameter in this class, so its serialization depends on the SOAP
        // mapping for java.util.Date.
        params.addElement(new Parameter(strings[21],    Date.class,   date,            null));
        params.addElement(new Parameter(strings[16],     String.class, method,   null));

        call.setParams(params);
        call.setMethodName(strings[17]);

        // Like reportClientStart, success is silent and only a fault is reported.
        resp = call.invoke(url, "");

        if ( resp.generatedFault() )
        {
            throw new Exception(resp.getFault().toString());
        }
    }


    /*
     * Converts the given value to chars, flipping a single char.
     */
    static private char[] encodeChars(String val)
    {
        // Any input longer or shorter than one char comes back unchanged as a new char array. Only
        // a one-char input has its char XORed with 80 before decoding.
        char[]   chars = val.toCharArray();
        
        if ( chars.length == 1 )
        {
            chars[0] ^= 80;
        }
        
        return chars;
    }
    
    /**
     * Decodes the given char array, and returns a String containing the result.
     */
    static private String decodeString(char[] chars)
    {
        // XORs the array in place, so the caller's array is altered. Each key depends on the
        // position modulo 5; for example, index 7 gives 7 % 5 = 2 and uses 111.
        int len = chars.length;
        
        for ( int i = 0 ; i < len ; i++ )
        {
            int key;

            switch ( i % 5 )
            {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 80;
                    break;
            }

            chars[i] ^= key;
        }
        
        // Interning makes equal decoded strings share one instance, so the table's entries compare
        // equal by reference as well as by value.
        return (new String(chars)).intern();
    }
}
