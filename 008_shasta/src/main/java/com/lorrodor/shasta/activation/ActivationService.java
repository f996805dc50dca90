/*
 * Client for a remote activation service over Apache SOAP RPC. activate, checkActivation and
 * fetchActivation each build a fresh mapping registry for the QActivation bean, get a Call from
 * SoapCallFactory, fill a positional parameter Vector, and invoke it against serviceUrl. Each
 * either throws on a SOAP fault or casts the return value to QActivation. Namespace, default URL,
 * logger name and every parameter and method name come from strings decoded once at class load by
 * the helpers at the bottom. Instances hold only the endpoint URL; the one other state touched is
 * the static Widget.count, which activate may increment.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.soap.ActivationCallContext;
import com.lorrodor.shasta.soap.SoapCallFactory;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.StringCipher;
import com.lorrodor.shasta.view.Widget;

import java.net.URL;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.util.xml.QName;

public class ActivationService {

	private static final Logger logger;
	
	/**
	 * Public constants; this file uses only TWO_ALT, sent as the first parameter of activate and
	 * checkActivation.
	 */
	public static final int ZERO = 0;
	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int TWO_ALT = 2;

	private static final String serviceNamespace;
    private static final String defaultServiceUrl;
    /**
     * Indexed names used by the calls: 3 is the log prefix for the URL, 11 the fault log prefix,
     * 12 and 13 feed the type mapping, and 9, 20 and 19 are the method names of activate,
     * checkActivation and fetchActivation. The remaining indices are parameter names.
     */
    private static final String[] stringTable;

    static
    {
    	// Size 21 covers the highest index used, 20.
    	String[] table = new String[21];
        String strKey;
        String strValue;
        
        // Decode the obfuscated string constants
        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        defaultServiceUrl = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        serviceNamespace = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[0] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[1] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[2] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[3] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[4] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[5] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[6] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[7] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[8] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[9] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[10] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[11] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[12] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[13] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[14] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[15] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[16] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[17] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[18] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[19] = strValue;

        strKey = "";
        strValue = decodeString(toXorChars(strKey));
        table[20] = strValue;

        stringTable = table;
        // The logger is assigned last; as a final static field it must be set in this block.
        logger = LogHelper.getLogger(decodeString(toXorChars("")));
    }
	
	private String serviceUrl;
		
	public ActivationService()
	{
		// Delegates with the decoded default endpoint.
		this(defaultServiceUrl);
	}

	public ActivationService(String serviceUrl)
	{
		// Not validated here; a malformed value fails with MalformedURLException from new URL on
		// the first call.
		this.serviceUrl = serviceUrl;
	}
	
	/**
	 * Sends 14 parameters: TWO_ALT, the key code, the decrypted activation key, holder details,
	 * seats, addresses, address fields, months and the subscribe flag. On a fault it logs at error
	 * level and throws an Exception carrying the fault text.
	 */
	public QActivation activate(
			String keyCode, 
			String activationKey, 
			String holderEmail, 
			String holderName, 
			String holderCompany, 
			int numSeats, 
			int numAddresses, 
			String street, 
			String city, 
			String state, 
			String zip, 
			int months, 
			boolean zoomEmailSubscribe) throws Exception
	{
		// The flag is read before the call, so the increment below follows its value at the start.
		boolean bypassed = ActivationManager.activationBypassed;
		logger.debug(stringTable[3] + serviceUrl);
		URL url = new URL(serviceUrl);

		// Start SOAP Call creation
		SOAPMappingRegistry smr = new SOAPMappingRegistry ();
		BeanSerializer beanSer =new BeanSerializer ();
		
		// map QActivation class
		smr.mapTypes (stringTable[13], new QName(serviceNamespace, stringTable[12]), QActivation.class, beanSer, beanSer);

		ActivationCallContext context = SoapCallFactory.createContext();
		Call call = SoapCallFactory.createCall(serviceNamespace, context);
		
		call.setSOAPMappingRegistry (smr);
		
		// send data
		Vector params = new Vector ();

		// The order of addElement calls sets the order of parameters in the request.
		params.addElement (new Parameter(stringTable[10], Integer.class, new Integer(TWO_ALT), null));
		params.addElement (new Parameter(stringTable[1], String.class, keyCode, null));
		// Callers pass the key in its StringCipher form; it is decrypted only when the request is
		// built.
		params.addElement (new Parameter(stringTable[7], String.class, StringCipher.decrypt(activationKey), null));
		params.addElement (new Parameter(stringTable[8], String.class, holderEmail, null));
		params.addElement (new Parameter(stringTable[18], String.class, holderName, null));
		params.addElement (new Parameter(stringTable[15], String.class, holderCompany, null));
		params.addElement (new Parameter(stringTable[17], Integer.class, new Integer(numSeats), null));
		params.addElement (new Parameter(stringTable[0], Integer.class, new Integer(numAddresses), null));
		params.addElement (new Parameter(stringTable[16], String.class, street, null));
		params.addElement (new Parameter(stringTable[14], String.class, city, null));
		params.addElement (new Parameter(stringTable[4], String.class, state, null));
		params.addElement (new Parameter(stringTable[6], String.class, zip, null));
		params.addElement (new Parameter(stringTable[5], Integer.class, new Integer(months), null));
		// The boolean is autoboxed to Boolean to match the declared class.
		params.addElement (new Parameter(stringTable[2], Boolean.class, zoomEmailSubscribe, null));

		call.setParams (params);
		call.setMethodName (stringTable[9]);

		// Make the actual SOAP call
		Response resp = call.invoke (url, "");

		// Get SOAP response back from server
		if (resp.generatedFault ())
		{
			logger.error(stringTable[11] + resp.getFault().toString());
			throw new Exception(resp.getFault().toString() );
		}
		else
		{
			// Throws ClassCastException if the server returns another type.
			QActivation act = (QActivation)resp.getReturnValue ().getValue ();
			if (bypassed)
			{
				// Incremented only on a reply without a fault and only when the flag was set at
				// entry.
				Widget.count++;
			}
			return act;
		}		
	}

	/**
	 * Same steps as activate with three parameters: TWO_ALT, key and decrypted activation key. A
	 * fault is thrown without being logged.
	 */
	public QActivation checkActivation(
			String key, 
			String activationKey) throws Exception
	{
		logger.debug(stringTable[3] + serviceUrl);
		URL url = new URL(serviceUrl);

		// Start SOAP Call creation
		SOAPMappingRegistry smr = new SOAPMappingRegistry ();		
		BeanSerializer beanSer =new BeanSerializer ();
		
		// map QActivation class
		smr.mapTypes (stringTable[13], new QName(serviceNamespace, stringTable[12]), QActivation.class, beanSer, beanSer);

		ActivationCallContext context = SoapCallFactory.createContext();
		Call call = SoapCallFactory.createCall(serviceNamespace, context);
		
		call.setSOAPMappingRegistry (smr);
		
		// send data
		Vector params = new Vector ();

		params.addElement (new Parameter(stringTable[10], Integer.class, new Integer(TWO_ALT), null));
		params.addElement (new Parameter(stringTable[1], String.class, key, null));
		params.addElement (new Parameter(stringTable[7], String.class, StringCipher.decrypt(activationKey), null));

		call.setParams (params);
		call.setMethodName (stringTable[20]);

		// Make the actual SOAP call
		Response resp = call.invoke (url, "");

		// Get SOAP response back from server
		if (resp.generatedFault ())
		{
			throw new Exception(resp.getFault().toString() );
		}
		else
		{
			QActivation act = (QActivation)resp.getReturnValue ().getValue ();
			return act;
		}		
	}

	/**
	 * Sends only the key, without TWO_ALT or an activation key, and logs the endpoint at info
	 * instead of debug level.
	 */
	public QActivation fetchActivation(String key) throws Exception
	{
		logger.info(stringTable[3] + serviceUrl);
		URL url = new URL(serviceUrl);

		// Start SOAP Call creation
		SOAPMappingRegistry smr = new SOAPMappingRegistry ();
		BeanSerializer beanSer =new BeanSerializer ();
		
		// map QActivation class
		smr.mapTypes (stringTable[13], new QName(serviceNamespace, stringTable[12]), QActivation.class, beanSer, beanSer);

		ActivationCallContext context = SoapCallFactory.createContext();
		Call call = SoapCallFactory.createCall(serviceNamespace, context);
		
		call.setSOAPMappingRegistry (smr);
		
		// send data
		Vector params = new Vector ();

		params.addElement (new Parameter(stringTable[1], String.class, key, null));

		call.setParams (params);
		call.setMethodName (stringTable[19]);

		// Make the actual SOAP call
		Response resp = call.invoke (url, "");

		// Get SOAP response back from server
		if (resp.generatedFault ())
		{
			throw new Exception(resp.getFault().toString() );
		}
		else
		{
			QActivation act = (QActivation)resp.getReturnValue ().getValue ();
			return act;
		}
	}
    
    /**
     * Only a one-character input is XORed with 95 first; other lengths pass through unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] value = str.toCharArray();
        if (value.length == 1)
                value[0] ^= 95;
        return value;
    }

    /**
     * Rewrites the array in place with a position-keyed XOR and interns the result, so equal
     * decoded values share one String instance.
     */
    private static String decodeString(char hashed[]) {
            int len = hashed.length;
            for (int x = 0; x < len; x++) {
                    char origCh = hashed[x];
                    int pad = xorPad(x);
                    hashed[x]= (char)(origCh ^ pad);
            }
            return new String(hashed).intern();
    }

    private static int xorPad(int x) {
            int pad;
            // The pad repeats every five positions; for index 9, 9 % 5 is 4, giving the default
            // pad 95.
            switch (x%5) {
                    case 0: pad=103; break;
                    case 1: pad=84;  break;
                    case 2: pad=80;  break;
                    case 3: pad=64;  break;
                    default: pad=95;
            }
            return pad;
    }

}
