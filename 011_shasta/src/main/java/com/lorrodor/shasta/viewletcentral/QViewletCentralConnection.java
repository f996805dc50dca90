/*
 * Wraps a remote SOAP service in typed Java methods: each public operation packs its arguments
 * into named Parameter objects and passes them through invokeMethodWithParams, which sends them on
 * one shared Call to endpointUrl and hands back the raw return value for the wrapper to cast. The
 * constructor registers bean mappings for seven classes so responses deserialize into those types,
 * and connect is the only place endpointUrl gets set, so it must run before other operations reach
 * a host. Faults and transport errors surface as QViewletCentralException, and after each
 * invocation attachments of one content type are stripped from the call's context. Method names,
 * parameter names, URL pieces and log text all come from decodedStrings, filled once in the static
 * block by xorToString.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.common.BaseAction;
import com.lorrodor.shasta.soap.SoapSession;
import com.lorrodor.shasta.soap.SoapCallFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.mail.internet.MimeBodyPart;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.xml.QName;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds per-instance connection state (the Call, its session, the endpoint and a connected flag),
 * so one instance corresponds to one server conversation.
 */
public class QViewletCentralConnection {

    /**
     * Created in the constructor and bound to the Call, so every request from this instance goes
     * through the same session.
     */
    private SoapSession session;

    /**
     * Used both as the namespace of every registered bean QName and as the argument to createCall,
     * so the two must agree.
     */
    private final static String namespaceUri = xorToString(xorChars(""));   //mapping namespace
    /**
     * Read by the constructor and by each invocation; when true it toggles BaseAction.stateFlag
     * and cuts the fault-detail and attachment loops short after their first step.
     */
    public static boolean swapFlag;
    /**
     * Indexed 0 to 48, and the static block fills every slot before any instance can be built.
     */
    private static String[] decodedStrings = new String[49];
    private static final Logger logger;
    /**
     * Becomes true only after connect's remote call succeeds, and false again after disconnect's
     * call returns.
     */
    private boolean connected;

    /**
     * Stays null until connect succeeds in building it; disconnect resets it to null.
     */
    private URL endpointUrl;
    /**
     * A single mutable Call whose method name and params are overwritten by each invocation, so
     * two threads invoking on one instance would overwrite each other's request.
     */
    private Call call; 

    static { 
        // Field initializers above run first in textual order, so the array already exists when
        // these assignments run.
        decodedStrings[0] = xorToString(xorChars(""));
        decodedStrings[1] = xorToString(xorChars(""));
        decodedStrings[2] = xorToString(xorChars(""));
        decodedStrings[3] = xorToString(xorChars(""));
        decodedStrings[4] = xorToString(xorChars(""));
        decodedStrings[5] = xorToString(xorChars(""));
        decodedStrings[6] = xorToString(xorChars(""));
        decodedStrings[7] = xorToString(xorChars(""));
        decodedStrings[8] = xorToString(xorChars(""));
        decodedStrings[9] = xorToString(xorChars(""));
        decodedStrings[10] = xorToString(xorChars(""));
        decodedStrings[11] = xorToString(xorChars(""));
        decodedStrings[12] = xorToString(xorChars(""));
        decodedStrings[13] = xorToString(xorChars(""));
        decodedStrings[14] = xorToString(xorChars(""));
        decodedStrings[15] = xorToString(xorChars(""));
        decodedStrings[16] = xorToString(xorChars(""));
        decodedStrings[17] = xorToString(xorChars(""));
        decodedStrings[18] = xorToString(xorChars(""));
        decodedStrings[19] = xorToString(xorChars(""));
        decodedStrings[20] = xorToString(xorChars(""));
        decodedStrings[21] = xorToString(xorChars(""));
        decodedStrings[22] = xorToString(xorChars(""));
        decodedStrings[23] = xorToString(xorChars(""));
        decodedStrings[24] = xorToString(xorChars(""));
        decodedStrings[25] = xorToString(xorChars(""));
        decodedStrings[26] = xorToString(xorChars(""));
        decodedStrings[27] = xorToString(xorChars(""));
        decodedStrings[28] = xorToString(xorChars(""));
        decodedStrings[29] = xorToString(xorChars(""));
        decodedStrings[30] = xorToString(xorChars(""));
        decodedStrings[31] = xorToString(xorChars(""));
        decodedStrings[32] = xorToString(xorChars(""));
        decodedStrings[33] = xorToString(xorChars(""));
        decodedStrings[34] = xorToString(xorChars(""));
        decodedStrings[35] = xorToString(xorChars(""));
        decodedStrings[36] = xorToString(xorChars(""));
        decodedStrings[37] = xorToString(xorChars(""));
        decodedStrings[38] = xorToString(xorChars(""));
        decodedStrings[39] = xorToString(xorChars(""));
        decodedStrings[40] = xorToString(xorChars(""));
        decodedStrings[41] = xorToString(xorChars(""));
        decodedStrings[42] = xorToString(xorChars(""));
        decodedStrings[43] = xorToString(xorChars(""));
        decodedStrings[44] = xorToString(xorChars(""));
        decodedStrings[45] = xorToString(xorChars(""));
        decodedStrings[46] = xorToString(xorChars(""));
        decodedStrings[47] = xorToString(xorChars(""));
        decodedStrings[48] = xorToString(xorChars(""));

      // The static final logger is assigned here, after the string table is filled.
      logger = LogManager.getLogger(xorToString(xorChars("")));
    }

