/*
 * Builds and sends SOAP RPC calls to the service at the URL given to the constructor. Each public
 * method creates a Call from SoapCallFactory for the shared endpoint and adds named Parameters in
 * a fixed order. The parameter names and the method name come from fixed slots in the strings
 * table. It then invokes the call on url, turns a SOAP fault into a plain Exception carrying the
 * fault text, and otherwise returns the return value cast to the expected type. The logger name,
 * endpoint and string table are all built during class initialization by toChars followed by
 * xorDecode.
 */
package com.lorrodor.shasta.schedule;

import java.net.URL;
import java.util.Date;
import java.util.Vector;

import com.lorrodor.shasta.soap.SoapCallFactory;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

public class SoapClient 
{
  /**
   * Built by the same decoding as the strings table, while the class is initialized, before any
   * instance exists.
   */
  private static final Logger log = LogManager.getLogger(xorDecode(toChars("")));
  /**
   * Every method passes this to SoapCallFactory.createCall, so all calls share one endpoint.
   */
  private static final String endpoint = xorDecode(toChars(""));
  /**
   * Set only by the constructor; every invoke targets it.
   */
  private URL url;
  
  // xor obfuscation of strings; a string shorter than two characters gets its first character xored with 43
  private static char[] toChars(final String in) {
     // toCharArray returns a new array, so the in-place changes below never alter the caller's
     // String.
     char[] out = in.toCharArray();
     // 2 << 0 is just 2.
     if (out.length < (2 << 0)) {
        out[0] = (char) (out[0] ^ 43);
     }
     return out;
  }
  
  // strings are xored in place against a repeating five-character key
  private static String xorDecode(final char[] in) {
     // No copy is made, so the array from toChars is overwritten in place.
     char[] out = in;
     char key = 0;
     for (int i = 0, p = in.length; i < p; i++) {
        // The key depends only on position mod 5: for i = 7, 7 % 5 = 2 gives 0xF, and for i = 5
        // the remainder 0 gives 0x6A.
        key = (char) (i % 5);
        switch (key) {
           case 0: key = 0x6A; break;
           case 1: key = 0x26; break;
           case 2: key = 0xF; break;
           case 3: key = 0x48; break;
           default: key = 0x2B;
        }
        out[i] = (char) (out[i] ^ key);
     }
     // intern returns the pooled instance, so equal decoded strings share one object.
     return (new String(out)).intern();
  }

