/*
 * Remote procedure client for one SOAP service, built on Apache SOAP. Every public method follows
 * the same path: it makes a Call for SERVICE_URN through CallFactory, packs its arguments as named
 * Parameters in a Vector, sets the remote method name, and invokes the call against the endpoint.
 * A fault reply becomes a plain Exception carrying the fault's text. Parameter names, method
 * names, the URN and the logger name all come from the static table that the static initializer
 * fills through decode. The only instance state is the endpoint URL, and each call builds its own
 * Call object.
 */
package com.lorrodor.shasta.dialog2;

import java.net.URL;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

import com.lorrodor.shasta.soap.CallFactory;

public class SoapClient {
	private static final Logger LOG;
	/**
	 * Service URN passed to CallFactory.createCall by every public method.
	 */
	private static final String SERVICE_URN;
	/**
	 * Target URL for every invoke; it is set only in the constructor.
	 */
	private URL endpoint;
	/**
	 * 22-slot table read by fixed index for wire names and a log prefix; slots are shared, e.g.
	 * index 5 names a parameter in query, submit, list, save and callWithFlag, so changing one
	 * entry changes several requests.
	 */
	private static String strings[];

	public SoapClient(URL endpoint) {
		this.endpoint = endpoint;
	}

	/**
	 * Sends three strings and a Boolean, logs the returned Parameter and its value, and returns
	 * the value cast to String; a non-String reply throws ClassCastException.
	 */
	public String callWithFlag(String s, String s1, String s2, boolean flag) throws Exception {
		Call call = CallFactory.createCall(SERVICE_URN);
		Vector params = new Vector();

		params.addElement(new Parameter(strings[9], java.lang.String.class, s, null));
		params.addElement(new Parameter(strings[5], java.lang.String.class, s1, null));
		params.addElement(new Parameter(strings[3], java.lang.String.class, s2, null));
		// The primitive flag is boxed because a Parameter carries an object value alongside its
		// declared type.
		params.addElement(new Parameter(strings[15], java.lang.Boolean.class, new Boolean(flag), null));
		call.setParams(params);
		call.setMethodName(strings[20]);
		Response resp = call.invoke(endpoint, "");

		// The caller gets only the fault's toString text as the message, not a structured fault.
		if (resp.generatedFault()) {
			throw new Exception(resp.getFault().toString());
		}

		Parameter result = resp.getReturnValue();

		// Logs the Parameter object itself; the next line logs its unwrapped value under the same
		// prefix.
		LOG.info((new StringBuilder()).append(strings[21]).append(result).toString());
		LOG.info((new StringBuilder()).append(strings[21]).append(result.getValue()).toString());
		return (String) result.getValue();
	}

	/**
	 * Same request pattern with three string arguments and no logging; the reply value is cast to
	 * String.
	 */
	public String query(String s, String s1, String s2) throws Exception {
		Call call = CallFactory.createCall(SERVICE_URN);
		Vector params = new Vector();

		params.addElement(new Parameter(strings[5], java.lang.String.class, s, null));
		params.addElement(new Parameter(strings[12], java.lang.String.class, s1, null));
		params.addElement(new Parameter(strings[10], java.lang.String.class, s2, null));
		call.setParams(params);
		call.setMethodName(strings[11]);

		Response resp = call.invoke(endpoint, "");

		if (resp.generatedFault()) {
			throw new Exception(resp.getFault().toString());
		}

		return (String) resp.getReturnValue().getValue();
	}

	/**
	 * Sends four strings plus a Boolean flag and returns the reply value cast to String.
	 */
	public String submit(String s, String s1, String s2, String s3, boolean flag) throws Exception {
		Call call = CallFactory.createCall(SERVICE_URN);
		Vector params = new Vector();

		params.addElement(new Parameter(strings[5], java.lang.String.class, s, null));
		params.addElement(new Parameter(strings[14], java.lang.String.class, s1, null));
		params.addElement(new Parameter(strings[13], java.lang.String.class, s2, null));
		params.addElement(new Parameter(strings[10], java.lang.String.class, s3, null));
		params.addElement(new Parameter(strings[15], java.lang.Boolean.class, new Boolean(flag), null));
		call.setParams(params);
		call.setMethodName(strings[16]);

		Response resp = call.invoke(endpoint, "");

		if (resp.generatedFault()) {
			throw new Exception(resp.getFault().toString());
		}

		return (String) resp.getReturnValue().getValue();
	}

