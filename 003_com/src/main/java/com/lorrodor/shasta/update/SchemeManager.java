/*
 * Acts as a client for one remote SOAP service. Each public method builds a Call through
 * ConnectionFactory for the service name, packs its arguments as named Parameters, sets a method
 * name taken from the string table and invokes it at the endpoint URL made in the constructor. A
 * SOAP fault becomes a plain Exception carrying the fault's text. All names come from the static
 * block, and the only per-instance state is serviceUrl, so calls do not depend on each other or on
 * their order.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.soap.ConnectionFactory;

import java.net.URL;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

public class SchemeManager {
    // Creating an instance of the log.
    private static final Logger log;
    /**
     * Text of the endpoint, which the constructor turns into serviceUrl.
     */
    private static final String endpointUrl;
    private static final String serviceName;
    /**
     * Set once per instance and passed to every invoke.
     */
    private URL serviceUrl;
    /**
     * Holds 22 entries used as parameter and method names. Indices are shared across methods; for
     * example, index 2 names a string parameter in every call except removeRecord.
     */
    private static final String[] strings;

    static {
        // The service name and endpoint are produced before the table and the logger is created
        // last, and all of them exist before any constructor can run.
        serviceName = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        endpointUrl = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        String[] table = new String[22];
        table[0] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[1] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[2] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[3] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[4] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[5] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[6] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[7] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[8] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[9] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[10] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[11] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[12] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[13] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[14] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[15] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[16] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[17] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[18] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[19] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[20] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        table[21] = SchemeManager.decodeString(SchemeManager.toXorChars(""));
        strings = table;
        log = DebugLog.getLogger(SchemeManager.decodeString(SchemeManager.toXorChars("")));
    }

    /**
     * A malformed endpoint is rethrown as WrappedException, which this constructor throws without
     * declaring it, so it must be unchecked.
     */
    public SchemeManager() {
        try {
            this.serviceUrl = new URL(endpointUrl);
            return;
        }
        catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Sends three strings and a boolean wrapped as Boolean. The returned Parameter and its value
     * are logged at info before the value is cast to String, so a reply of any other type throws
     * ClassCastException.
     */
    public String invokeWithFlag(String key, String token, String value, boolean flag) throws Exception {
        Call call = ConnectionFactory.createCall(serviceName);
        Vector<Parameter> vector = new Vector<Parameter>();
        vector.addElement(new Parameter(strings[8], String.class, key, null));
        vector.addElement(new Parameter(strings[2], String.class, token, null));
        vector.addElement(new Parameter(strings[1], String.class, value, null));
        vector.addElement(new Parameter(strings[9], Boolean.class, new Boolean(flag), null));
        call.setParams(vector);
        call.setMethodName(strings[6]);
        Response response = call.invoke(this.serviceUrl, "");
        // The fault is checked before the return value is read, because a faulted response carries
        // no usable value.
        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }
        Parameter parameter = response.getReturnValue();
        log.info(strings[7] + parameter);
        log.info(strings[7] + parameter.getValue());
        return (String)parameter.getValue();
    }

    /**
     * Sends three string parameters; the reply value must be a String.
     */
    public String fetchValue(String upperour, String lowerBound, String identifier) throws Exception {
        Call call = ConnectionFactory.createCall(serviceName);
        Vector<Parameter> vector = new Vector<Parameter>();
        vector.addElement(new Parameter(strings[2], String.class, upperour, null));
        vector.addElement(new Parameter(strings[3], String.class, lowerBound, null));
        vector.addElement(new Parameter(strings[4], String.class, identifier, null));
        call.setParams(vector);
        call.setMethodName(strings[5]);
        Response response = call.invoke(this.serviceUrl, "");
        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }
        Parameter parameter = response.getReturnValue();
        return (String)parameter.getValue();
    }

    /**
     * Sends four strings and a flag; indices 2, 4 and 9 name the same parameters as in the other
     * calls, while 20 and 21 are used only here.
     */
    public String fetchFilteredValue(String upperLowerToken, String lowerUpperToken, String lowerLowerToken, String identifier, boolean flag) throws Exception {
        Call call = ConnectionFactory.createCall(serviceName);
        Vector<Parameter> vector = new Vector<Parameter>();
        vector.addElement(new Parameter(strings[2], String.class, upperLowerToken, null));
        vector.addElement(new Parameter(strings[21], String.class, lowerUpperToken, null));
        vector.addElement(new Parameter(strings[20], String.class, lowerLowerToken, null));
        vector.addElement(new Parameter(strings[4], String.class, identifier, null));
        vector.addElement(new Parameter(strings[9], Boolean.class, new Boolean(flag), null));
        call.setParams(vector);
        call.setMethodName(strings[19]);
        Response response = call.invoke(this.serviceUrl, "");
        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }
        Parameter parameter = response.getReturnValue();
        return (String)parameter.getValue();
    }

    /**
     * The reply value is cast to Vector; its element types depend on the service.
     */
    public Vector fetchList(String token, String lowerBound, String value) throws Exception {
        Call call = ConnectionFactory.createCall(serviceName);
        Vector<Parameter> vector = new Vector<Parameter>();
        vector.addElement(new Parameter(strings[2], String.class, token, null));
        vector.addElement(new Parameter(strings[3], String.class, lowerBound, null));
        vector.addElement(new Parameter(strings[1], String.class, value, null));
        call.setParams(vector);
        call.setMethodName(strings[0]);
        Response response = call.invoke(this.serviceUrl, "");
        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }
        Parameter parameter = response.getReturnValue();
        return (Vector)parameter.getValue();
    }

    /**
     * Sends a single parameter and reads no return value, so success means only that no fault came
     * back.
     */
    public void removeRecord(String recordId) throws Exception {
        Call call = ConnectionFactory.createCall(serviceName);
        Vector<Parameter> vector = new Vector<Parameter>();
        vector.addElement(new Parameter(strings[11], String.class, recordId, null));
        call.setParams(vector);
        call.setMethodName(strings[10]);
        Response response = call.invoke(this.serviceUrl, "");
        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }
    }

    /**
     * Sends ten parameters in the order they are added, with the date sent as a Date rather than
     * as text; changing the order of the addElement calls changes the order in the request.
     */
    public void saveRecord(String token, String key, String name, String type, String value, String identifier, String description, String category, Date date, String comment) throws Exception {
        Call call = ConnectionFactory.createCall(serviceName);
        Vector<Parameter> vector = new Vector<Parameter>();
        vector.addElement(new Parameter(strings[2], String.class, token, null));
        vector.addElement(new Parameter(strings[8], String.class, key, null));
        vector.addElement(new Parameter(strings[16], String.class, name, null));
        vector.addElement(new Parameter(strings[13], String.class, type, null));
        vector.addElement(new Parameter(strings[1], String.class, value, null));
        vector.addElement(new Parameter(strings[4], String.class, identifier, null));
        vector.addElement(new Parameter(strings[18], String.class, description, null));
        vector.addElement(new Parameter(strings[12], String.class, category, null));
        vector.addElement(new Parameter(strings[14], Date.class, date, null));
        vector.addElement(new Parameter(strings[15], String.class, comment, null));
        call.setParams(vector);
        call.setMethodName(strings[17]);
        Response response = call.invoke(this.serviceUrl, "");
        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }
    }

    // Single-character strings get an extra XOR before the keyed decoding.
    private static char[] toXorChars(String text) {
        // toCharArray yields a new array, so the in-place changes below and in decodeString never
        // touch the literal.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 59);
        }
        return chars;
    }

    /**
     * Rewrites the given array in place with a key chosen by position modulo 5, then interns the
     * result.
     */
    private static String decodeString(char[] chars) {
        int n;
        int length = chars.length;
        for (n = 0; n < length; ++n) {
            char c = chars[n];
            // Every branch of the switch replaces this initial value.
            int key = 59;
            switch (n % 5) {
                case 0: {
                    key = 38;
                    break;
                }
                case 1: {
                    key = 42;
                    break;
                }
                case 2: {
                    key = 88;
                    break;
                }
                case 3: {
                    key = 78;
                    break;
                }
                default: {
                    key = 59;
                    break;
                }
            }
            chars[n] = (char)(c ^ key);
        }
        return new String(chars).intern();
    }
}