    public QViewletCentralConnection() {
        // Captured into a local before any work so the toggle at the end uses the value seen at
        // construction.
        boolean b = swapFlag;
        connected = false;
        // One BeanSerializer instance serves as both serializer and deserializer for all seven
        // classes, all under the same encoding style in decodedStrings[11].
        SOAPMappingRegistry smr = new SOAPMappingRegistry();
        BeanSerializer beanSer = new BeanSerializer();    
        smr.mapTypes( decodedStrings[11], new QName( namespaceUri, decodedStrings[5]), QFileInfo.class, beanSer, beanSer );
        smr.mapTypes( decodedStrings[11], new QName( namespaceUri, decodedStrings[4]), QHistoryInfo.class, beanSer, beanSer );
        smr.mapTypes( decodedStrings[11], new QName( namespaceUri, decodedStrings[8]), QUserAccountInfo.class, beanSer, beanSer );
        smr.mapTypes( decodedStrings[11], new QName( namespaceUri, decodedStrings[6]), QViewletInfo.class, beanSer, beanSer );
        smr.mapTypes( decodedStrings[11], new QName( namespaceUri, decodedStrings[7]), QViewletStatInfo.class, beanSer, beanSer );
        smr.mapTypes( decodedStrings[11], new QName( namespaceUri, decodedStrings[10]), QViewletStats.class, beanSer, beanSer );
        smr.mapTypes( decodedStrings[11], new QName( namespaceUri, decodedStrings[9]), QViewletSize.class, beanSer, beanSer );
        // The session is created before the Call because createCall takes it as an argument.
        session = SoapCallFactory.createSession();

        // Attaching the registry to the Call is what lets the casts in the wrapper methods succeed
        // on bean-typed responses.
        call = SoapCallFactory.createCall(namespaceUri, session);
        call.setSOAPMappingRegistry( smr );

        // Flips the shared BaseAction flag once per constructed instance when swapFlag was set.
        if (b)
         BaseAction.stateFlag = (!BaseAction.stateFlag);
    }

    public boolean isConnected() {
        return connected;
    }

    public SoapSession getSession() {
        return session;
    }

    /**
     * Builds the endpoint from a fixed prefix, the host name and a fixed suffix, then asks the
     * server to accept the user and classification before marking the connection open.
     */
    public void connect(String hostName,
                        String user,
                        String classification)
                        throws QViewletCentralException {

        try {
            // endpointUrl is assigned before the remote call, so a failed login leaves it set
            // while connected stays false.
            endpointUrl = new URL(decodedStrings[32] + hostName + decodedStrings[35]);
        } catch (MalformedURLException me) {
            throw new QViewletCentralException(decodedStrings[33], me);
        }

        Vector params = new Vector(2);
        params.add(new Parameter(decodedStrings[36], String.class, user, null));
        params.add(new Parameter(decodedStrings[38], String.class, classification, null));

        // The cast assumes the server replies with a Boolean; any other type raises
        // ClassCastException.
        Boolean success = (Boolean) invokeMethodWithParams(decodedStrings[37], params);

        // A null return counts as success, and only an explicit FALSE is rejected.
        if (success != null && success.equals(Boolean.FALSE))
            throw new QViewletCentralException(decodedStrings[34]);

        connected = true;

    }

    public void disconnect() throws QViewletCentralException {
        // If this call throws, the flag and the URL are left unchanged.
        invokeMethod(decodedStrings[48]);
        connected = false;
        endpointUrl = null;
    }

    public QUserAccountInfo getUserAccount() throws QViewletCentralException {
        return (QUserAccountInfo) invokeMethod(decodedStrings[24]);
    }

    /**
     * Sends the blob as a DataHandler under the same parameter name that uploadFile uses for its
     * blob.
     */
    public QViewletInfo importViewlet(DataHandler blob) throws QViewletCentralException {
        Vector params = new Vector(1);
        params.add(new Parameter(decodedStrings[30], DataHandler.class, blob, null));
        return (QViewletInfo) invokeMethodWithParams(decodedStrings[39], params);
    }