	/**
	 * Reply value is cast to Vector, so a reply of any other type throws ClassCastException.
	 */
	public Vector list(String s, String s1, String s2) throws Exception {
		Call call = CallFactory.createCall(SERVICE_URN);
		Vector params = new Vector();

		params.addElement(new Parameter(strings[5], java.lang.String.class, s, null));
		params.addElement(new Parameter(strings[12], java.lang.String.class, s1, null));
		params.addElement(new Parameter(strings[3], java.lang.String.class, s2, null));
		call.setParams(params);
		call.setMethodName(strings[19]);
		Response resp = call.invoke(endpoint, "");

		if (resp.generatedFault()) {
			throw new Exception(resp.getFault().toString());
		}

		return (Vector) resp.getReturnValue().getValue();
	}

	/**
	 * Sends a single string and ignores any return value; success is signalled only by the absence
	 * of a fault.
	 */
	public void remove(String s) throws Exception {
		Call call = CallFactory.createCall(SERVICE_URN);
		Vector params = new Vector();

		params.addElement(new Parameter(strings[18], java.lang.String.class, s, null));
		call.setParams(params);
		call.setMethodName(strings[17]);
		Response resp = call.invoke(endpoint, "");

		if (resp.generatedFault()) {
			throw new Exception(resp.getFault().toString());
		}
	}

	/**
	 * The order of addElement calls below sets the argument order in the request; the Date is the
	 * only non-String argument.
	 */
	public void save(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7,
			Date date1, String s8) throws Exception {
		Call call = CallFactory.createCall(SERVICE_URN);
		Vector params = new Vector();

		params.addElement(new Parameter(strings[5], java.lang.String.class, s, null));
		params.addElement(new Parameter(strings[9], java.lang.String.class, s1, null));
		params.addElement(new Parameter(strings[0], java.lang.String.class, s2, null));
		params.addElement(new Parameter(strings[4], java.lang.String.class, s3, null));
		params.addElement(new Parameter(strings[3], java.lang.String.class, s4, null));
		params.addElement(new Parameter(strings[10], java.lang.String.class, s5, null));
		params.addElement(new Parameter(strings[1], java.lang.String.class, s6, null));
		params.addElement(new Parameter(strings[6], java.lang.String.class, s7, null));
		params.addElement(new Parameter(strings[8], java.util.Date.class, date1, null));
		params.addElement(new Parameter(strings[2], java.lang.String.class, s8, null));
		call.setParams(params);
		call.setMethodName(strings[7]);
		Response resp = call.invoke(endpoint, "");

		if (resp.generatedFault()) {
			throw new Exception(resp.getFault().toString());
		}
	}

	private static char[] toXorChars(String s) {
		// toCharArray yields a fresh array, so decode can rewrite it in place without touching the
		// source string.
		char ac[] = s.toCharArray();
		// Only a one-character input is pre-masked here; longer inputs reach decode unchanged. A
		// single character is thus XORed with 104 here and 98 in decode, a net mask of 104^98 =
		// 10.
		if (ac.length == 1) {
			ac[0] ^= 'h';
		}
		return ac;
	}

	// XOR with a repeating five-value key
	private static String decode(char ac[]) {
		for (int i = 0, j = ac.length; i < j; i++) {
			int key;
			// The key is chosen by position mod 5; e.g. position 7 gives 7 % 5 = 2 and key 79.
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 15;
				break;
			case 2:
				key = 79;
				break;
			case 3:
				key = 39;
				break;
			default:
				key = 104;
				break;
			}
			// XOR is its own inverse, so applying the same key sequence again restores the input.
			ac[i] ^= key;
		}

		// intern returns the pooled instance, so equal decoded strings share one object.
		return (new String(ac)).intern();
	}

	static {
		SERVICE_URN = decode(toXorChars(""));
		// Every index 0 to 21 is assigned exactly once below, in no particular order, so no slot
		// is left null.
		strings = new String[22];
		strings[9] = decode(toXorChars(""));
		strings[20] = decode(toXorChars(""));
		strings[3] = decode(toXorChars(""));
		strings[19] = decode(toXorChars(""));
		strings[4] = decode(toXorChars(""));
		strings[11] = decode(toXorChars(""));
		strings[6] = decode(toXorChars(""));
		strings[16] = decode(toXorChars(""));
		strings[15] = decode(toXorChars(""));
		strings[21] = decode(toXorChars(""));
		strings[10] = decode(toXorChars(""));
		strings[5] = decode(toXorChars(""));
		strings[14] = decode(toXorChars(""));
		strings[7] = decode(toXorChars(""));
		strings[17] = decode(toXorChars(""));
		strings[1] = decode(toXorChars(""));
		strings[13] = decode(toXorChars(""));
		strings[18] = decode(toXorChars(""));
		strings[0] = decode(toXorChars(""));
		strings[8] = decode(toXorChars(""));
		strings[12] = decode(toXorChars(""));
		strings[2] = decode(toXorChars(""));
		// LOG and SERVICE_URN are final and must each be assigned exactly once here; the static
		// initializer finishes before any method runs, so both are ready at first use.
		LOG = LogManager.getLogger(decode(toXorChars("")));
	}
}
