/*
 * Talks to a remote activation service through Apache SOAP and checks signatures on the data it
 * returns. activate and fetchActivation each build their own mapping registry, session and Call,
 * send named parameters to the endpoint, and either throw on a SOAP fault or return the reply as a
 * QActivation. verifySignature checks a signature over the two IDs with a public key the caller
 * supplies. The parameter names, method names, algorithms and logger key all come from the static
 * initializer, which finishes before any method can run.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.rpc.ClientFactory;
import com.lorrodor.shasta.rpc.ClientSession;
import com.lorrodor.shasta.util.StringDecoder;
import com.lorrodor.shasta.util.DebugLog;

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

/**
 * Client class for server side activation operations
 */
public class ActivationClient {
    
    /**
     * Assigned last in the static initializer, after the strings table, from DebugLog.
     */
    private static final Logger log;
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    /**
     * Request a QActivation from the activation service with the specified parameters
     */
    public QActivation activate(
            String processorId,
            String machineId,
            String firstName,
            String lastName,
            int itemId,
            int modeId,
            String company,
            String email,
            String organization,
            String phone,
            int size,
            boolean encrypt) throws Exception {
    	// Read once before the remote call, so a change to the flag while the call is running does
    	// not affect the counter step below.
    	boolean checksDisabled=IconPanel.checksDisabled;
        log.info(strings[15]);
        URL url = new URL(endpoint);
        SOAPMappingRegistry smr = new SOAPMappingRegistry();
        BeanSerializer beanSer = new BeanSerializer();
        // Registers BeanSerializer in both directions for the reply type's QName, so the returned
        // element is built into a QActivation through its bean setters; the cast below depends on
        // this mapping.
        smr.mapTypes(
                strings[14],
                new QName(namespace, strings[11] ),
                QActivation.class, beanSer, beanSer);
        ClientSession s = ClientFactory.getSession();
        Call call = ClientFactory.createCall(namespace, s);
        call.setSOAPMappingRegistry(smr);
        Vector params = new Vector();
        params.addElement(new Parameter(strings[13], String.class, processorId, null));
        // The machine ID passes through StringDecoder before it is sent, while verifySignature
        // uses it as given.
        params.addElement(new Parameter(strings[7], String.class, StringDecoder.decode(machineId), null));
        params.addElement(new Parameter(strings[9], String.class, firstName, null));
        params.addElement(new Parameter(strings[5], String.class, lastName, null));
        params.addElement(new Parameter(strings[6], Integer.class, new Integer(itemId), null));
        params.addElement(new Parameter(strings[2], Integer.class, new Integer(modeId), null)); 
        params.addElement(new Parameter(strings[3], String.class, company, null));
        params.addElement(new Parameter(strings[1], String.class, email, null)); 
        params.addElement(new Parameter(strings[10], String.class, organization, null));
        params.addElement(new Parameter(strings[8], String.class, phone, null)); 
        params.addElement(new Parameter(strings[4], Integer.class, new Integer(size), null));
        params.addElement(new Parameter(strings[0], Boolean.class, encrypt, null));
        call.setParams(params);
        call.setMethodName(strings[12]);
        Response resp = call.invoke(url, ""); 
        // A fault is rethrown as a plain Exception that carries the fault's text, so callers
        // cannot tell faults from transport errors by exception type alone.
        if (resp.generatedFault()) {
            throw new Exception(resp.getFault().toString());
        } else {
            QActivation activation = (QActivation)resp.getReturnValue().getValue();
            // The counter goes up only after a successful reply, and only when the flag was set on
            // entry.
            if(checksDisabled){com.lorrodor.shasta.model.Node.counter++;}
            return activation;
        }
    }

    /**
     * Fetch the activation data from the server for the given processor and
     * machine IDs
     */
    public QActivation fetchActivation(String processorId, String machineId) throws Exception {
        log.info(strings[15]);
        URL url = new URL(endpoint);
        // Uses the same registry, session and call setup as activate, so a change to one should be
        // mirrored in the other. Only the two IDs are sent, under the same parameter names, to a
        // different method name.
        SOAPMappingRegistry smr = new SOAPMappingRegistry();
        BeanSerializer beanSer = new BeanSerializer();
        smr.mapTypes(
                strings[14],
                new QName(namespace, strings[11] ),
                QActivation.class, beanSer, beanSer);
        ClientSession s = ClientFactory.getSession();
        Call call = ClientFactory.createCall(namespace, s);
        call.setSOAPMappingRegistry(smr);
        Vector params = new Vector();
        params.addElement(new Parameter(strings[13], String.class, processorId, null));
        params.addElement(new Parameter(strings[7], String.class, StringDecoder.decode(machineId), null));
        call.setParams(params);
        call.setMethodName(strings[18]);
        Response resp = call.invoke(url, "");
        if (resp.generatedFault()) {
            throw new Exception(resp.getFault().toString());
        } else {
            return (QActivation)resp.getReturnValue().getValue();
        }
    }