    /**
     * The int is boxed into an Integer because Parameter takes an Object value.
     */
    public QViewletSize getViewletSize(int viewletId) throws QViewletCentralException {
        Vector params = new Vector(1);
        params.add(new Parameter(decodedStrings[25], Integer.class, new Integer(viewletId),
                                 null));
        return (QViewletSize) invokeMethodWithParams(decodedStrings[26], params);
    }

    public QViewletStatInfo[] getViewletStats() throws QViewletCentralException {
        return (QViewletStatInfo[]) invokeMethod(decodedStrings[12]);
    }

    /**
     * The id array is sent as one int[] parameter; the reply value, if any, is discarded.
     */
    public void publishFiles(int[] fileIds) throws QViewletCentralException {
        Vector params = new Vector(1);
        params.add(new Parameter(decodedStrings[2], int[].class, fileIds, null));
        invokeMethodWithParams(decodedStrings[3], params);
    }

    public void flush() throws QViewletCentralException {
        invokeMethod(decodedStrings[23]);
    }

    /**
     * The search bean travels through the BeanSerializer mapping registered for QFileInfo.
     */
    public QFileInfo[] findFiles(QFileInfo searchInfo) throws QViewletCentralException {
        Vector params = new Vector(1);
        params.add(new Parameter(decodedStrings[17], QFileInfo.class, searchInfo, null));
        return (QFileInfo[]) invokeMethodWithParams(decodedStrings[16], params);
    }

    /**
     * Five parameters are added in a fixed order under their own names; the comment parameter name
     * is shared with updateFiles.
     */
    public QFileInfo uploadFile(String fileName,
                                String fileDescription,
                                String fileComment,
                                String accessClassification,
                                DataHandler fileBlob)
                                throws QViewletCentralException {

        Vector params = new Vector(5);
        params.add(new Parameter(decodedStrings[31], String.class, fileName, null));
        params.add(new Parameter(decodedStrings[27], String.class, fileDescription, null));
        params.add(new Parameter(decodedStrings[13], String.class, fileComment, null));
        params.add(new Parameter(decodedStrings[29], String.class, accessClassification, null));
        params.add(new Parameter(decodedStrings[30], DataHandler.class, fileBlob, null));

        return (QFileInfo) invokeMethodWithParams(decodedStrings[28], params);
    }

    /**
     * Uses the same id-array parameter name as searchFiles and getFilesByIds.
     */
    public void deleteFiles(int[] fileIds) throws QViewletCentralException {
        Vector params = new Vector(1);
        params.add(new Parameter(decodedStrings[20], int[].class, fileIds, null));
        invokeMethodWithParams(decodedStrings[40], params);
    }

 
    public QFileInfo[] searchFiles(int[] fileIds,
                                   String query)
                                   throws QViewletCentralException {

        Vector params = new Vector(2);
        params.add(new Parameter(decodedStrings[20], int[].class, fileIds, null));
        params.add(new Parameter(decodedStrings[21], String.class, query, null));
        return (QFileInfo[]) invokeMethodWithParams(decodedStrings[22], params);
    }

    public QFileInfo[] updateFiles(QFileInfo[] files, String fileComment)
                                   throws QViewletCentralException {

        Vector params = new Vector(2);
        params.add(new Parameter(decodedStrings[15], QFileInfo[].class, files, null));
        params.add(new Parameter(decodedStrings[13], String.class, fileComment, null));
        return (QFileInfo[]) invokeMethodWithParams(decodedStrings[14], params);
    }

    public QFileInfo[] getFilesByIds(int[] fileIds) throws QViewletCentralException {
        Vector params = new Vector(1);
        params.add(new Parameter(decodedStrings[20], int[].class, fileIds, null));
        return (QFileInfo[]) invokeMethodWithParams(decodedStrings[19], params);
    }

    public QFileInfo[] getAllFiles() throws QViewletCentralException {
        return (QFileInfo[]) invokeMethod(decodedStrings[18]);
    }

    public QHistoryInfo[] getHistory(int fileId) throws QViewletCentralException {
        Vector params = new Vector(1);
        params.add(new Parameter(decodedStrings[1], Integer.class, new Integer(fileId), null));
        return (QHistoryInfo[]) invokeMethodWithParams(decodedStrings[0], params);
    }

    /**
     * Delegates with an empty Vector so no-argument operations share the full fault and attachment
     * handling.
     */
    public Object invokeMethod(String methodName) throws QViewletCentralException {
        Vector emptyParams = new Vector();
        return invokeMethodWithParams(methodName, emptyParams);
    }
    
