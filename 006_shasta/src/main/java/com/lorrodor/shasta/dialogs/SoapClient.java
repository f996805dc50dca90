/*
 * Calls remote operations of one SOAP service through Apache SOAP RPC: it finds a record, item or
 * entry, lists entries, and deletes or inserts an entry. The service URL, namespace, parameter
 * names, method names and logger name are decoded once in the static initializer. Each method
 * follows the same steps: build a Call from ClientFactory for the namespace, add named parameters
 * in order, set the method name, invoke against the endpoint, turn a SOAP fault into an Exception
 * carrying the fault text, and cast the return value. The endpoint URL is created once per
 * instance in the constructor.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.soap.ClientFactory;
import com.lorrodor.shasta.util.Flags;

import java.net.URL;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

public class SoapClient
{
	/**
	 * Created last in the static block because its name is decoded there too; only findRecord
	 * logs.
	 */
	private static final Logger log;

	private static final String serviceUrl;

	private static final String namespaceUri;

	private static final String[] strings;

	/**
	 * Shared by all calls from this instance and never changed after construction.
	 */
	private URL endpoint;

	// string constants are stored masked and decoded when the class loads
	static
	{
		// namespaceUri and serviceUrl are decoded before the table, and both must be ready before
		// any constructor or method runs.
		namespaceUri = decode(toXorChars(""));
		serviceUrl = decode(toXorChars(""));

		// Parameter and method names are looked up by index, and several indices are reused across
		// methods, such as 9 in five of them.
		String[] table = new String[22];
		table[0] = decode(toXorChars(""));
		table[1] = decode(toXorChars(""));
		table[2] = decode(toXorChars(""));
		table[3] = decode(toXorChars(""));
		table[4] = decode(toXorChars(""));
		table[5] = decode(toXorChars(""));
		table[6] = decode(toXorChars(""));
		table[7] = decode(toXorChars(""));
		table[8] = decode(toXorChars(""));
		table[9] = decode(toXorChars(""));
		table[10] = decode(toXorChars(""));
		table[11] = decode(toXorChars(""));
		table[12] = decode(toXorChars(""));
		table[13] = decode(toXorChars(""));
		table[14] = decode(toXorChars(""));
		table[15] = decode(toXorChars(""));
		table[16] = decode(toXorChars(""));
		table[17] = decode(toXorChars(""));
		table[18] = decode(toXorChars(""));
		table[19] = decode(toXorChars(""));
		table[20] = decode(toXorChars(""));
		table[21] = decode(toXorChars(""));
		strings = table;

		log = Flags.getLogger(decode(toXorChars("")));
	}

	/**
	 * A malformed service URL is wrapped in the unchecked WrappedException, so construction fails
	 * without a checked exception.
	 */
	public SoapClient()
	{
		try
		{
			this.endpoint = new URL(serviceUrl);
		} catch (Exception e)
		{
			throw new WrappedException(e);
		}
	}

	/**
	 * Sends three strings and a Boolean built from fb_translate, and returns the string result.
	 */
	public String findRecord(String fs_rid, String fs_rtd, String fs_rtv, boolean fb_translate) throws Exception
	{
		Call soapCall = ClientFactory.createCall(namespaceUri);

		Vector soapParams = new Vector();
		soapParams.addElement(new Parameter(strings[1], String.class, fs_rid, null));
		soapParams.addElement(new Parameter(strings[9], String.class, fs_rtd, null));
		soapParams.addElement(new Parameter(strings[6], String.class, fs_rtv, null));
		soapParams.addElement(new Parameter(strings[13], Boolean.class, new Boolean(fb_translate), null));
		soapCall.setParams(soapParams);
		soapCall.setMethodName(strings[11]);

		// invoke the service
		Response soapResponse = soapCall.invoke(this.endpoint, "");

		// process the return
		if (soapResponse.generatedFault())
		{
			throw new Exception(soapResponse.getFault().toString());
		}

		Parameter ret = soapResponse.getReturnValue();
		// Logs the return parameter and then its value at info level, before casting the value to
		// String.
		log.info(strings[12] + ret);
		log.info(strings[12] + ret.getValue());

		return (String) ret.getValue();
	}

	/**
	 * Sends the three strings under names at indices 9, 15 and 7, and returns the result as a
	 * String.
	 */
	public String findItem(String fs_regType, String fs_recType, String fs_recVer) throws Exception
	{
		Call soapCall = ClientFactory.createCall(namespaceUri);

		Vector soapParams = new Vector();
		soapParams.addElement(new Parameter(strings[9], String.class, fs_regType, null));
		soapParams.addElement(new Parameter(strings[15], String.class, fs_recType, null));
		soapParams.addElement(new Parameter(strings[7], String.class, fs_recVer, null));
		soapCall.setParams(soapParams);
		soapCall.setMethodName(strings[18]);

		// invoke the service
		Response soapResponse = soapCall.invoke(endpoint, "");

		// process the return
		if (soapResponse.generatedFault())
		{
			throw new Exception(soapResponse.getFault().toString());
		}

		Parameter ret = soapResponse.getReturnValue();
		return (String) ret.getValue();
	}

	/**
	 * Sends four strings and a Boolean; index 7 names the parameter carrying fs_lang here and
	 * fs_recVer in findItem.
	 */
	public String findEntry(String fs_rid, String fs_overrideRtd, String fs_overrideRtv, String fs_lang, boolean fb_translate) throws Exception
	{
		Call soapCall = ClientFactory.createCall(namespaceUri);

		Vector soapParams = new Vector();
		soapParams.addElement(new Parameter(strings[9], String.class, fs_rid, null));
		soapParams.addElement(new Parameter(strings[21], String.class, fs_overrideRtd, null));
		soapParams.addElement(new Parameter(strings[19], String.class, fs_overrideRtv, null));
		soapParams.addElement(new Parameter(strings[7], String.class, fs_lang, null));
		soapParams.addElement(new Parameter(strings[13], Boolean.class, new Boolean(fb_translate), null));
		soapCall.setParams(soapParams);
		soapCall.setMethodName(strings[20]);

		// invoke the service
		Response soapResponse = soapCall.invoke(this.endpoint, "");

		// process the return
		if (soapResponse.generatedFault())
		{
			throw new Exception(soapResponse.getFault().toString());
		}

		Parameter ret = soapResponse.getReturnValue();
		return (String) ret.getValue();
	}

	/**
	 * The return value is cast to Vector, so a return of any other type raises ClassCastException.
	 */
	public Vector listEntries(String id, String inst, String type) throws Exception
	{
		Call soapCall = ClientFactory.createCall(namespaceUri);

		Vector soapParams = new Vector();
		soapParams.addElement(new Parameter(strings[9], String.class, id, null));
		soapParams.addElement(new Parameter(strings[15], String.class, inst, null));
		soapParams.addElement(new Parameter(strings[6], String.class, type, null));
		soapCall.setParams(soapParams);
		soapCall.setMethodName(strings[14]);

		Response soapResponse = soapCall.invoke(this.endpoint, "");

		if (soapResponse.generatedFault())
		{
			throw new Exception(soapResponse.getFault().toString());
		}

		Parameter ret = soapResponse.getReturnValue();
		return (Vector) ret.getValue();
	}

	/**
	 * Only a fault is checked for; any return value is ignored.
	 */
	public void deleteEntry(String fs_rid) throws Exception
	{
		Call soapCall = ClientFactory.createCall(namespaceUri);

		Vector soapParams = new Vector();
		soapParams.addElement(new Parameter(strings[16], String.class, fs_rid, null));
		soapCall.setParams(soapParams);
		soapCall.setMethodName(strings[17]);

		// invoke the service
		Response soapResponse = soapCall.invoke(this.endpoint, "");

		// process the return
		if (soapResponse.generatedFault())
		{
			throw new Exception(soapResponse.getFault().toString());
		}
	}

	/**
	 * Sends ten parameters in a fixed order, the ninth being a Date rather than a String; as in
	 * deleteEntry, only a fault is checked.
	 */
	public void insertEntry(String fs_rtd, String fs_rid, String fs_label, String fs_desc, String fs_rtv, String fs_lang, String fs_author, String fs_defPph, Date fdt_entered, String fs_xml)
			throws Exception
	{
		Call soapCall = ClientFactory.createCall(namespaceUri);

		Vector soapParams = new Vector();
		soapParams.addElement(new Parameter(strings[9], String.class, fs_rtd, null));
		soapParams.addElement(new Parameter(strings[1], String.class, fs_rid, null));
		soapParams.addElement(new Parameter(strings[8], String.class, fs_label, null));
		soapParams.addElement(new Parameter(strings[5], String.class, fs_desc, null));
		soapParams.addElement(new Parameter(strings[6], String.class, fs_rtv, null));
		soapParams.addElement(new Parameter(strings[7], String.class, fs_lang, null));
		soapParams.addElement(new Parameter(strings[10], String.class, fs_author, null));
		soapParams.addElement(new Parameter(strings[4], String.class, fs_defPph, null));
		soapParams.addElement(new Parameter(strings[0], Date.class, fdt_entered, null));
		soapParams.addElement(new Parameter(strings[3], String.class, fs_xml, null));
		soapCall.setParams(soapParams);
		soapCall.setMethodName(strings[2]);

		// invoke the service
		Response soapResponse = soapCall.invoke(this.endpoint, "");

		// process the return
		if (soapResponse.generatedFault())
		{
			throw new Exception(soapResponse.getFault().toString());
		}
	}

	/**
	 * Only a one-character string gets this extra XOR, so it is XORed twice in total: here and
	 * again by decode.
	 */
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 37;
		}
		return chars;
	}

	/**
	 * The array is changed in place and the interned result returned; the key for each character
	 * is chosen by its index mod 5.
	 */
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 99;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