  /**
   * The methods read slots by fixed index, so reordering this table silently changes wire names.
   * Slot 3 names the password in five methods. Slot 1 is reused for containername, userid and
   * fromuser depending on the method.
   */
  private static String[] strings = {
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars("")), 
   xorDecode(toChars(""))  
  };

  public SoapClient(URL url) {
    this.url = url;
  }

  /**
   * Sends four parameters. Before returning, it logs both the return Parameter and its value under
   * the strings[13] prefix. If the service returns a non-String value, the cast fails.
   */
  public String fetchWithFlag(String userid, String password, String containername, boolean flag) throws Exception {
    Call call = SoapCallFactory.createCall(endpoint);
    Vector params = new Vector();
    params.addElement(new Parameter(strings[11], String.class, userid, null));
    params.addElement(new Parameter(strings[3], String.class, password, null));
    params.addElement(new Parameter(strings[1], String.class, containername, null));
    params.addElement(new Parameter(strings[15], Boolean.class, new Boolean(flag), null));
    call.setParams(params);
    call.setMethodName(strings[14]);
    Response response = call.invoke(url, "");
    // Fault details reach the caller only through the exception message.
    if (response.generatedFault()) {
      throw new Exception(response.getFault().toString());
    } else {
      Parameter ret = response.getReturnValue();
      log.info(strings[13] + ret);
      log.info(strings[13] + ret.getValue());
      return (String) ret.getValue();
    }
  }

  /**
   * Arguments go on the wire in signature order. userid is sent under slot 5, which store uses for
   * subject.
   */
  public String fetch(String password, String containername, String userid) throws Exception {
    Call call = SoapCallFactory.createCall(endpoint);
    Vector params = new Vector();
    params.addElement(new Parameter(strings[3], String.class, password, null));
    params.addElement(new Parameter(strings[0], String.class, containername, null));
    params.addElement(new Parameter(strings[5], String.class, userid, null));
    call.setParams(params);
    call.setMethodName(strings[18]);
    Response response = call.invoke(url, "");
    if (response.generatedFault()) {
      throw new Exception(response.getFault().toString());
    } else {
      Parameter ret = response.getReturnValue();
      return (String) ret.getValue();
    }
  }

  /**
   * Like fetch, but adds filter1 and the Boolean flag, and names containername with slot 19
   * instead of 0.
   */
  public String fetchFiltered(String password, String containername, String filter1, String userid, boolean flag) throws Exception {
    Call call = SoapCallFactory.createCall(endpoint);
    Vector params = new Vector();
    params.addElement(new Parameter(strings[3], String.class, password, null));
    params.addElement(new Parameter(strings[19], String.class, containername, null));
    params.addElement(new Parameter(strings[21], String.class, filter1, null));
    params.addElement(new Parameter(strings[5], String.class, userid, null));
    params.addElement(new Parameter(strings[15], Boolean.class, new Boolean(flag), null));
    call.setParams(params);
    call.setMethodName(strings[20]);
    Response response = call.invoke(url, "");
    if (response.generatedFault()) {
      throw new Exception(response.getFault().toString());
    } else {
      Parameter ret = response.getReturnValue();
      return (String) ret.getValue();
    }
  }

  /**
   * The value is cast to Vector, so the service must return a SOAP array or vector. Any other type
   * throws ClassCastException.
   */
  public Vector fetchList(String password, String containername, String userid)
      throws Exception {
    Call call = SoapCallFactory.createCall(endpoint);
    Vector params = new Vector();
    params.addElement(new Parameter(strings[3], String.class, password, null));
    params.addElement(new Parameter(strings[0], String.class, containername, null));
    params.addElement(new Parameter(strings[1], String.class, userid, null));
    call.setParams(params);
    call.setMethodName(strings[2]);
    Response response = call.invoke(url, "");
    if (response.generatedFault()) {
      throw new Exception(response.getFault().toString());
    } else {
      Parameter ret = response.getReturnValue();
      return (Vector) ret.getValue();
    }
  }

  /**
   * The password goes under slot 17 rather than the slot 3 that the other methods use. Success
   * returns nothing, so only faults are visible to the caller.
   */
  public void remove(String password) throws Exception {
    Call call = SoapCallFactory.createCall(endpoint);
    Vector params = new Vector();
    params.addElement(new Parameter(strings[17], String.class, password, null));
    call.setParams(params);
    call.setMethodName(strings[16]);
    Response response = call.invoke(url, "");
    if (response.generatedFault()) {
      throw new Exception(response.getFault().toString());
    }
  }

  /**
   * Sends ten parameters in this exact order and discards any return value.
   */
  public void store(String password, String userid, String recipient, String message, String fromuser, String subject, String expectedlatency, String callback, Date expectedexpire, String payload) throws Exception {
    Call call = SoapCallFactory.createCall(endpoint);
    Vector params = new Vector();
    params.addElement(new Parameter(strings[3], String.class, password, null));
    params.addElement(new Parameter(strings[11], String.class, userid, null));
    params.addElement(new Parameter(strings[8], String.class, recipient, null));
    params.addElement(new Parameter(strings[7], String.class, message, null));
    params.addElement(new Parameter(strings[1], String.class, fromuser, null));
    params.addElement(new Parameter(strings[5], String.class, subject, null));
    params.addElement(new Parameter(strings[4], String.class, expectedlatency, null));
    params.addElement(new Parameter(strings[10], String.class, callback, null));
    // The only Date parameter, so the Date serializer handles it instead of the String one.
    params.addElement(new Parameter(strings[6], Date.class, expectedexpire, null));
    params.addElement(new Parameter(strings[9], String.class, payload, null));
    
    call.setParams(params);
    call.setMethodName(strings[12]);
    Response response = call.invoke(url, "");
    if (response.generatedFault()) {
      throw new Exception(response.getFault().toString());
    }
  }
}
