package com.lorrodor.shasta.update;

import java.net.URL;
import java.util.Vector;

import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;

/**
 * Sends a string message to a SOAP service.
 */
public class SoapSender {
    // Encapsulate implementation details:
    private static final String targetUri;
    private static final String[] strings;
    static {
        targetUri = decode("");
        String[] tmp = new String[5];
        String[] encoded = { "", "", "", "", "" };
        for (int k = 0; k < encoded.length; k++) {
            tmp[k] = decode(encoded[k]);
        }
        strings = tmp;
    }

    /**
     * Decode an encoded string literal.
     * @param encoded the encoded literal
     * @return decoded string
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; ++pos) {
            int index = pos % 5;
            chars[pos] = (char) (chars[pos] ^ (index == 0 ? 100 : (index == 1 ? 36
                    : (index == 2 ? 21 : (index == 3 ? 103 : 51)))));
        }
        return (new String(chars)).intern();
    }

    /**
     * Run the service from command line.
     * @param args command line arguments, 2 strings, the service address
     *             and the message
     * @exception Exception for miscellaneous problems
     */
    public static void runFromCommandLine(String[] args) throws Exception {
        String address = args[0];
        String message = args[1];
        URL url = new URL(address);
        sendMessage(url, message);
        System.out.println(strings[1] + message + strings[0]);
    }

    /**
     * Create the call for the given target object URI.
     * @param targetUri target object URI
     * @return constructed call
     */
    private static Call createCall(String targetUri) {
        Call call = new Call();

        call.setTargetObjectURI(targetUri);
        call.setEncodingStyleURI(strings[4]);
        call.setSOAPTransport(createTransport());
        return call;
    }

    /**
     * Create the HTTP transport.
     * @return new transport
     */
    private static SOAPHTTPConnection createTransport() {
        return new SOAPHTTPConnection();
    }

    /**
     * Send the message.
     * @param url    url of service to be invoked
     * @param message the message to send
     * @exception Exception for miscellaneous problems
     */
    public static void sendMessage(URL url, String message)
                                                        throws Exception {
        Call call = createCall(targetUri);

        Vector params = new Vector();
        params.addElement(new Parameter(strings[3],
                           String.class, message, null));
        call.setParams(params);
        call.setMethodName(strings[2]);

        Response response = call.invoke(url, "");

        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }
    }

}
