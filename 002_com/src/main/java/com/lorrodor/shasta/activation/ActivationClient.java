/*
 * Sends activation requests to a SOAP service and returns the service's answer as a QActivation.
 * Each of the three request methods builds its own mapping registry, transport session and Call,
 * adds its parameters, invokes the call against endpointUrl, and either throws an Exception
 * carrying the fault text or casts the return value to QActivation. No SOAP objects are shared
 * between requests; the only shared state is the constant text decoded at class load and the
 * endpoint fixed at construction. requestActivation also reads ActivationManager.bypassFlag and
 * may increment Node.globalCounter.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.soap.Session;
import com.lorrodor.shasta.soap.SoapCallFactory;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringDecoder;
import com.lorrodor.shasta.view.Node;

import java.net.URL;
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
   * The logger name, like every other constant string in this class, goes through encodeChars then
   * decodeChars, and decodeChars interns the result.
   */
  private static final Logger log = LoggerFactory.getLogger(decodeChars(encodeChars("")));
  private static final String defaultEndpoint;
  /**
   * Used twice per request: as the Call's target namespace and as the namespace of the QName
   * mapped to QActivation.
   */
  private static final String namespaceUri;
  // Encoded parameter names, method names and log messages.
  private static final String[] strings;
  /**
   * Kept as text and parsed into a URL on every request, so a malformed value makes each request
   * throw MalformedURLException rather than failing the constructor.
   */
  private String endpointUrl;
  
  /**
   * requestActivation forwards its int mode argument to the service as an Integer without checking
   * it against these values.
   */
  public static final int MODE_BASIC = 0;
  public static final int MODE_FULL = 1;
  public static final int MODE_TRIAL = 2;
  public static final int MODE_LEGACY = 2;

  static {
    defaultEndpoint = decodeChars(encodeChars("")); 
    namespaceUri = decodeChars(encodeChars(""));
    // Methods read this array by position, so reordering or inserting an entry changes which name
    // or message every index refers to.
    strings = new String[] {
      decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
      decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
      decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
      decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
      decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
      decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
      decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars(""))
    };
  }

  /**
   * Delegates to the one-argument constructor with the endpoint decoded at class load.
   */
  public ActivationClient() {
    this(defaultEndpoint);
  }

  public ActivationClient( String endpointUrl) {
    this.endpointUrl = endpointUrl;
  }

  /**
   * Sends product, contact, address, seat counts, mode and the auto-activate flag in one call; the
   * parameter names come from strings and the order here is the order they are sent.
   */
  public QActivation requestActivation(String product, String email, String company, String phone, String website, 
    int requestSeats, int currentSeats, String streetAddress, String postalCode, String city, String state, 
    int mode, boolean autoActivate)
    throws Exception {
      
    // Read once before the network call, so the counter decision after a successful call uses the
    // flag's value at entry.
    boolean bypass = ActivationManager.bypassFlag;
    log.info(strings[3]+endpointUrl);

    // Parsed before any SOAP setup, so a bad endpoint fails before a session is created.
    URL url = new URL(endpointUrl);

    // Create the SOAP mapping registry for the custom types.
    SOAPMappingRegistry registry = new SOAPMappingRegistry();
    // One BeanSerializer instance serves as both serializer and deserializer, so QActivation's
    // no-arg constructor and get/set pairs define how it is read from the response.
    BeanSerializer serializer = new BeanSerializer();
    registry.mapTypes (strings[1], 
      new QName (namespaceUri, strings[4]),
      QActivation.class, serializer, serializer);

    // A new session and Call are made on each request.
    Session session = SoapCallFactory.createTransport();
    Call call = SoapCallFactory.createCall(namespaceUri, session);

    // Add mapping registry to call.
    call.setSOAPMappingRegistry (registry);
    // Establish input parameters.       
    Vector params = new Vector();
    // Every request here starts with the same constant Integer 2; requestActivationStatus sends
    // the same leading value.
    params.addElement(new Parameter(strings[10], Integer.class, new Integer(2), null));
    
    params.addElement(new Parameter (strings[0], String.class, product, null)); 
    // Only the email goes through StringDecoder.decode before sending; the other text fields are
    // sent as given.
    params.addElement(new Parameter (strings[13], String.class, StringDecoder.decode(email) , null)); 
    params.addElement(new Parameter (strings[9], String.class, company , null)); 
    params.addElement(new Parameter (strings[15], String.class, phone , null)); 
    params.addElement(new Parameter (strings[18], String.class, website , null));
    // Seat counts and mode are boxed into Integer because Parameter takes an object value and a
    // class.
    params.addElement(new Parameter (strings[12], Integer.class, new Integer(requestSeats), null));
    params.addElement(new Parameter (strings[5], Integer.class, new Integer(currentSeats), null));
    params.addElement(new Parameter (strings[11], String.class, streetAddress, null));
    params.addElement(new Parameter (strings[14], String.class, postalCode, null));
    params.addElement(new Parameter (strings[8], String.class, city, null));
    params.addElement(new Parameter (strings[7], String.class, state, null));
    params.addElement(new Parameter (strings[17], Integer.class, new Integer(mode), null));
    // autoActivate is autoboxed to Boolean to match the declared Boolean.class.
    params.addElement(new Parameter (strings[19], Boolean.class, autoActivate, null));

    call.setParams(params);
    // Params and method name only configure the Call; nothing is sent until invoke.
    call.setMethodName(strings[6]); 

    // Invoke the call.       
    Response resp = call.invoke (url, "");

    // Check the response.       
    if (resp.generatedFault()) {
      // Only this method logs the fault before throwing; the fault text also becomes the exception
      // message.
      log.error(strings[16] + resp.getFault().toString());
      throw new Exception (resp.getFault().toString());
    }
    else {
      // Get returned activation.
      Parameter returnValue = resp.getReturnValue();      
      // The cast throws ClassCastException if the service returns a value not deserialized as
      // QActivation.
      QActivation activation = (QActivation)returnValue.getValue();
      // Runs only on the success path and only if bypass was true at entry; a fault throws first
      // and leaves the counter unchanged.
      if (bypass) ++Node.globalCounter;
      return activation;
    }
  }
  
  /**
   * Looks up the activation state for a product and account email with the same constant leading
   * Integer as requestActivation, decoding the email the same way.
   */
  public QActivation requestActivationStatus( String productName, String accountEmail) throws Exception {

    log.info(strings[3]+endpointUrl);

    URL url = new URL(endpointUrl);

    // Create the SOAP mapping registry for the custom types.
    SOAPMappingRegistry registry = new SOAPMappingRegistry();
    BeanSerializer serializer = new BeanSerializer();
    registry.mapTypes (strings[1], 
      new QName (namespaceUri, strings[4]),
      QActivation.class, serializer, serializer);

    Session session = SoapCallFactory.createTransport();
    Call call = SoapCallFactory.createCall(namespaceUri, session);

    // Add mapping registry to call.
    call.setSOAPMappingRegistry (registry);
    // Establish input parameters.       
    Vector params = new Vector();
    params.addElement(new Parameter(strings[10], Integer.class, new Integer(2), null));
    params.addElement(new Parameter (strings[0], String.class, productName, null)); 
    params.addElement(new Parameter (strings[13], String.class, StringDecoder.decode(accountEmail), null)); 


    call.setParams(params);
    call.setMethodName(strings[20]); 

    // Invoke the call.       
    Response resp = call.invoke (url, "");

    // Check the response.       
    if (resp.generatedFault()) {
      // Unlike requestActivation, the fault is not logged here; the caller only gets the
      // exception.
      throw new Exception (resp.getFault().toString());
    }
    else {
      // Get returned activation.
      Parameter returnValue = resp.getReturnValue();      
      QActivation activation = (QActivation)returnValue.getValue();
      return activation;
    }
  }
  
  /**
   * Sends only the product name, without the leading Integer the other two requests send.
   */
  public QActivation requestActivationDetails( String productName) throws Exception {

    log.info(strings[3]+endpointUrl);

    URL url = new URL(endpointUrl);

    // Create the SOAP mapping registry for the custom types.
    SOAPMappingRegistry registry = new SOAPMappingRegistry();
    BeanSerializer serializer = new BeanSerializer();
    registry.mapTypes (strings[1], 
      new QName (namespaceUri, strings[4]),
      QActivation.class, serializer, serializer);

    Session session = SoapCallFactory.createTransport();
    Call call = SoapCallFactory.createCall(namespaceUri, session);

    // Add mapping registry to call.
    call.setSOAPMappingRegistry (registry);
    // Establish input parameters.       
    Vector params = new Vector();
    params.addElement(new Parameter (strings[0], String.class, productName, null)); 
    call.setParams(params);
    call.setMethodName(strings[2]); 

    // Invoke the call.       
    Response resp = call.invoke (url, "");

    // Check the response.       
    if (resp.generatedFault()) {
      throw new Exception (resp.getFault().toString());
    }
    else {
      // Get returned activation.
      Parameter returnValue = resp.getReturnValue();      
      QActivation activation = (QActivation)returnValue.getValue();
      return activation;
    }
  }
  
  /**
   * Changes only a one-character array, XORing its single char with 0x35; longer or empty inputs
   * are returned unchanged.
   */
  private static char[] encodeChars( String input) {
    char[] p = input.toCharArray(); if (p.length == 1) p[0] = (char) (p[0] ^ 0x35); return p; 
  }
  /**
   * XORs each char in place with a key chosen by position modulo 5, so index 7 uses the same key
   * as index 2. Because index 0 uses 0x35, a one-character string run through encodeChars and then
   * this method comes back unchanged.
   */
  private static String decodeChars (char[] c) {
    for (int i=0; c.length>i; i++) 
      c[i] = (char) (c[i] ^ (i%5==0 ? 0x35 : i%5==1 ? 0x19 : i%5==2 ? 0x5C : i%5==3 ? 0x54 : 0x35)); return new String(c).intern();
  }
  
}
