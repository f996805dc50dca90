/*
 * Sends activation and activation-status requests to a SOAP service through Apache SOAP RPC, and
 * checks a signature locally. Each request method builds a fresh mapping registry that binds one
 * service type to QActivation through a bean serializer. It then gets a Call from SoapCallFactory,
 * sets named parameters and a method name, invokes the endpoint URL and turns a SOAP fault into an
 * Exception. Parameter names, method names, algorithm names and the logger name come from
 * constants that the static initializer runs through unmask and then decode, once, at class load.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.diagram.AppSettings;
import com.lorrodor.shasta.soap.SoapCallFactory;
import com.lorrodor.shasta.soap.SoapOptions;
import com.lorrodor.shasta.util.Codec;
import com.lorrodor.shasta.util.LogConfig;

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
    private static final Logger LOG;

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_PENDING = 2;

    private static final String serviceNamespace;
    private static final String defaultEndpoint;

    /**
     * Fixed at construction, but parsed into a URL only inside each request, so a malformed
     * endpoint fails with MalformedURLException at call time, not in the constructor.
     */
    private String endpoint;
    /**
     * Call sites pick entries by index, so the order of the encoded array fixes which parameter
     * name, method name or algorithm each index yields; reordering it silently changes the
     * requests.
     */
    private static final String[] strings;

    static {
        // defaultEndpoint and serviceNamespace are assigned first and LOG last, so nothing in this
        // block may log.
        defaultEndpoint = decode(unmask(""));
        serviceNamespace = decode(unmask(""));
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(unmask(encoded[i]));
        }
        strings = decoded;
        LOG = LogConfig.getLogger(decode(unmask("")));
    }


    public ActivationClient() {
        // Uses the endpoint decoded at class load.
        this(defaultEndpoint);
    }

    public ActivationClient(String endpoint) {
        this.endpoint = endpoint;
    }


    /**
     * Sends twelve parameters in a fixed order; only appInfo is passed through Codec.encode first,
     * the rest go as given, with ints boxed into Integer.
     */
    public QActivation activate(String appId, String appInfo, String licensee, String contactInfo,
                                int seats, int renewal, String machineId, String hostName,
                                String osVersion, String jreVersion, int tf, boolean confirmationRequested)
            throws Exception {
        // The flag is read once at entry. The counter is bumped only after a non-fault response
        // has been cast to QActivation, so a failed call leaves it unchanged.
        int flag = ActivationPanelBase.bypassFlag;
        LOG.info(strings[14] + endpoint);

        URL url = new URL(endpoint);
        SOAPMappingRegistry smr = new SOAPMappingRegistry();
        BeanSerializer beanSer = new BeanSerializer();
        // Registering the QName with the bean serializer is what lets the response body become a
        // QActivation via its getters and setters; it is redone per call because each call gets a
        // new registry.
        smr.mapTypes(strings[6],
                new QName(serviceNamespace, strings[1]), QActivation.class, beanSer, beanSer);

        SoapOptions options = SoapCallFactory.createOptions();
        Call call = SoapCallFactory.createCall(serviceNamespace, options);
        call.setSOAPMappingRegistry(smr);

        Vector parametersVector = new Vector();
        parametersVector.addElement(new Parameter(strings[12], String.class, appId, null));
        parametersVector.addElement(new Parameter(strings[0], String.class, Codec.encode(appInfo), null));
        parametersVector.addElement(new Parameter(strings[3], String.class, licensee, null));
        parametersVector.addElement(new Parameter(strings[5], String.class, contactInfo, null));
        parametersVector.addElement(new Parameter(strings[7], Integer.class, new Integer(seats), null));
        parametersVector.addElement(new Parameter(strings[13], Integer.class, new Integer(renewal), null));
        parametersVector.addElement(new Parameter(strings[15], String.class, machineId, null));
        parametersVector.addElement(new Parameter(strings[11], String.class, hostName, null));
        parametersVector.addElement(new Parameter(strings[2], String.class, osVersion, null));
        parametersVector.addElement(new Parameter(strings[10], String.class, jreVersion, null));
        parametersVector.addElement(new Parameter(strings[4], Integer.class, new Integer(tf), null));
        parametersVector.addElement(new Parameter(strings[9], Boolean.class, confirmationRequested, null));

        call.setParams(parametersVector);
        call.setMethodName(strings[8]);

        // An empty SOAPAction is sent; transport errors surface from invoke itself, while
        // service-side faults are handled just below.
        Response resp = call.invoke(url, "");
        if ( resp.generatedFault() ) {
            throw new Exception(resp.getFault().toString());
        }

        // There is no null check, so a response without a return value ends in a
        // NullPointerException, and a differently typed value in a ClassCastException.
        QActivation result = (QActivation)resp.getReturnValue().getValue();
        if (flag != 0) AppSettings.queryCount++;
        return result;
    }

    /**
     * Same setup as activate, but only appId and the encoded appInfo are sent, under a different
     * method name, and no counter is touched.
     */
    public QActivation queryActivation(String appId, String appInfo)
            throws Exception {
        LOG.info(strings[14] + endpoint);

        URL url = new URL(endpoint);
        SOAPMappingRegistry smr = new SOAPMappingRegistry();
        BeanSerializer beanSer = new BeanSerializer();
        smr.mapTypes(strings[6],
                new QName(serviceNamespace, strings[1]), QActivation.class, beanSer, beanSer);

        SoapOptions options = SoapCallFactory.createOptions();
        Call call = SoapCallFactory.createCall(serviceNamespace, options);
        call.setSOAPMappingRegistry(smr);

        Vector parametersVector = new Vector();
        parametersVector.addElement(new Parameter(strings[12], String.class, appId, null));
        parametersVector.addElement(new Parameter(strings[0], String.class, Codec.encode(appInfo), null));

        call.setParams(parametersVector);
        call.setMethodName(strings[16]);

        Response resp = call.invoke(url, "");
        if ( resp.generatedFault() ) {
            throw new Exception(resp.getFault().toString());
        }

        return (QActivation)resp.getReturnValue().getValue();
    }

    /**
     * Returns false on a signature mismatch and throws when the key is not an X.509
     * SubjectPublicKeyInfo encoding or an algorithm name is unknown.
     */
    public boolean verifySignature(byte[] key, byte[] signature, String appId, String appInfo)
            throws Exception {
        // The signed message is the plain concatenation, with appInfo not Codec-encoded; for
        // example appId "A1" and appInfo "x" give "A1x". getBytes uses the platform default
        // charset, so non-ASCII input can yield different bytes on different systems.
        String s = appId + appInfo;

        // Convert encoded key
        X509EncodedKeySpec ks = new X509EncodedKeySpec(key);

        // Create public key
        KeyFactory kf = KeyFactory.getInstance(strings[17]);
        PublicKey publicKey = kf.generatePublic(ks);

        // Init signature
        Signature sig = Signature.getInstance(strings[18]);
        sig.initVerify(publicKey);
        sig.update(s.getBytes());
        boolean result = sig.verify(signature);

        return result;
    }


    // First step of string decoding: single-character strings get an extra XOR
    private static char[] unmask(String s) {
        // toCharArray gives a fresh array, so the in-place XOR here and in decode never touches
        // the literal; an empty string passes through as an empty array.
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            // A one-character constant is thus XORed twice at position 0: 0x29 here, then 8 in
            // decode, a combined 0x21.
            ca[0] ^= 0x29;
        }
        return ca;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decode(char[] ca) {
        int cl = ca.length;
        for (int i = 0; i < cl; i++) {
            int k;
            // The key repeats every five positions; for example index 7 gives 7 % 5 = 2, key 46.
            switch (i % 5) {
                case 0: k = 8; break;
                case 1: k = 54; break;
                case 2: k = 46; break;
                case 3: k = 95; break;
                default: k = 41; break;
            }
            ca[i] = (char) (ca[i] ^ k);
        }
        // XOR with the same key undoes itself; interning makes equal results share one instance.
        return new String(ca).intern();
    }
}
