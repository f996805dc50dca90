/*
 * Sends SOAP RPC calls to an activation service at a configurable endpoint and returns each reply
 * deserialized as a QActivation bean. All three public operations follow the same sequence: log
 * the endpoint, parse it as a URL, register a bean serializer for QActivation, build a Call
 * through CallFactory, add positional Parameters, name the remote method, invoke it, and raise any
 * SOAP fault as a plain Exception. Parameter names, method names, the mapping encoding and log
 * prefixes all come from stringTable, so every index used below must match the order of that
 * array's initializer.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.core.FlowState;
import com.lorrodor.shasta.soap.CallFactory;
import com.lorrodor.shasta.util.LoggerFactory;

import java.net.URL;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.util.xml.QName;

/**
 * Sends activation requests to the SOAP activation service.
 */
public final class SoapActivationClient {
    /**
     * Created during class initialization with a category name built by xorDecode.
     */
    private final static Logger logger =
            LoggerFactory.getLogger(xorDecode(toXorChars(""))); // NOI18N

    /**
     * Request kinds; activate and lookupActivation always send KIND_DEFAULT, which equals
     * KIND_TWO, as their first parameter.
     */
    public static final int KIND_NONE = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_DEFAULT = KIND_TWO;

    /**
     * Used by the no-argument constructor; the namespace below qualifies both the call and the
     * QActivation type mapping.
     */
    private static final String DEFAULT_ENDPOINT = xorDecode(toXorChars(""));
    private static final String NAMESPACE_URI = xorDecode(toXorChars(""));

    /**
     * The only instance state; each call parses it afresh, so a malformed value fails only when a
     * request is made.
     */
    private String endpoint;

    public SoapActivationClient() {
        this(DEFAULT_ENDPOINT);
    }

