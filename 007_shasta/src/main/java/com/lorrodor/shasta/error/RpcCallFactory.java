/*
 * Builds Apache SOAP Call objects for a target object URI with a fixed encoding style and a
 * CallTransport. New transports get settings from the ProxyConfig singleton when proxy use is on.
 */
package com.lorrodor.shasta.error;

import com.lorrodor.shasta.app.ProxyConfig;
import com.lorrodor.shasta.util.StringUtils2;

import org.apache.soap.rpc.Call;
import org.apache.soap.transport.SOAPTransport;

public class RpcCallFactory {

    /**
     * Set once by the static initializer and given to every Call built here.
     */
    private static final String encodingStyleUri;

    /**
     * Public mutable flag that the transport classes read at the start of several methods and that
     * the CallTransport constructor can flip.
     */
    public static boolean toggleFlag;
    
	public static Call createCall(String s) {

		// Each Call gets its own new transport, so cookies and reply state are not shared between
		// Calls made this way.
		return createCall(s, createTransport());
	}

	public static Call createCall(String s, SOAPTransport soaptransport) {

		Call call = new Call();
		call.setTargetObjectURI(s);
		call.setEncodingStyleURI(encodingStyleUri);
		call.setSOAPTransport(soaptransport);
		return call;
	}

	public static CallTransport createTransport() {

		CallTransport calltransport = new CallTransport();
		applyDefaults(calltransport);
		return calltransport;
	}

	/**
	 * Does nothing unless the proxy is enabled. Empty strings and a port of -1 leave the
	 * transport's current values, and credentials are read only when proxy authentication is also
	 * on.
	 */
	public static void applyDefaults(CallTransport calltransport) {

		if (ProxyConfig.getInstance().isProxyEnabled()) {
			String host = ProxyConfig.getInstance().getProxyHost();
			if (!StringUtils2.isEmpty(host))
				calltransport.setSoapAction(host);
			int port = ProxyConfig.getInstance().getProxyPort();
			if (port != -0x1)
				calltransport.setConnectTimeout(port);
			if (ProxyConfig.getInstance().isProxyAuthEnabled()) {
				String user = ProxyConfig.getInstance().getProxyUser();
				if (!StringUtils2.isEmpty(user))
					calltransport.setProxyUserName(user);
				String password = ProxyConfig.getInstance().getProxyPassword();
				if (!StringUtils2.isEmpty(password))
					calltransport.setProxyPassword(password);
			}
		}
	}
	

	static
    {
        // Each char is XORed with a key that repeats every five positions, and the result is
        // interned.
        char chars[] = "".toCharArray();
        int length = chars.length;
        char buffer[] = chars;
        for(int i = 0; (length = length) > i; i++)
        {
            char current[] = buffer;
            int index = i;
            int value = current[index];
            int key;
            switch(i % 5)
            {
            case 0: // '\0'
                key = 70;
                break;

            case 1: // '\001'
                key = 69;
                break;

            case 2: // '\002'
                key = 120;
                break;

            case 3: // '\003'
                key = 41;
                break;

            default:
                key = 11;
                break;
            }
            current[index] = (char)(value ^ key);
        }

        String text = (new String(buffer)).intern();
        int decodedLength = length;
        encodingStyleUri = text;
    }

}
