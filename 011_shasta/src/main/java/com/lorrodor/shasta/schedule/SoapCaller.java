/*
 * Sends one string to a SOAP endpoint with Apache SOAP RPC, either from code through sendMessage
 * or from the command line through main. createCall builds a Call with the fixed target URI, an
 * encoding style and a new SOAPHTTPConnection. sendMessage adds a single String parameter, sets
 * the method name and invokes the call at the given URL. A fault reply becomes an Exception
 * carrying the fault text, and no return value is read. All literal text comes from a string table
 * built when the class loads.
 */
package com.lorrodor.shasta.schedule;

import java.net.URL;
import java.util.Vector;

import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;

public class SoapCaller {

	/**
	 * Initialized before the static block runs, which works because fromXorChars reads no static
	 * field.
	 */
	private static final String targetUri =
		fromXorChars("".toCharArray());

	public SoapCaller() {}

	/**
	 * Needs the address and the message as the first two arguments; fewer arguments throw
	 * ArrayIndexOutOfBoundsException, and a malformed address throws MalformedURLException before
	 * anything is sent. The confirmation line prints only if sendMessage returns.
	 */
	public static void main(String[] args) throws Exception {
		String address = args[0];
		String message = args[1];
		URL url = new URL(address);
		sendMessage(url, message);
		System.out.println(strings[1] + message + strings[0]);
	}

	private static Call createCall(String aTarget) {
		Call soapCall = new Call();
		soapCall.setTargetObjectURI(aTarget);
		soapCall.setEncodingStyleURI(strings[4]);
		soapCall.setSOAPTransport(createConnection());
		return soapCall;
	}

	private static SOAPHTTPConnection createConnection() {
		SOAPHTTPConnection conn = new SOAPHTTPConnection();
		return conn;
	}

	public static void sendMessage
		(URL aUrl, String aMessage) throws Exception {
		Call soapCall = createCall(targetUri);
		Vector params = new Vector();
		params.addElement
			(new Parameter(strings[2], String.class,
						   aMessage, null));
		soapCall.setParams(params);
		soapCall.setMethodName(strings[3]);
		// The empty second argument to invoke is the SOAPAction value.
		Response soapResponse = soapCall.invoke(aUrl, "");
		if (soapResponse.generatedFault()) {
			throw new Exception(soapResponse.getFault().toString());
		}
	}

	/**
	 * Uses this class's own five XOR constants, cycled by position modulo 5, and interns the
	 * result.
	 */
	private static String fromXorChars(char[] c) {
		for (int i = 0, m = 0, n = c.length; i < n; i++, m = i % 5) {
			switch (m) {
				case 0:  c[i] = (char)(c[i] ^ '\033');  break;
				case 1:  c[i] = (char)(c[i] ^ 'n');  break;
				case 2:  c[i] = (char)(c[i] ^ '\021');  break;
				case 3:  c[i] = (char)(c[i] ^ '\022');  break;
				default: c[i] = (char)(c[i] ^ '\f'); break;
			}
		}
		return new String(c).intern();
	}

	private static String[] strings;
	static {
		strings = new String[5];
		char[] mask;
		mask = "".toCharArray();
		for (int i = 0, m = 0, n = mask.length; i < n; i++, m = i % 5) {
			switch (m) {
				case 0:  mask[i] = (char)(mask[i] ^ '\033');  break;
				case 1:  mask[i] = (char)(mask[i] ^ 'n');  break;
				case 2:  mask[i] = (char)(mask[i] ^ '\021');  break;
				case 3:  mask[i] = (char)(mask[i] ^ '\022');  break;
				default: mask[i] = (char)(mask[i] ^ '\f'); break;
			}
		}
		strings[0] = new String(mask).intern();
		mask = "".toCharArray();
		for (int i = 0, m = 0, n = mask.length; i < n; i++, m = i % 5) {
			switch (m) {
				case 0:  mask[i] = (char)(mask[i] ^ '\033');  break;
				case 1:  mask[i] = (char)(mask[i] ^ 'n');  break;
				case 2:  mask[i] = (char)(mask[i] ^ '\021');  break;
				case 3:  mask[i] = (char)(mask[i] ^ '\022');  break;
				default: mask[i] = (char)(mask[i] ^ '\f'); break;
			}
		}
		strings[1] = new String(mask).intern();
		mask = "".toCharArray();
		for (int i = 0, m = 0, n = mask.length; i < n; i++, m = i % 5) {
			switch (m) {
				case 0:  mask[i] = (char)(mask[i] ^ '\033');  break;
				case 1:  mask[i] = (char)(mask[i] ^ 'n');  break;
				case 2:  mask[i] = (char)(mask[i] ^ '\021');  break;
				case 3:  mask[i] = (char)(mask[i] ^ '\022');  break;
				default: mask[i] = (char)(mask[i] ^ '\f'); break;
			}
		}
		strings[2] = new String(mask).intern();
		mask = "".toCharArray();
		for (int i = 0, m = 0, n = mask.length; i < n; i++, m = i % 5) {
			switch (m) {
				case 0:  mask[i] = (char)(mask[i] ^ '\033');  break;
				case 1:  mask[i] = (char)(mask[i] ^ 'n');  break;
				case 2:  mask[i] = (char)(mask[i] ^ '\021');  break;
				case 3:  mask[i] = (char)(mask[i] ^ '\022');  break;
				default: mask[i] = (char)(mask[i] ^ '\f'); break;
			}
		}
		strings[3] = new String(mask).intern();
		mask = "".toCharArray();
		for (int i = 0, m = 0, n = mask.length; i < n; i++, m = i % 5) {
			switch (m) {
				case 0:  mask[i] = (char)(mask[i] ^ '\033');  break;
				case 1:  mask[i] = (char)(mask[i] ^ 'n');  break;
				case 2:  mask[i] = (char)(mask[i] ^ '\021');  break;
				case 3:  mask[i] = (char)(mask[i] ^ '\022');  break;
				default: mask[i] = (char)(mask[i] ^ '\f'); break;
			}
		}
		strings[4] = new String(mask).intern();
	}

}
