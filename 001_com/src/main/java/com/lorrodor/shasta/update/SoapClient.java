/*
 * Sends one Apache SOAP RPC call carrying a single string key to a given endpoint URL, either from
 * other code through sendRequest or from the command line through main. createCall builds a Call
 * with the fixed target object URI, an encoding style and a fresh HTTP transport. sendRequest adds
 * the key as the only parameter, sets the method name and invokes the call. A SOAP fault becomes a
 * plain Exception, and no response value is returned. All fixed strings come from decode at class
 * load.
 */
package com.lorrodor.shasta.update;

import java.net.URL;
import java.util.Vector;

import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;

public final class SoapClient {

    private static final String targetUri;
    private static final String[] strings;

    static {
        targetUri = decode(toCharBuffer(""));
        strings = new String[]{
                decode(toCharBuffer("")),
                decode(toCharBuffer("")),
                decode(toCharBuffer("")),
                decode(toCharBuffer("")),
                decode(toCharBuffer(""))};
    }

    /**
     * Expects the endpoint URL in args[0] and the key in args[1]. Fewer arguments end in
     * ArrayIndexOutOfBoundsException, and a bad URL ends in MalformedURLException before any call
     * is made.
     */
    public static void main(String args[]) throws Exception {
        URL url = new URL(args[0]);
        String key = args[1];
        sendRequest(url, key);
        System.out.println(strings[2] + key + strings[1]);
    }

    private static Call createCall(String uri) {
        Call call = new Call();
        call.setTargetObjectURI(uri);
        call.setEncodingStyleURI(strings[0]);
        call.setSOAPTransport(createTransport());
        return call;
    }

    private static SOAPHTTPConnection createTransport() {
        return new SOAPHTTPConnection();
    }

    public static void sendRequest(URL url, String key) throws Exception {
        Call call = createCall(targetUri);
        Vector params = new Vector();
        params.addElement(new Parameter(strings[4], String.class, key, null));
        call.setParams(params);
        call.setMethodName(strings[3]);
        // The empty second argument is the SOAPActionURI. The response is checked only for a
        // fault, and its return value is ignored.
        Response resp = call.invoke(url, "");
        if (resp.generatedFault() == true) {
            throw new Exception(resp.getFault().toString());
        }
    }

    private static char[] toCharBuffer(final String strToDecrypt) {
        return strToDecrypt.toCharArray();
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decode(final char[] out) {
        for (int i = 0, l = out.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    out[i] ^= '-';
                    break;
                case 1:
                    out[i] ^= '4';
                    break;
                case 2:
                    out[i] ^= '%';
                    break;
                case 3:
                    out[i] ^= 'J';
                    break;
                default:
                    out[i] ^= '[';
                    break;
            }
        }
        return new String(out).intern();
    }
}