    /**
     * Verifies the signature over the processor ID and machine ID with the
     * given X.509 encoded public key.
     */
    public boolean verifySignature(byte[] publicKey, byte[] signature, String processorId, String machineId) throws Exception {
        // The signed data is the two IDs joined with no separator and encoded in the platform
        // default charset, so the signer must have produced exactly the same bytes.
        String fullId = processorId + machineId;
        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicKey);
        // The algorithm names come from the strings table. An unknown name throws
        // NoSuchAlgorithmException, and key bytes that are not a valid X.509 encoding make
        // generatePublic throw.
        KeyFactory keyFactory  = KeyFactory.getInstance (strings[17]);
        PublicKey pubKey = keyFactory.generatePublic(pubKeySpec);
        Signature sig = Signature.getInstance(strings[16]);
        sig.initVerify(pubKey);
        sig.update(fullId.getBytes());
        // Returns false for a signature that does not match, but a malformed signature can throw
        // SignatureException instead.
        return sig.verify(signature);
    }
    
    
    private static final String namespace;
    private static final String endpoint;
    private static final String[] strings;
    
    static{
	  namespace=decode(toChars(""));
	  endpoint=decode(toChars(""));

	  // The loop fills all 19 slots in order. i starts at -1, so the default case fills slot 0.
	  // Each case k then fills slot k+1 and advances i, until case 17 fills slot 18 and the two
	  // breaks end the loop.
	  String[] tmp=new String[19];
	  
	  String s="";
	  int i=-1;
	  while(true){
		  String tmps=decode(toChars(s));
	      switch(i){
	      	case 0:
	      		tmp[1]=tmps;
	      		s="";
	      		i=1;
	      		continue;
	      	case 1:
	      		tmp[2]=tmps;
	      		s="";
	      		i=2;
	      		continue;
	      	case 2:
	      		tmp[3]=tmps;
	      		s="";
	      		i=3;
	      		continue;
	      	case 3:
	      		tmp[4]=tmps;
	      		s="";
	      		i=4;
	      		continue;
	      	case 4:
	      		tmp[5]=tmps;
	      		s="";
	      		i=5;
	      		continue;
	      	case 5:
	      		tmp[6]=tmps;
	      		s="";
	      		i=6;
	      		continue;
	      	case 6:
	      		tmp[7]=tmps;
	      		s="";
	      		i=7;
	      		continue;
	      	case 7:
	      		tmp[8]=tmps;
	      		s="";
	      		i=8;
	      		continue;
	      	case 8:
	      		tmp[9]=tmps;
	      		s="";
	      		i=9;
	      		continue;
	      	case 9:
	      		tmp[10]=tmps;
	      		s="";
	      		i=10;
	      		continue;
	      	case 10:
	      		tmp[11]=tmps;
	      		s="";
	      		i=11;
	      		continue;
	      	case 11:
	      		tmp[12]=tmps;
	      		s="";
	      		i=12;
	      		continue;
	      	case 12:
	      		tmp[13]=tmps;
	      		s="";
	      		i=13;
	      		continue;
	      	case 13:
	      		tmp[14]=tmps;
	      		s="";
	      		i=14;
	      		continue;
	      	case 14:
	      		tmp[15]=tmps;
	      		s="";
	      		i=15;
	      		continue;
	      	case 15:
	      		tmp[16]=tmps;
	      		s="";
	      		i=16;
	      		continue;
	      	case 16:
	      		tmp[17]=tmps;
	      		s="";
	      		i=17;
	      		continue;
	      	case 17:
	      		tmp[18]=tmps;
	      		break;
	      	default:
	      		tmp[0]=tmps;
	      		s="";
	      		i=0;
	      		continue;
      }
      break;
	  }
	  strings=tmp;
	  log=DebugLog.getLogger(decode(toChars("")));
  }
    
    /**
     * Returns a fresh array from the literal, which decode then overwrites in place. A
     * one-character literal first gets an extra XOR with a fixed constant.
     */
    private static char[] toChars(final String in){char[] chars=in.toCharArray();
      if(chars.length == 1)
        chars[0]^=(byte)'7';
      return chars;
    }
    
    /**
     * XORs each character with a key that repeats every five positions, then interns the result so
     * that equal decoded strings share one instance.
     */
    private static String decode(final char[] chars){
      for(int idx=0,len=chars.length;idx<len;idx++){
        chars[idx]^=(((idx%5 == 0)?39:((idx%5 == 1)?126:((idx%5 == 2)?125:((idx%5 == 3)?75:55)))));
      }
      return new String(chars).intern();
    }
    
}