    /**
     * Sets the method and params on the shared Call, invokes it, converts a fault into
     * QViewletCentralException, and returns the response's return value, or null when the response
     * carries none.
     */
    public Object invokeMethodWithParams(String methodName, Vector params)
            throws QViewletCentralException {

        // Read once so both loops below see the same value.
        boolean o = swapFlag;
        logger.info(decodedStrings[44] + methodName);

        call.setMethodName(methodName);
        call.setParams(params);

        Object result = null;
        Response response;

        try {
            // The empty string is passed as the SOAPAction URI.
            response = call.invoke(endpointUrl, "");
            if (response.generatedFault()) {
                Fault fault = response.getFault();
                QViewletCentralException qce =
                    new QViewletCentralException(fault.getFaultString());

                // collect the text of the fault's detail entries
                if (qce.getFaultString().equals(decodedStrings[41])) {
                    // Only faults whose string matches decodedStrings[41] get their detail
                    // collected; the SOAPException path below uses that same message.
                    Vector details = fault.getDetailEntries();
                    if (details != null) {
                        StringBuffer buf = new StringBuffer();
                        int i=0;
                        for (i = 0; i < details.size(); i++) {
                            Object detailObj = details.elementAt(i);
                            // Entries that are not DOM Elements are skipped; for each Element only
                            // the node value of its first child is appended.
                            if (detailObj instanceof Element) {
                                Element detail = (Element) detailObj;
                                Node sigLine = detail.getFirstChild();
                                buf.append(sigLine.getNodeValue());
                            }
                            // With swapFlag set, only the first detail entry is examined.
                            if (o)
                                break;
                        }
                        qce.setDetail(buf.toString());
                    }
                }
                // Checked once and reused so both debug messages depend on a single level check.
                boolean d = logger.isDebugEnabled();
                if (d)
                    logger.debug(decodedStrings[47], qce);
                if (d)
                    logger.debug(decodedStrings[43] +
                        qce.getDetail());

                // Thrown inside the try so the finally block still cleans the attachments.
                throw qce;
            }
            // A response without a return value leaves result null; the caller's cast then yields
            // null.
            Parameter returnValue = response.getReturnValue();

            if (returnValue != null) {
                Object tempResult = returnValue.getValue();
                result = tempResult;
            }
        } catch (SOAPException se) {
            // Transport and encoding failures are logged, then rethrown with the original
            // exception as cause.
            logger.error(decodedStrings[46], se);
            throw new QViewletCentralException(decodedStrings[41], se);
        } finally {
            // drop the attachments of the given content type from the call's context
            try {
                // The cleanup runs after success, fault and SOAPException alike, so attachments
                // from this call do not remain in the shared context for the next one.
                SOAPContext ctx = call.getSOAPContext();
                int i=0;
                while (i < ctx.getCount()) {
                    MimeBodyPart part = ctx.getBodyPart(i);
                    String cType = (part.getContentType());
                    // With swapFlag set, the loop reads the first part's content type and leaves
                    // before removing anything.
                    if (o)
                        break;
                    // Only parts whose content type exactly equals decodedStrings[42] are removed.
                    if (cType.equals( decodedStrings[42] )) {
                        ctx.removeBodyPart(part);
                    }
                    i++;
                    if (o)
                        break;
                }
            } catch (Exception e) {
                // Errors here are logged and swallowed so they cannot replace the exception
                // already propagating from the try block.
                logger.error(decodedStrings[45], e);
            }
        }
        return result;
    }


    // ======== String Encoder Helpers ============
    private static char[] xorChars(String s) {
        // Flips the lowest bit of a one-character input only; longer and empty inputs pass through
        // unchanged, for example 'a' (0x61) becomes '`' (0x60).
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 1;
        return chars;
    }

    private static String xorToString(char[] chars) {
        // XORs each character with a key chosen by its position, cycling through five values.
        for (int i = 0, len = chars.length; i < len; ++i) {
            int enc;
            // For example the character at index 7 has 7 % 5 = 2 and is XORed with 0x6c, so 'A'
            // (0x41) there becomes '-' (0x2d).
            switch (i % 5) {
            case 0:
                enc = 0x65;
                break;
            case 1:
                enc = 0x2f;
                break;
            case 2:
                enc = 0x6c;
                break;
            case 3:
                enc = 0x72;
                break;
            default:
                enc = 0x01;
                break;
            }
            // The array is changed in place, so the array passed in no longer holds the original
            // characters.
            chars[i] ^= enc;
        }
        // Interning means equal results share one String instance.
        String str = new String(chars).intern();
        return str;
    }
    // =============================================


}
