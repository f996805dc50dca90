/*
 * Sends one string to a SOAP RPC service using Apache SOAP over HTTP. invokeService builds a Call
 * for the fixed target URI with encoding style strings[4] and adds a single String parameter named
 * strings[0]. It calls method strings[1] at the given endpoint and throws if the response carries
 * a fault. main is a command-line wrapper that takes the endpoint URL and the string and prints a
 * confirmation.
 */
package com.lorrodor.shasta.index;

import java.net.URL;
import java.util.Vector;

import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;

public class SoapCaller {

    private static final String[] strings = new String[] {
            xorDecode("".toCharArray()),
            xorDecode("".toCharArray()),
            xorDecode("".toCharArray()),
            xorDecode("".toCharArray()),
            xorDecode("".toCharArray())
    };
    private static final String targetUri =
        xorDecode("".toCharArray());

    /**
     * args[0] is the endpoint URL and args[1] the value to send. Fewer arguments throw
     * ArrayIndexOutOfBoundsException, and a malformed URL throws before any call is made.
     */
    public static void main(String[] args) throws Exception {
        String endpoint = args[0];
        String s = args[1];

        invokeService(new URL(endpoint), s);
        System.out.println(strings[2] + s + strings[3]);
    }

    private static Call createCall(String targetObjectUri) {
        Call call = new Call();

        call.setTargetObjectURI(targetObjectUri);
        call.setEncodingStyleURI(strings[4]);
        call.setSOAPTransport(createTransport());

        return call;
    }

    private static SOAPHTTPConnection createTransport() {
        SOAPHTTPConnection httpConnection = new SOAPHTTPConnection();
        return httpConnection;
    }

    public static void invokeService(URL endpoint, String s) throws Exception {
        Call call = createCall(targetUri);

        Vector params = new Vector();
        params.addElement(new Parameter(strings[0], String.class, s, null));
        call.setParams(params);

        call.setMethodName(strings[1]);

        Response response = call.invoke(endpoint, "");

        // A SOAP fault becomes a plain Exception carrying the fault's text; the response's return
        // value is never read.
        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }
    }

    /**
     * Restores each constant in place by XOR with keys cycling by index modulo 5, then interns the
     * result.
     */
    private static String xorDecode(char[] s) {
        for (int i = 0, xorKey = 0; i < s.length; i++) {
            switch (i % 5) {
                case 0:  xorKey = 0x2f; break;
                case 1:  xorKey = 0xb; break;
                case 2:  xorKey = 0x15; break;
                case 3:  xorKey = 0x1f; break;
                default: xorKey = 0x52; break;
            }
            s[i] ^= xorKey;
        }
        return new String(s).intern();
    }

}
