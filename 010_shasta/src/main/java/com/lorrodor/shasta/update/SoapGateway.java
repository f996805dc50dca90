/*
 * Calls remote operations over SOAP at one fixed endpoint and service, one public method per
 * operation. Each method gets a Call for serviceName from SoapCallFactory, adds named parameters
 * in a fixed order, sets the operation name, invokes it and turns a SOAP fault into an Exception
 * with the fault text. Parameter and operation names come by index from lookupStrings, so each
 * index must match the name the service expects.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.soap.SoapCallFactory;

import java.net.URL;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

/**
 * Client for a remote service reached via SOAP.
 */
public class SoapGateway {

    /**
     * Logger, endpoint and service name are set in declaration order at class load; the static
     * helpers they call read no static fields.
     */
    private static final Logger logger = LogConfig
            .getLogger(decodeString(toXoredChars("")));
    private static final String endpointUrl = decodeString(toXoredChars(""));
    private static final String serviceName = decodeString(toXoredChars(""));

    private URL endpoint;

    /**
     * A malformed endpoint URL fails construction with an unchecked WrappedException, so no call
     * method runs without an endpoint.
     */
    public SoapGateway() {
        try {
            this.endpoint = new URL(endpointUrl);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Sends name, key, value and the flag boxed as Boolean; the result is logged as the Parameter
     * and as its value, then cast to String, so a non-String value throws ClassCastException.
     */
    public String invokeWithFlag(String name, String key, String value,
            boolean flag) throws Exception {

        Call call = SoapCallFactory.createCall(serviceName);

        Vector params = new Vector();
        params.addElement(new Parameter(lookupStrings[11], String.class,
                name, null));
        params.addElement(new Parameter(lookupStrings[2], String.class, key, null));
        params.addElement(new Parameter(lookupStrings[6], String.class, value,
                null));
        params.addElement(new Parameter(lookupStrings[1], Boolean.class,
                new Boolean(flag), null));
        call.setParams(params);
        call.setMethodName(lookupStrings[13]);

        // The second argument is the SOAP action, left empty here as in every other method.
        Response response = call.invoke(endpoint, "");

        // A fault becomes a plain Exception whose message is the fault's text, and no return value
        // is read.
        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }

        Parameter result = response.getReturnValue();
        logger.info(lookupStrings[12] + result);
        logger.info(lookupStrings[12] + result.getValue());
        return (String) result.getValue();

    }

    /**
     * Sends group, key and value as Strings and returns the result cast to String; group uses
     * lookupStrings[2], as in every group-based call here.
     */
    public String invokeLookup(String group, String key, String value)
            throws Exception {

        Call call = SoapCallFactory.createCall(serviceName);

        Vector params = new Vector();
        params.addElement(new Parameter(lookupStrings[2], String.class, group, null));
        params.addElement(new Parameter(lookupStrings[8], String.class,
                key, null));
        params.addElement(new Parameter(lookupStrings[3], String.class,
                value, null));
        call.setParams(params);
        call.setMethodName(lookupStrings[14]);

        Response response = call.invoke(endpoint, "");

        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }

        Parameter result = response.getReturnValue();
        return (String) result.getValue();

    }

    /**
     * Sends group, key, isKey and value as Strings plus fullText as a Boolean, five parameters in
     * all, to operation lookupStrings[5].
     */
    public String invokeQuery(String group, String key, String isKey,
            String value, boolean fullText) throws Exception {

        Call call = SoapCallFactory.createCall(serviceName);

        Vector params = new Vector();
        params.addElement(new Parameter(lookupStrings[2], String.class, group, null));
        params.addElement(new Parameter(lookupStrings[0], String.class, key,
                null));
        params.addElement(new Parameter(lookupStrings[4], String.class,
                isKey, null));
        params.addElement(new Parameter(lookupStrings[3], String.class,
                value, null));
        params.addElement(new Parameter(lookupStrings[1], Boolean.class,
                new Boolean(fullText), null));
        call.setParams(params);
        call.setMethodName(lookupStrings[5]);

        Response response = call.invoke(endpoint, "");

        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }

