/*
 * Calls remote procedures through Apache SOAP RPC at one fixed endpoint. The constructor turns a
 * decoded constant into the endpoint URL; each public method then creates a Call for the same
 * target through SoapCallFactory, adds its arguments as named, typed Parameters in a fixed order,
 * sets a decoded method name, invokes it and turns a fault into an Exception carrying the fault's
 * text. Methods that return a value cast it to their declared type. Only the endpoint persists
 * between calls, so the methods can be called in any order.
 */
package com.lorrodor.shasta.config2;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.soap.SoapCallFactory;
import com.lorrodor.shasta.util.LogHelper;

import java.net.URL;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

public class SoapClient {

    private static final String endpointUrl = decodeString("");
    private static final String callTarget = decodeString("");
    
    private static final Logger log = LogHelper.getLogger(decodeString(""));

    private URL endpoint;

    
    public SoapClient() {
        try {
            // A malformed URL is wrapped in WrappedException, so construction fails rather than
            // leaving endpoint null.
            endpoint = new URL(endpointUrl);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }
    
    public String callWithFlag(String f0, String f1, String f2, boolean f3) throws Exception {
        // A new Call per invocation, so parameters and method name from one call never carry into
        // another.
        Call call = SoapCallFactory.createCall(callTarget);

        Vector params = new Vector();
        params.addElement(new Parameter(decodeString(""), String.class, f0, null));
        params.addElement(new Parameter(decodeString(""), String.class, f1, null));
        params.addElement(new Parameter(decodeString(""), String.class, f2, null));
        // The flag travels as a boxed Boolean, typed Boolean.class to match.
        params.addElement(new Parameter(decodeString(""), Boolean.class, new Boolean(f3), null));

        call.setParams(params);
        call.setMethodName(decodeString(""));

        Response response = call.invoke(endpoint, "");

        // The fault is checked before the return value is read, since a faulted response is thrown
        // as an Exception instead of returned.
        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }

        Parameter result = response.getReturnValue();
        // Logs both the result Parameter and its bare value at info level.
        log.info(decodeString("") + result);
        log.info(decodeString("") + result.getValue());

        // A return of any type other than String throws ClassCastException here.
        return (String) result.getValue();
    }
    
    /**
     * Same request shape as callWithFlag without the flag, and without logging the result.
     */
    public String fetchString(String f1, String f2, String f3) throws Exception {
        Call call = SoapCallFactory.createCall(callTarget);

        Vector params = new Vector();
        params.addElement(new Parameter(decodeString(""), String.class, f1, null));
        params.addElement(new Parameter(decodeString(""), String.class, f2, null));
        params.addElement(new Parameter(decodeString(""), String.class, f3, null));

        call.setParams(params);
        call.setMethodName(decodeString(""));

        Response response = call.invoke(endpoint, "");

        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }

        Parameter result = response.getReturnValue();
        return (String) result.getValue();
    }
    
    /**
     * Four strings and a boxed flag, in the order added; the service receives them under their
     * decoded names.
     */
    public String submitWithFlag(String f0, String f1, String f2, String f3, boolean f4) throws Exception {
        Call call = SoapCallFactory.createCall(callTarget);

        Vector params = new Vector();
        params.addElement(new Parameter(decodeString(""), String.class, f0, null));
        params.addElement(new Parameter(decodeString(""), String.class, f1, null));
        params.addElement(new Parameter(decodeString(""), String.class, f2, null));
        params.addElement(new Parameter(decodeString(""), String.class, f3, null));
        params.addElement(new Parameter(decodeString(""), Boolean.class, new Boolean(f4), null));

        call.setParams(params);
        call.setMethodName(decodeString(""));

        Response response = call.invoke(endpoint, "");

        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }

        Parameter result = response.getReturnValue();
        return (String) result.getValue();
    }
    
    /**
     * The service's result is expected to arrive as a Vector and is cast to it.
     */
    public Vector fetchList(String signature, String database, String filename) throws Exception {
        Call call = SoapCallFactory.createCall(callTarget);

        Vector params = new Vector();
        params.addElement(new Parameter(decodeString(""), String.class, signature, null));
        params.addElement(new Parameter(decodeString(""), String.class, database, null));
        params.addElement(new Parameter(decodeString(""), String.class, filename, null));

        call.setParams(params);
        call.setMethodName(decodeString(""));

        Response response = call.invoke(endpoint, "");

        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }

        Parameter result = response.getReturnValue();
        return (Vector) result.getValue();
    }
    
    /**
     * Only a fault matters here; any return value is ignored.
     */
    public void deleteItem(String filename) throws Exception {
        Call call = SoapCallFactory.createCall(callTarget);

        Vector params = new Vector();
        params.addElement(new Parameter(decodeString(""), String.class, filename, null));

        call.setParams(params);
        call.setMethodName(decodeString(""));

        Response response = call.invoke(endpoint, "");

        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }
    }

    /**
     * Ten arguments sent in order, with f8 sent as a Date parameter and all others as strings.
     */
    public void saveRecord(String f0, String f1, String f2, String f3, String f4, String f5, String f6, String f7, Date f8, String f9) throws Exception {
        Call call = SoapCallFactory.createCall(callTarget);

        Vector params = new Vector();
        params.addElement(new Parameter(decodeString(""), String.class, f0, null));
        params.addElement(new Parameter(decodeString(""), String.class, f1, null));
        params.addElement(new Parameter(decodeString(""), String.class, f2, null));
        params.addElement(new Parameter(decodeString(""), String.class, f3, null));
        params.addElement(new Parameter(decodeString(""), String.class, f4, null));
        params.addElement(new Parameter(decodeString(""), String.class, f5, null));
        params.addElement(new Parameter(decodeString(""), String.class, f6, null));
        params.addElement(new Parameter(decodeString(""), String.class, f7, null));
        params.addElement(new Parameter(decodeString(""), Date.class, f8, null));
        params.addElement(new Parameter(decodeString(""), String.class, f9, null));

        call.setParams(params);
        call.setMethodName(decodeString(""));

        Response response = call.invoke(endpoint, "");

        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }
    }
    
    /**
     * First step of decoding an obfuscated string constant.
     */
    private static char[] encodeString(String s) {
        // Only a one-character string is changed, by XOR with 30; empty and longer strings pass
        // through as they are.
        char[] c = s.toCharArray();
        
        if (c.length == 1) {
            c[0] = (char) (c[0] ^ 30);
        }
        
        return c;
    }
    
    /**
     * Decodes an obfuscated string constant with a repeating XOR key.
     */
    private static String decodeString(String s) {
        // Runs encodeString first, so a one-character string gets two XORs: 30, then the index-0
        // key 44. Every other char gets only the key picked by its position mod 5.
        char[] c = encodeString(s);
        int cc = c.length;
        
        for (int i = 0; i < cc; ++i) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 44;
                    break;
                case 1:
                    k = 40;
                    break;
                case 2:
                    k = 90;
                    break;
                case 3:
                    k = 108;
                    break;
                default:
                    k = 30;
                    break;
            }
            
            c[i] = (char) (c[i] ^ k);
        }
                        
        return (new String(c)).intern();
    }
}
