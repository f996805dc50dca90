/*
 * Client for a SOAP RPC service built on Apache SOAP. Each public method creates a Call for one
 * service URN through RpcCallFactory, fills a Vector of named, typed Parameters, sets the remote
 * method name, invokes the call at the endpoint URL parsed in the constructor, and turns a SOAP
 * fault into an Exception carrying the fault text. Parameter and method names come from STRINGS,
 * filled by the static initializer. UpdateChecker.run calls checkForUpdate, checkForUpdateDetails
 * and listUpdateFiles in that order on one instance; the other methods send a status query, an
 * install key and a usage report.
 */
package com.lorrodor.shasta.index;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.error.RpcCallFactory;
import com.lorrodor.shasta.util.LoggerFactory;

import java.net.URL;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

public class UpdateService {
    private static final Logger LOG;

    /**
     * Text of the service endpoint, parsed into endpointUrl by every constructor call.
     */
    private static final String ENDPOINT_URL;

    private static final String SERVICE_URN;

    /**
     * Endpoint used by every call this instance makes.
     */
    private URL endpointUrl;

    /**
     * Remote parameter and method names; several indices are reused across methods, for example
     * index 0 names the first parameter of five of the calls.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[22];
        SERVICE_URN = decode(prepare(""));
        ENDPOINT_URL = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        strings[7] = decode(prepare(""));
        strings[8] = decode(prepare(""));
        strings[9] = decode(prepare(""));
        strings[10] = decode(prepare(""));
        strings[11] = decode(prepare(""));
        strings[12] = decode(prepare(""));
        strings[13] = decode(prepare(""));
        strings[14] = decode(prepare(""));
        strings[15] = decode(prepare(""));
        strings[16] = decode(prepare(""));
        strings[17] = decode(prepare(""));
        strings[18] = decode(prepare(""));
        strings[19] = decode(prepare(""));
        strings[20] = decode(prepare(""));
        strings[21] = decode(prepare(""));
        STRINGS = strings;
        // The logger is named by its own embedded string instead of an entry in STRINGS.
        LOG = LoggerFactory.getLogger(decode(prepare("")));
    }

    /**
     * A malformed endpoint string is rethrown wrapped in WrappedException; the constructor
     * declares no checked exceptions, and UpdateChecker.run's general Exception handler reports it
     * as status 0.
     */
    public UpdateService() {
        super();

        try {
            endpointUrl = new URL(ENDPOINT_URL);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Sends version, product type, platform and the developer flag (the flag boxed as a Boolean)
     * and returns the result value cast to String; UpdateChecker treats an empty answer as up to
     * date.
     */
    public String checkForUpdate(String version, String ptype, String platform,
            boolean devLicense)
        throws Exception
    {
        Call call = RpcCallFactory.createCall(SERVICE_URN);

        Vector v = new Vector();

        v.addElement(new Parameter(STRINGS[12], String.class,
                                   version, null));
        v.addElement(new Parameter(STRINGS[0], String.class, ptype,
                                   null));
        v.addElement(new Parameter(STRINGS[6], String.class,
                                   platform, null));
        v.addElement(new Parameter(STRINGS[13], Boolean.class,
                                   new Boolean(devLicense), null));
        call.setParams(v);

        call.setMethodName(STRINGS[21]);

        // The second argument is the SOAPAction header value, sent empty by every call in this
        // class.
        Response response = call.invoke(endpointUrl, "");

        // The fault's toString becomes the message; in UpdateChecker.run this surfaces as status 0
        // with the exception attached.
        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        } else {
            Parameter result = response.getReturnValue();

            // Logs the Parameter object and then its value under the same message prefix.
            LOG.info(STRINGS[20] + result);
            LOG.info(STRINGS[20] + result.getValue());

            return (String)result.getValue();
        }
    }

    /**
     * Sends product type, language and platform as three String parameters and returns the result
     * value cast to String.
     */
    public String queryServerStatus(String ptype, String lang, String platform)
        throws Exception
    {
        Call call = RpcCallFactory.createCall(SERVICE_URN);

        Vector v = new Vector();

        v.addElement(new Parameter(STRINGS[0], String.class, ptype,
                                   null));
        v.addElement(new Parameter(STRINGS[2], String.class, lang,
                                   null));
        v.addElement(new Parameter(STRINGS[3], String.class,
                                   platform, null));
        call.setParams(v);

        call.setMethodName(STRINGS[1]);

        Response resp = call.invoke(endpointUrl, "");

        if (resp.generatedFault()) {
            throw new Exception(resp.getFault().toString());
        } else {
            Parameter result = resp.getReturnValue();

            return (String)result.getValue();
        }
    }

    /**
     * Sends product type, version, the mini-file name from checkForUpdate, language and the
     * developer flag; UpdateChecker treats a null or empty answer as having no details text.
     */
    public String checkForUpdateDetails(String ptype, String version,
            String miniFile, String lang, boolean devLicense)
        throws Exception
    {
        Call call = RpcCallFactory.createCall(SERVICE_URN);

        Vector v = new Vector();

        v.addElement(new Parameter(STRINGS[0], String.class, ptype,
                                   null));
        v.addElement(new Parameter(STRINGS[14], String.class,
                                   version, null));
        v.addElement(new Parameter(STRINGS[15], String.class,
                                   miniFile, null));
        v.addElement(new Parameter(STRINGS[3], String.class, lang,
                                   null));
        v.addElement(new Parameter(STRINGS[13], Boolean.class,
                                   new Boolean(devLicense), null));
        call.setParams(v);

        call.setMethodName(STRINGS[16]);

        Response resp = call.invoke(endpointUrl, "");

        if (resp.generatedFault()) {
            throw new Exception(resp.getFault().toString());
        } else {
            Parameter result = resp.getReturnValue();

            return (String)result.getValue();
        }
    }

    /**
     * Sends product type, mini-file name and a third caller-supplied String, and returns the
     * result value cast to Vector; a value of another type raises ClassCastException.
     */
    public Vector listUpdateFiles(String ptype, String miniFile, String payload)
        throws Exception
    {
        Call call = RpcCallFactory.createCall(SERVICE_URN);

        Vector v = new Vector();

        v.addElement(new Parameter(STRINGS[0], String.class, ptype,
                                   null));
        v.addElement(new Parameter(STRINGS[2], String.class,
                                   miniFile, null));
        v.addElement(new Parameter(STRINGS[6], String.class,
                                   payload, null));
        call.setParams(v);

        call.setMethodName(STRINGS[19]);

        Response resp = call.invoke(endpointUrl, "");

        if (resp.generatedFault()) {
            throw new Exception(resp.getFault().toString());
        } else {
            Parameter res = resp.getReturnValue();

            // getOutdatedFiles expects each element to be an Object[] of path, URL, Long size,
            // Date and Long CRC.
            return (Vector)res.getValue();
        }
    }

    /**
     * Sends one String parameter and ignores any return value; only a fault is reported, as an
     * Exception.
     */
    public void reportInstall(String installKey) throws Exception {
        Call call = RpcCallFactory.createCall(SERVICE_URN);

        Vector v = new Vector();

        v.addElement(new Parameter(STRINGS[17], String.class,
                                   installKey, null));

        call.setParams(v);

        call.setMethodName(STRINGS[18]);

        Response resp = call.invoke(endpointUrl, "");
        if (resp.generatedFault()) {
            throw new Exception(resp.getFault().toString());
        }
    }

    /**
     * Sends nine String parameters and one Date in a single call and ignores any return value; a
     * fault becomes an Exception.
     */
    public void submitUsageReport(String productCode, String version,
                                  String email, String userDir,
                                  String userPlatform, String userLanguage,
                                  String userOsVersion, String userLocale,
                                  Date best, String sessionCode)
        throws Exception
    {
        Call call = RpcCallFactory.createCall(SERVICE_URN);

        Vector v = new Vector();
        v.addElement(new Parameter(STRINGS[0], String.class,
                                   productCode, null));
        v.addElement(new Parameter(STRINGS[12], String.class,
                                   version, null));
        v.addElement(new Parameter(STRINGS[4], String.class, email,
                                   null));
        v.addElement(new Parameter(STRINGS[9], String.class,
                                   userDir, null));
        v.addElement(new Parameter(STRINGS[6], String.class,
                                   userPlatform, null));
        v.addElement(new Parameter(STRINGS[3], String.class,
                                   userLanguage, null));
        v.addElement(new Parameter(STRINGS[5], String.class,
                                   userOsVersion, null));
        v.addElement(new Parameter(STRINGS[10], String.class,
                                   userLocale, null));
        v.addElement(new Parameter(STRINGS[8], Date.class, best,
                                   null));
        v.addElement(new Parameter(STRINGS[7], String.class,
                                   sessionCode, null));
        call.setParams(v);

        call.setMethodName(STRINGS[11]);

        Response resp = call.invoke(endpointUrl, "");
        if (resp.generatedFault()) {
            throw new Exception(resp.getFault().toString());
        }
    }

    /**
     * Copies the text into a new char array; a one-character string also has its character XORed
     * with an extra value before decode sees it.
     */
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x2a;
        }
        return cs;
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 42;
                    break;
            }
            // Each character is XORed with the key chosen by its position modulo 5, in place in
            // the array from prepare.
            cs[i] = (char) (cs[i] ^ key);
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(cs).intern();
    }
}
