/*
 * Sends one text message to a SOAP endpoint through Apache SOAP RPC. runFromArgs takes the
 * endpoint URL and the message from its arguments and passes them to sendMessage. sendMessage
 * builds a Call through createCall and createTransport, wraps the message as a single String
 * parameter, invokes the call and turns any SOAP fault into an exception. The target URI, encoding
 * style, method name, parameter name and console text all come from the static fields, which are
 * filled once when the class loads.
 */
package com.lorrodor.shasta.update;

import java.net.URL;
import java.util.Vector;

import org.apache.soap.Fault;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;

public class SoapNotifier {

    /**
     * Assigned once in the static initializer, before any method can run, so every call uses the
     * same target URI.
     */
    private static final String targetUri;
    private static final String[] strings;

    static {
        targetUri = decode("");
        String[] s = new String[]{decode(""), decode(""), decode(""), decode(""), decode("")};
        strings = s;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by its index modulo 5, so the key pattern
        // repeats every five characters; the result is interned so equal values share one String
        // instance.
        char[] ca = encoded.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 22;
                    break;
            }
            ca[i] ^= key;
        }
        return (new String( ca )).intern();
    }

    /**
     * Sends the message given as the second argument to the URL given as the first.
     */
    public static void runFromArgs(String[] args) throws Exception {
        // Needs at least two arguments; with fewer, an ArrayIndexOutOfBoundsException is thrown,
        // and a malformed URL throws before anything is sent.
        String url = args[0];
        String message = args[1];
        URL gatewayUrl = new URL( url );
        sendMessage(gatewayUrl, message);
        // Printed only after sendMessage returns without throwing, so it appears only when the
        // reply carried no fault.
        System.out.println(strings[1] + message + strings[0]);
    }

    private static Call createCall( String uri ) {

        Call call = new Call();
        call.setTargetObjectURI( uri );
        call.setEncodingStyleURI(strings[2]);
        call.setSOAPTransport( createTransport() );

        return call;
    }

    private static SOAPHTTPConnection createTransport() {

        SOAPHTTPConnection soapHTTPConnection = new SOAPHTTPConnection();

        return soapHTTPConnection;
    }

    /**
     * Send a soap message
     */
    public static void sendMessage(URL url, String message) throws Exception {

        Call call = createCall(SoapNotifier.targetUri);
        Vector params = new Vector();
        params.addElement(new Parameter(strings[4], String.class,
                message, null));
        call.setParams(params);
        call.setMethodName(strings[3]);

        Response response = call.invoke(url, "");

        // A fault reply becomes a plain Exception carrying the fault's text, which propagates out
        // of runFromArgs before its console message.
        if (response.generatedFault()) {
            Fault f = response.getFault();
            throw new Exception(f.toString());
        }
    }
}