    public SoapActivationClient(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Sends sixteen positional parameters, in the order added below, and returns the service's
     * QActivation. A malformed endpoint, a transport error or a SOAP fault all reach the caller as
     * exceptions.
     */
    public QActivation activate(
            String customerName,
            String accessKey,
            String emailAddress,
            String company,
            String countryCode,
            int seatCount,
            int accountId,
            String productVersion,
            String computerName,
            String ipAddress,
            String macAddress,
            int dataSource,
            boolean isEvaluation,
            String flags,
            String refId)
            throws Exception {
        // Read once at entry; it only decides whether FlowState.flipped is toggled after a
        // successful call.
        boolean flowFlag = ActivationPanel4.fallThrough;

        logger.debug(stringTable[2] + endpoint); // NOI18N

        final URL url = new URL(endpoint);

        // The BeanSerializer acts as both serializer and deserializer for QActivation under the
        // namespaced type name, which is what lets the cast of the return value further down
        // succeed.
        SOAPMappingRegistry registry = new SOAPMappingRegistry();
        BeanSerializer sz = new BeanSerializer();
        registry.mapTypes(
                stringTable[4],
                new QName(NAMESPACE_URI, stringTable[1]), // NOI18N
                QActivation.class, sz, sz);

        Call call = CallFactory.createCall(NAMESPACE_URI,
                CallFactory.createTransport());
        call.setSOAPMappingRegistry(registry);

        Vector params = new Vector();
        params.addElement(new Parameter(stringTable[6], // NOI18N
                Integer.class, new Integer(KIND_DEFAULT), null));
        params.addElement(new Parameter(stringTable[0], // NOI18N
                String.class, customerName, null));
        params.addElement(new Parameter(stringTable[5], // NOI18N
                String.class, com.lorrodor.shasta.util.StringDecoder.decode(accessKey), null));
        params.addElement(new Parameter(stringTable[15], // NOI18N
                String.class, emailAddress, null));
        params.addElement(new Parameter(stringTable[12], // NOI18N
                String.class, company, null));
        params.addElement(new Parameter(stringTable[10], // NOI18N
                String.class, countryCode, null));
        params.addElement(new Parameter(stringTable[18], // NOI18N
                Integer.class, new Integer(seatCount), null));
        params.addElement(new Parameter(stringTable[11], // NOI18N
                Integer.class, new Integer(accountId), null));
        params.addElement(new Parameter(stringTable[13], // NOI18N
                String.class, productVersion, null));
        params.addElement(new Parameter(stringTable[22], // NOI18N
                String.class, computerName, null));
        params.addElement(new Parameter(stringTable[16], // NOI18N
                String.class, ipAddress, null));
        params.addElement(new Parameter(stringTable[9], // NOI18N
                String.class, macAddress, null));
        params.addElement(new Parameter(stringTable[8], // NOI18N
                Integer.class, new Integer(dataSource), null));
        // The boolean is autoboxed to match the declared Boolean.class type.
        params.addElement(new Parameter(stringTable[14], // NOI18N
                Boolean.class, isEvaluation, null));
        params.addElement(new Parameter(stringTable[20], // NOI18N
                String.class, flags, null));
        params.addElement(new Parameter(stringTable[19], // NOI18N
                String.class, refId, null));

        call.setParams(params);

        call.setMethodName(stringTable[21]); // NOI18N

        final Response resp = call.invoke(url, ""); // NOI18N

        // Logs the fault text as an error and then throws it, so callers receive the same text in
        // the Exception message.
        if (resp.generatedFault()) {
            logger.error(stringTable[17] + resp.getFault().toString()); // NOI18N
            throw new Exception(resp.getFault().toString());
        }

        final QActivation act =
                (QActivation) resp.getReturnValue().getValue();

        // Reached only when no fault occurred; toggles the shared static FlowState.flipped each
        // time it runs while the flag is set.
        if (flowFlag) {
            FlowState.flipped = !FlowState.flipped;
        }

        return act;
    }

    /**
     * Repeats activate's setup but sends only the kind, the customer name and the decoded access
     * key, under the same parameter names activate uses. A fault is thrown without first being
     * logged.
     */
    public QActivation lookupActivation(String customerName, String accessKey) throws Exception {

        logger.debug(stringTable[2] + endpoint); // NOI18N

        final URL url = new URL(endpoint);

        SOAPMappingRegistry registry = new SOAPMappingRegistry();
        BeanSerializer sz = new BeanSerializer();
        registry.mapTypes(
                stringTable[4],
                new QName(NAMESPACE_URI, stringTable[1]), // NOI18N
                QActivation.class, sz, sz);

        Call call = CallFactory.createCall(NAMESPACE_URI,
                CallFactory.createTransport());
        call.setSOAPMappingRegistry(registry);

        Vector params = new Vector();
        params.addElement(new Parameter(stringTable[6], // NOI18N
                Integer.class, new Integer(KIND_DEFAULT), null));
        params.addElement(new Parameter(stringTable[0], // NOI18N
                String.class, customerName, null));
        params.addElement(new Parameter(stringTable[5], // NOI18N
                String.class, com.lorrodor.shasta.util.StringDecoder.decode(accessKey), null));

        call.setParams(params);

        call.setMethodName(stringTable[7]); // NOI18N

        final Response resp = call.invoke(url, ""); // NOI18N

        if (resp.generatedFault()) {
            throw new Exception(resp.getFault().toString());
        }

        final QActivation act =
                (QActivation) resp.getReturnValue().getValue();

        return act;
    }

    /**
     * Sends the activation key as the only parameter, under the name activate uses for the
     * customer name, with no kind parameter. It logs the endpoint at info rather than debug level.
     */
    public QActivation queryActivation(String activationKey) throws Exception {
        logger.info(stringTable[2] + endpoint); // NOI18N

        final URL url = new URL(endpoint);

        SOAPMappingRegistry registry = new SOAPMappingRegistry();
        BeanSerializer sz = new BeanSerializer();
        registry.mapTypes(
                stringTable[4],
                new QName(NAMESPACE_URI, stringTable[1]), // NOI18N
                QActivation.class, sz, sz);

        Call call = CallFactory.createCall(NAMESPACE_URI,
                CallFactory.createTransport());
        call.setSOAPMappingRegistry(registry);

        Vector params = new Vector();
        params.addElement(new Parameter(stringTable[0], // NOI18N
                String.class, activationKey, null));

        call.setParams(params);

        // Remote method name differs from those used by activate and lookupActivation, taken from
        // index 3 of the table.
        call.setMethodName(stringTable[3]); // NOI18N

        final Response resp = call.invoke(url, ""); // NOI18N

        if (resp.generatedFault()) {
            throw new Exception(resp.getFault().toString());
        }

        final QActivation act =
                (QActivation) resp.getReturnValue().getValue();

        return act;
    }

    // XOR-obfuscated string table, decoded and interned at class initialization.
    private static final String stringTable[] = new String[]{
            stringTable0(), stringTable1(), stringTable2(), stringTable3(),
            stringTable4(), stringTable5(), stringTable6(), stringTable7(),
            stringTable8(), stringTable9(), stringTable10(), stringTable11(),
            stringTable12(), stringTable13(), stringTable14(), stringTable15(),
            stringTable16(), stringTable17(), stringTable18(), stringTable19(),
            stringTable20(), stringTable21(), stringTable22()
    };

    /**
     * Each of these helpers decodes one table entry; its position in the array initializer above
     * fixes the index the call methods use.
     */
    private static String stringTable0() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable1() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable2() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable3() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable4() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable5() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable6() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable7() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable8() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable9() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable10() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable11() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable12() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable13() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable14() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable15() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable16() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable17() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable18() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable19() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable20() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable21() {
        return xorDecode(toXorChars(""));
    }

    private static String stringTable22() {
        return xorDecode(toXorChars(""));
    }

    /**
     * Only a one-character input is XORed here, with 0x41, before xorDecode transforms it again.
     */
    private static char[] toXorChars(final String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] = (char) (c[0] ^ 0x41);
        }
        return c;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5; index 9 falls in the
     * default case and uses 65. The result is interned, so equal decoded strings share one
     * instance.
     */
    private static String xorDecode(final char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
