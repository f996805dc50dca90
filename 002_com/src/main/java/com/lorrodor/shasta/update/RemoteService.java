/*
 * Client calls to a remote SOAP RPC service. Each public method packs its arguments into named
 * Apache SOAP Parameters, sends one call to the fixed endpoint, and turns a SOAP fault into an
 * Exception carrying the fault text. Every Call comes from SoapCallFactory for the same service
 * name, and all method and parameter names come from the shared strings table, so one table entry
 * can name parameters of several calls. The static initializer fills in the service name, endpoint
 * address, table and logger before any constructor runs, and an instance holds only the parsed
 * endpoint URL.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.soap.SoapCallFactory;

import java.net.URL;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.soap.Fault;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

public class RemoteService {
    /**
     * Only invokeFlagged writes to this logger, and its category name is decoded last in the
     * static initializer.
     */
    private static final Logger log;
    private URL endpoint;

    private static final String endpointUrl;
    private static final String serviceName;

    /**
     * A malformed endpoint address fails here rather than at the first remote call. Because the
     * constructor declares no checked exceptions, WrappedException must be unchecked.
     */
    public RemoteService() {
        try {
            endpoint = new URL(endpointUrl);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /**
     * The three arguments go out as string parameters in the order given, and the result is cast
     * to Vector. A result of another type throws ClassCastException.
     */
    public Vector fetchList(String manifestName, String versionStr, String uniqueId) throws Exception {
        Call call = SoapCallFactory.createCall(serviceName);

        Vector params = new Vector();
        // strings[7] names a parameter in five of the call methods, so editing that entry changes
        // all five remote calls at once.
        Parameter tmp1 = new Parameter(strings[7], String.class, manifestName, null);
        params.addElement(tmp1);
        Parameter tmp2 = new Parameter(strings[14], String.class, versionStr, null);
        params.addElement(tmp2);
        Parameter tmp3 = new Parameter(strings[4], String.class, uniqueId, null);
        params.addElement(tmp3);
        call.setParams(params);
        call.setMethodName(strings[13]);

        // This is a synchronous call to the URL built in the constructor, and transport failures
        // propagate out of the method from here.
        Response resp = call.invoke(endpoint, "");
        // A fault arrives inside a normal Response instead of being thrown, so it must be checked
        // before the return value is read.
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            throw new Exception(fault.toString());
        }

        Parameter ret = resp.getReturnValue();
        return (Vector)ret.getValue();
    }

    /**
     * This sends four parameters, the last a Boolean wrapping override, and returns the result as
     * a String. strings[6] names the first parameter here and the second one in saveRecord.
     */
    public String invokeFlagged(String invokeKey, String manifest, String versionStr, boolean override) throws Exception {
        Call call = SoapCallFactory.createCall(serviceName);

        Vector params = new Vector();
        Parameter tmp1 = new Parameter(strings[6], String.class, invokeKey, null);
        params.addElement(tmp1);
        Parameter tmp3 = new Parameter(strings[7], String.class, manifest, null);
        params.addElement(tmp3);
        Parameter tmp2 = new Parameter(strings[4], String.class, versionStr, null);
        params.addElement(tmp2);
        // strings[16] names the Boolean flag in both this method and invokeQuadFlagged.
        Parameter tmp4 = new Parameter(strings[16], Boolean.class, new Boolean(override), null);
        params.addElement(tmp4);
        call.setParams(params);
        call.setMethodName(strings[20]);

        Response resp = call.invoke(endpoint, "");
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            throw new Exception(fault.toString());
        }

        Parameter ret = resp.getReturnValue();
        // Both lines run after the fault check, so only successful results are logged: first the
        // Parameter object, then its unwrapped value.
        log.info(strings[19] + ret);
        log.info(strings[19] + ret.getValue());
        return (String)ret.getValue();
    }

    /**
     * Four strings are sent, then the Boolean checkFlag. The order of the addElement calls is the
     * order in the Vector given to setParams.
     */
    public String invokeQuadFlagged(String passKey, String nickname, String alias, String username, boolean checkFlag) throws Exception {
        Call call = SoapCallFactory.createCall(serviceName);

        Vector params = new Vector();
        Parameter tmp1 = new Parameter(strings[7], String.class, passKey, null);
        params.addElement(tmp1);
        Parameter tmp3 = new Parameter(strings[17], String.class, nickname, null);
        params.addElement(tmp3);
        Parameter tmp4 = new Parameter(strings[15], String.class, alias, null);
        params.addElement(tmp4);
        Parameter tmp2 = new Parameter(strings[2], String.class, username, null);
        params.addElement(tmp2);
        Parameter tmp5 = new Parameter(strings[16], Boolean.class, new Boolean(checkFlag), null);
        params.addElement(tmp5);
        call.setParams(params);
        call.setMethodName(strings[18]);

        Response resp = call.invoke(endpoint, "");
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            throw new Exception(fault.toString());
        }

        Parameter ret = resp.getReturnValue();
        return (String)ret.getValue();
    }

    /**
     * This has the same shape as fetchList but returns a String. nickname reuses strings[14],
     * which fetchList uses for its version argument.
     */
    public String invokeTriple(String invokeKey, String nickname, String alias) throws Exception {
        Call call = SoapCallFactory.createCall(serviceName);

        Vector params = new Vector();
        Parameter tmp1 = new Parameter(strings[7], String.class, invokeKey, null);
        params.addElement(tmp1);
        Parameter tmp2 = new Parameter(strings[14], String.class, nickname, null);
        params.addElement(tmp2);
        Parameter tmp3 = new Parameter(strings[2], String.class, alias, null);
        params.addElement(tmp3);
        call.setParams(params);
        call.setMethodName(strings[21]);

        Response resp = call.invoke(endpoint, "");
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            throw new Exception(fault.toString());
        }

        Parameter ret = resp.getReturnValue();
        return (String)ret.getValue();
    }

    /**
     * The return value is ignored, so success only means the response carried no fault.
     */
    public void removeEntry(String entryName) throws Exception {
        Call call = SoapCallFactory.createCall(serviceName);

        Vector params = new Vector();
        Parameter tmp1 = new Parameter(strings[11], String.class, entryName, null);
        params.addElement(tmp1);
        call.setParams(params);
        call.setMethodName(strings[12]);

        Response resp = call.invoke(endpoint, "");
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            throw new Exception(fault.toString());
        }
    }

    /**
     * This sends nine strings and saveDate as a Date, and discards any return value. The parameter
     * names follow table indices 7, 6, 10, 1, 4, 2, 5, 3, 9, 8, not table order, so each
     * argument-to-name pairing must be kept as written.
     */
    public void saveRecord(String invokeKey, String nickname, String alias, String username, String typeKey, String versionStr, String comment,
            String ulkey, java.util.Date saveDate, String additionalInfo) throws Exception {
        Call call = SoapCallFactory.createCall(serviceName);

        Vector params = new Vector();
        Parameter tmp1 = new Parameter(strings[7], String.class, invokeKey, null);
        params.addElement(tmp1);
        Parameter tmp2 = new Parameter(strings[6], String.class, nickname, null);
        params.addElement(tmp2);
        Parameter tmp3 = new Parameter(strings[10], String.class, alias, null);
        params.addElement(tmp3);
        Parameter tmp4 = new Parameter(strings[1], String.class, username, null);
        params.addElement(tmp4);
        Parameter tmp5 = new Parameter(strings[4], String.class, typeKey, null);
        params.addElement(tmp5);
        Parameter tmp6 = new Parameter(strings[2], String.class, versionStr, null);
        params.addElement(tmp6);
        Parameter tmp7 = new Parameter(strings[5], String.class, comment, null);
        params.addElement(tmp7);
        Parameter tmp8 = new Parameter(strings[3], String.class, ulkey, null);
        params.addElement(tmp8);
        Parameter tmp9 = new Parameter(strings[9], Date.class, saveDate, null);
        params.addElement(tmp9);
        Parameter tmp10 = new Parameter(strings[8], String.class, additionalInfo, null);
        params.addElement(tmp10);
        call.setParams(params);
        call.setMethodName(strings[0]);

        Response resp = call.invoke(endpoint, "");
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            throw new Exception(fault.toString());
        }
    }

    /**
     * Each of the 22 entries, indices 0 to 21, is used by at least one call method. Entry 19 is
     * used only as a log prefix.
     */
    private static final String[] strings;

    // all constants are stored XOR-encoded and decoded on class load
    static {
        serviceName = fromXorChars(toXorChars(""));
        endpointUrl = fromXorChars(toXorChars(""));
        strings = new String[] {
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };
        log = LoggerFactory.getLogger(fromXorChars(toXorChars("")));
    }

    /**
     * Only a one-character string is changed here, by XOR with 87; longer or empty strings pass
     * through unchanged. Since fromXorChars then applies key 33 at position 0, a single character
     * ends up XORed with both 87 and 33.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)((int)chars[0] ^ 87);
        }
        return chars;
    }

    private static String fromXorChars(char[] xored) {
        char[] lvr = xored;
        // The key cycles through 33, 48, 118, 74, 87 by position modulo 5. For example, index 7
        // gives 7 % 5 = 2, so the key is 118. The array is rewritten in place and then interned,
        // so equal results share one String.
        for (int cut = 0, n = lvr.length; cut < n; cut++) {
            int key;
            switch (cut % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 87;
            }
            lvr[cut] = (char)(lvr[cut] ^ key);
        }
        return new String(lvr).intern();
    }

}