        Parameter result = response.getReturnValue();
        return (String) result.getValue();

    }

    /**
     * The cast throws ClassCastException if the service returns something other than a Vector.
     */
    public Vector fetchList(String group, String type, String format)
            throws Exception {

        Call call = SoapCallFactory.createCall(serviceName);

        Vector params = new Vector();
        params.addElement(new Parameter(lookupStrings[2], String.class, group, null));
        params.addElement(new Parameter(lookupStrings[8], String.class,
                type, null));
        params.addElement(new Parameter(lookupStrings[6], String.class,
                format, null));
        call.setParams(params);
        call.setMethodName(lookupStrings[7]);

        Response response = call.invoke(endpoint, "");

        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }

        Parameter result = response.getReturnValue();
        return (Vector) result.getValue();

    }

    /**
     * Sends only the key and reads no return value; success is simply the absence of a fault.
     */
    public void deleteEntry(String key) throws Exception {

        Call call = SoapCallFactory.createCall(serviceName);

        Vector params = new Vector();
        params.addElement(new Parameter(lookupStrings[9], String.class, key, null));
        call.setParams(params);
        call.setMethodName(lookupStrings[10]);

        Response response = call.invoke(endpoint, "");

        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }

    }

    /**
     * Sends ten parameters in the listed order, nine as Strings and creationDate as a Date-typed
     * parameter, and reads no return value.
     */
    public void saveRecord(String group, String name, String data,
            String mimeType, String user, String key, String type, String text,
            Date creationDate, String serial) throws Exception {

        Call call = SoapCallFactory.createCall(serviceName);

        Vector params = new Vector();
        params.addElement(new Parameter(lookupStrings[2], String.class, group, null));
        params.addElement(new Parameter(lookupStrings[11], String.class,
                name, null));
        params.addElement(new Parameter(lookupStrings[18], String.class,
                data, null));
        params.addElement(new Parameter(lookupStrings[16], String.class,
                mimeType, null));
        params.addElement(new Parameter(lookupStrings[6], String.class,
                user, null));
        params.addElement(new Parameter(lookupStrings[3], String.class,
                key, null));
        params.addElement(new Parameter(lookupStrings[21], String.class,
                type, null));
        params
                .addElement(new Parameter(lookupStrings[17], String.class,
                        text, null));
        params.addElement(new Parameter(lookupStrings[19], Date.class,
                creationDate, null));
        params.addElement(new Parameter(lookupStrings[20], String.class,
                serial, null));
        call.setParams(params);
        call.setMethodName(lookupStrings[15]);

        Response response = call.invoke(endpoint, "");

        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }

    }

    /**
     * Flips a one-character string with 95 before decodeString; since decodeString then XORs index
     * 0 with 49, the net change is 95 ^ 49 = 110. Any other length passes through unchanged.
     */
    private static char[] toXoredChars(String s) {
        char[] characters = s.toCharArray();
        if (characters.length == 1)
            characters[0] ^= 95;
        return characters;
    }
    /**
     * XORs each character with a key picked by index modulo 5 (49, 21, 45, 3, 95) and interns the
     * result.
     */
    private static String decodeString(char[] characters) {
        for (int i = 0, length = characters.length; i < length; ++i) {
            switch (i % 5) {
                case 0:
                    characters[i] ^= 49;
                    break;
                case 1:
                    characters[i] ^= 21;
                    break;
                case 2:
                    characters[i] ^= 45;
                    break;
                case 3:
                    characters[i] ^= 3;
                    break;
                default:
                    characters[i] ^= 95;
                    break;
            }
        }
        return new String(characters).intern();
    }
    /**
     * Declared after the other static fields but read only by instance methods, which cannot run
     * until class initialization, including this array, is done.
     */
    private static final String[] lookupStrings = {
            decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")) };
}
