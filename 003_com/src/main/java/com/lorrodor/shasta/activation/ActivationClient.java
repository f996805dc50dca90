/*
 * Calls a remote SOAP activation service and checks signatures over activation data. activateFull
 * and activate follow the same path. Each maps the response type to QActivation with a bean
 * serializer and opens a session and call through ConnectionFactory. It then adds named parameters
 * with the machine value Base64-encoded, invokes the call, turns a SOAP fault into an Exception
 * and casts the return value to QActivation. verifySignature does no network work; it checks a
 * signature over the key followed by the machine string against a public key given as
 * X.509-encoded bytes. Every parameter name, method name and type name comes from the
 * lookupStrings table, which the class initializer fills before any method can run.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.util.Base64Codec;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.soap.ConnectionFactory;
import com.lorrodor.shasta.soap.SoapSession;

import java.net.URL;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.util.xml.QName;

public class ActivationClient {
	
	/**
	 * Sends the key, machine and registration details as twelve parameters, in the order they are
	 * added, under the method name at lookupStrings[17]. Seat counts and reactivDays go as boxed
	 * Integer values and validateCompany as a Boolean.
	 */
	public QActivation activateFull(String key, String machine, String tokenUser, String company, int seats, int totalSeats,
		String email, String phone, String address, String country, int reactivDays, boolean validateCompany) throws Exception {
		
		// Read once before the network call, so a change to modeFlag while the call is in progress
		// does not alter whether the marker is flipped below.
		int flag = ActivationStepPanel.modeFlag;
		// Passed to invoke as the SOAP action.
		String s = "";
		
		LOG.info(lookupStrings[3]);
        URL url = new URL(ActivationClient.SERVICE_URL);
        SOAPMappingRegistry registry = new SOAPMappingRegistry();
        BeanSerializer beanSerializer = new BeanSerializer();
        // The same BeanSerializer instance serves as both serializer and deserializer, so the
        // response element with this qualified name is built into a QActivation through its
        // setters.
        registry.mapTypes(lookupStrings[0], new QName(
            ActivationClient.NAMESPACE, lookupStrings[5]),
        		QActivation.class, beanSerializer, beanSerializer);

        SoapSession session = ConnectionFactory.createSession();
        Call call = ConnectionFactory.createCall(ActivationClient.NAMESPACE, session);
        call.setSOAPMappingRegistry(registry);
        Vector<Parameter> parameters = new Vector<Parameter>();
        parameters.addElement(new Parameter(lookupStrings[4], String.class, key, null));
        // Only the machine value is Base64-encoded here; verifySignature takes the raw machine
        // string instead.
        parameters.addElement(new Parameter(lookupStrings[1], String.class, Base64Codec.encode(machine), null));
        parameters.addElement(new Parameter(lookupStrings[16], String.class, tokenUser, null));
        parameters.addElement(new Parameter(lookupStrings[9], String.class, company, null));
        parameters.addElement(new Parameter(lookupStrings[10], Integer.class, new Integer(seats), null));
        parameters.addElement(new Parameter(lookupStrings[8], Integer.class, new Integer(totalSeats), null));
        parameters.addElement(new Parameter(lookupStrings[15], String.class, email, null));
        parameters.addElement(new Parameter(lookupStrings[13], String.class, phone, null));
        parameters.addElement(new Parameter(lookupStrings[14], String.class, address, null));
        parameters.addElement(new Parameter(lookupStrings[11], String.class, country, null));
        parameters.addElement(new Parameter(lookupStrings[18], Integer.class, new Integer(reactivDays), null));
        parameters.addElement(new Parameter(lookupStrings[12], Boolean.class, validateCompany, null));
        call.setParams(parameters);
        call.setMethodName(lookupStrings[17]);

      
        Response response = call.invoke(url, s);
        // A fault aborts before the return value is read, and the fault's text becomes the
        // exception message.
        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
        }
                
        // The cast throws ClassCastException if the service returns a type other than the one
        // mapped above.
        QActivation activation = (QActivation) response.getReturnValue().getValue();
        // the shared marker is flipped only when the panel flag is set
        if (flag != 0) {
        	Node.toggled = !Node.toggled;
        }
        return activation;
	}
	
	
    /**
     * Uses the same request path as activateFull but sends only the key and the Base64-encoded
     * machine, under the method name at lookupStrings[2], and never touches the shared marker.
     */
    public QActivation activate(final String key, final String machine) throws Exception {
        LOG.info(lookupStrings[3]);
        URL url = new URL(ActivationClient.SERVICE_URL);
        SOAPMappingRegistry registry = new SOAPMappingRegistry();
        BeanSerializer beanSerializer = new BeanSerializer();
        registry.mapTypes(lookupStrings[0], new QName(
                ActivationClient.NAMESPACE, lookupStrings[5]),
                QActivation.class, beanSerializer, beanSerializer);

        SoapSession session = ConnectionFactory.createSession();
        Call call = ConnectionFactory.createCall(ActivationClient.NAMESPACE, session);
        call.setSOAPMappingRegistry(registry);
        Vector<Parameter> parameters = new Vector<Parameter>();
        parameters.addElement(new Parameter(lookupStrings[4], String.class, key, null));
        parameters.addElement(new Parameter(lookupStrings[1], String.class, Base64Codec.encode(machine), null));
        call.setParams(parameters);
        call.setMethodName(lookupStrings[2]);

        String s = "";
        Response response = call.invoke(url, s);
        if (response.generatedFault()) {
            throw new Exception(response.getFault().toString());
                
        }
                
        QActivation activation = (QActivation) response.getReturnValue().getValue();
        return activation;
    }
    
    
    
    /**
     * Returns true only when the signature verifies against the bytes of key followed by machine;
     * for example, key "ab" and machine "cd" give the signed text "abcd". A mismatch returns
     * false, while a malformed key or an unknown algorithm name throws.
     */
    public boolean verifySignature(final byte[] publicKey, final byte[] signature, final String key, final String machine) 
        throws Exception {				
  
        final String signedData = key + machine;
       
        final X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
        final KeyFactory keyFact = KeyFactory.getInstance(lookupStrings[6]);
        final PublicKey pubKey = keyFact.generatePublic(x509KeySpec);
        final Signature sig = Signature.getInstance(lookupStrings[7]);
        sig.initVerify(pubKey);
        // getBytes uses the platform default charset, so non-ASCII keys or machine names verify
        // only if the signer encoded them the same way.
        sig.update(signedData.getBytes());
        return sig.verify(signature);
    }
    
    public static final int RESULT_CODE_0 = 0;
    public static final int RESULT_CODE_1 = 1;
    public static final int RESULT_CODE_2 = 2;
    
	private static final Logger LOG;    
    private static final String NAMESPACE;
    private static final String SERVICE_URL;
    
    private static final String[] lookupStrings;

    static {
        // NAMESPACE and SERVICE_URL are set first, and the logger is created last, after every
        // lookup entry is set.
        NAMESPACE = decodeString(xorPrepare(""));
        SERVICE_URL = decodeString(xorPrepare(""));
        // 21 - 2 gives 19 slots, indices 0 to 18, and the methods above read every one of them.
        String[] astring = new String[21 - 2];
        astring[0] = decodeString(xorPrepare(""));
        astring[1] = decodeString(xorPrepare(""));
        astring[2] = decodeString(xorPrepare(""));
        astring[3] = decodeString(xorPrepare(""));
        astring[4] = decodeString(xorPrepare(""));
        astring[5] = decodeString(xorPrepare(""));
        astring[6] = decodeString(xorPrepare(""));
        astring[7] = decodeString(xorPrepare(""));
        astring[8] = decodeString(xorPrepare(""));
        astring[9] = decodeString(xorPrepare(""));
        astring[10] = decodeString(xorPrepare(""));
        astring[11] = decodeString(xorPrepare(""));
        astring[12] = decodeString(xorPrepare(""));
        astring[13] = decodeString(xorPrepare(""));
        astring[14] = decodeString(xorPrepare(""));
        astring[15] = decodeString(xorPrepare(""));
        astring[16] = decodeString(xorPrepare(""));
        astring[17] = decodeString(xorPrepare(""));
        astring[18] = decodeString(xorPrepare(""));
        lookupStrings = astring;
        LOG = DebugLog.getLogger(decodeString(xorPrepare("")));
    }

	/**
	 * XORs the character with 89 beforehand, but only for one-character input; input of any other
	 * length comes back as its char array unchanged. toCharArray gives a fresh array, so
	 * decodeString can rewrite it in place.
	 */
	private static char[] xorPrepare(String myString) {
		char[] origChars = myString.toCharArray();
		if (origChars.length== 1) {
			origChars[0]=(char)(origChars[0]^89);
		}
		return origChars;		
	}
	
	/**
	 * XORs each character with a key chosen by its position modulo 5, so positions 0, 5 and 10 use
	 * 72 and position 7 uses 24. Applying the same keys again restores the input. The result is
	 * interned, so equal results share one instance.
	 */
	private static String decodeString(char[] codedChars) {
		int i = 0;
		for (char codedChar : codedChars) {
			int key;
			switch(i % 5) {
			case 0:
				key=72;
				break;
			case 1:
				key=76;
				break;
			case 2:
				key=24;
				break;
			case 3:
				key=5;
				break;
			default:
				key=89;
			}
			codedChars[i] = (char) (codedChar ^ key);
			i++;
		}
		String s = new String(codedChars);
		return s.intern();	
	}
}
