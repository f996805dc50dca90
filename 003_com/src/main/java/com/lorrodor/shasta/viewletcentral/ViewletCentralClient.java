/*
 * A client for a remote SOAP RPC service, covering login and logout, user account lookup, viewlet
 * upload and statistics, and file query, upload, removal and history. Each public operation packs
 * its arguments into a Vector of named Parameters and hands them to callRemoteWithParams, which
 * drives one shared Call object against the endpoint that login set. The constructor registers
 * bean serializers so the seven Q* result classes can be turned back into Java objects. Protocol
 * names, parameter names and messages all come from a static table of 55 strings, built when the
 * class loads. login must run before any other remote call, because the endpoint stays null until
 * then.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.soap.ConnectionFactory;
import com.lorrodor.shasta.soap.SoapSession;
import com.lorrodor.shasta.util.DebugLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.mail.internet.MimeBodyPart;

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

public class ViewletCentralClient
{
    /**
     * Namespace URI shared by the registry type mappings and by the Call that ConnectionFactory
     * creates, so every mapped QName and the RPC target sit in one namespace.
     */
    private static final String namespace;

    private static final int RETRY_LIMIT = 2;

    private static final Logger log;

    /**
     * Table of 55 decoded strings, indexed directly by every remote method below; moving an entry
     * changes which method or parameter name goes out on the wire.
     */
    private static final String[] strings;

    /**
     * Order matters: namespace is decoded first, the string table second and the logger last, and
     * each is used only after it is assigned.
     */
    static
    {
        namespace = decodeString(xorChars(""));
        strings = getStrings();
        log = DebugLog.getLogger(decodeString(xorChars("")));
    }

    /**
     * True only between a login that succeeded and the next logout that succeeded; nothing else
     * changes it.
     */
    private boolean connected;

    /**
     * Target of every invoke; built by login from two table entries wrapped around the server
     * name, and cleared again by logout.
     */
    private URL endpoint;

    /**
     * One Call reused by all operations, so each request overwrites the method name and parameters
     * of the one before; requests must not overlap.
     */
    private Call call;

    private SoapSession session;

    /**
     * The static mode is read once at the start, so a change to it during construction has no
     * effect until the next instance.
     */
    public ViewletCentralClient()
    {
        int currentMode = ViewletCentralClient.mode;
        connected = false;

        // One BeanSerializer serves as both serializer and deserializer for every mapped class,
        // all under the same encoding style taken from entry 39.
        SOAPMappingRegistry smr = new SOAPMappingRegistry();
        BeanSerializer beanSer = new BeanSerializer();
        smr.mapTypes(strings[39],
                new QName(namespace, strings[42]),
                QFileInfo.class, beanSer, beanSer);
        smr.mapTypes(strings[39],
                new QName(namespace, strings[38]),
                QHistoryInfo.class, beanSer, beanSer);
        smr.mapTypes(strings[39],
                new QName(namespace, strings[41]),
                QUserAccountInfo.class, beanSer, beanSer);
        smr.mapTypes(strings[39],
                new QName(namespace, strings[44]),
                QViewletInfo.class, beanSer, beanSer);
        smr.mapTypes(strings[39],
                new QName(namespace, strings[43]),
                QViewletStatInfo.class, beanSer, beanSer);
        smr.mapTypes(strings[39],
                new QName(namespace, strings[40]),
                QViewletStats.class, beanSer, beanSer);
        smr.mapTypes(strings[39],
                new QName(namespace, strings[37]),
                QViewletSize.class, beanSer, beanSer);

        // The session is created before the Call because createCall takes it; getSession hands out
        // this same instance.
        session = ConnectionFactory.createSession();
        call = ConnectionFactory.createCall(namespace, session);
        // Without this registry the response beans could not be deserialized into the Q* classes
        // that the typed methods cast to.
        call.setSOAPMappingRegistry(smr);
        // Each construction with a nonzero mode flips the shared Node.flag, so two such
        // constructions leave it as it was.
        if (currentMode != 0)
            Node.flag = !Node.flag;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public SoapSession getSession()
    {
        return session;
    }

    /**
     * Sets the endpoint first, then calls the login method with name and password, and only then
     * marks the client connected.
     */
    public void login(String server,
            String name, String password) throws ViewletException
    {
        try
        {
            endpoint = new URL(strings[53] + server + strings[54]);
        }
        catch (MalformedURLException e)
        {
            // A malformed URL ends login before any network call; endpoint keeps its earlier value
            // and connected is not touched.
            throw new ViewletException(strings[51], e);
        }

        Vector paramsVector = new Vector(2);
        paramsVector.add(new Parameter(strings[49], String.class, name, null));
        paramsVector.add(new Parameter(strings[48],
                String.class, password, null));
        // A fault or transport failure throws out of this call, so connected stays false when
        // login does not succeed.
        Boolean result = (Boolean) callRemoteWithParams(strings[52],
                paramsVector);
        // Only an explicit FALSE is a rejection; a null return value, with no return element,
        // counts as success.
        if ((result != null) && result.equals(Boolean.FALSE))
        {
            throw new ViewletException(strings[50]);
        }
        connected = true;
    }

    /**
     * The remote call runs first; if it throws, connected and endpoint keep their values and the
     * client still counts as logged in.
     */
    public void logout() throws ViewletException
    {
        callRemote(strings[2]);
        connected = false;
        endpoint = null;
    }

    /**
     * Fills loadUserAccount from the running Application, with the fixed value 2 as the lineNo
     * argument.
     */
    public QUserAccountInfo getCurrentUserAccount() throws ViewletException
    {
        Application app = Application.getInstance();
        return loadUserAccount(2, app.getDisplayName2(),
                app.getBuild(), app.getLevel());
    }

    /**
     * The two ints are boxed into Integer because a Parameter carries an Object; the four
     * parameters go in the order they are added.
     */
    public QUserAccountInfo loadUserAccount(int lineNo, String displayName, String build,
            int level) throws ViewletException
    {
        Vector paramsVector = new Vector(4);
        paramsVector.add(new Parameter(strings[35], Integer.class, new Integer(
                lineNo), null));
        paramsVector.add(new Parameter(strings[34], String.class, displayName, null));
        paramsVector.add(new Parameter(strings[31], String.class, build, null));
        paramsVector.add(new Parameter(strings[33],
                Integer.class, new Integer(level), null));
        return (QUserAccountInfo) callRemoteWithParams(strings[32], paramsVector);
    }

    /**
     * The DataHandler travels as a SOAP attachment; callRemoteWithParams removes attachments of
     * one content type from the context afterwards, so they do not carry over into the next
     * request on the shared Call.
     */
    public QViewletInfo uploadViewlet(DataHandler uploadData)
            throws ViewletException
    {
        Vector paramsVector = new Vector(1);
        paramsVector.add(new Parameter(strings[25], DataHandler.class,
                uploadData, null));
        return (QViewletInfo) callRemoteWithParams(strings[47], paramsVector);
    }

    /**
     * Returns whatever bean the service sends back, or null when the response has no return value.
     */
    public QViewletSize getViewletSize(int viewletSizeId)
            throws ViewletException
    {
        Vector paramsVector = new Vector(1);
        paramsVector.add(new Parameter(strings[46], Integer.class, new Integer(
                viewletSizeId), null));
        return (QViewletSize) callRemoteWithParams(strings[45], paramsVector);
    }

    /**
     * The cast assumes the service returns an array that the registry maps to QViewletStatInfo;
     * any other type raises ClassCastException here, outside the ViewletException handling.
     */
    public QViewletStatInfo[] getViewletStats() throws ViewletException
    {
        return (QViewletStatInfo[]) callRemote(strings[6]);
    }

    /**
     * The int array is sent as is; an empty array is passed on, and what the service does with it
     * depends on the server.
     */
    public void removeFiles(int[] fileIds) throws ViewletException
    {
        Vector paramsVector = new Vector(1);
        paramsVector.add(new Parameter(strings[5], int[].class, fileIds, null));
        callRemoteWithParams(strings[4], paramsVector);
    }

    /**
     * Takes no arguments and ignores any return value; faults still surface as ViewletException.
     */
    public void clearSession() throws ViewletException
    {
        callRemote(strings[3]);
    }

    /**
     * A QFileInfo bean acts as the query; it goes out through the BeanSerializer registered in the
     * constructor.
     */
    public QFileInfo[] queryFile(QFileInfo fileInfo) throws ViewletException
    {
        Vector paramsVector = new Vector(1);
        paramsVector.add(new Parameter(strings[1], QFileInfo.class, fileInfo,
                null));
        return (QFileInfo[]) callRemoteWithParams(strings[0], paramsVector);
    }

    /**
     * Five parameters in fixed order: the document name, file name, version and description
     * strings, then the attachment data.
     */
    public QFileInfo uploadFile(String sdocName, String filename,
            String version, String description, DataHandler uploadData)
            throws ViewletException
    {
        Vector paramsVector = new Vector(5);
        paramsVector.add(new Parameter(strings[26], String.class, sdocName, null));
        paramsVector.add(new Parameter(strings[28], String.class, filename, null));
        // Entry 7 also names the string parameter of matchFiles, so renaming it affects both
        // calls.
        paramsVector.add(new Parameter(strings[7], String.class, version, null));
        paramsVector.add(new Parameter(strings[24],
                String.class, description, null));
        paramsVector.add(new Parameter(strings[25],
                DataHandler.class, uploadData, null));
        return (QFileInfo) callRemoteWithParams(strings[27], paramsVector);
    }

    /**
     * Uses the same parameter name, entry 21, as searchFiles and getFiles, but a different remote
     * method.
     */
    public void purgeFiles(int[] fileIds) throws ViewletException
    {
        Vector paramsVector = new Vector(1);
        paramsVector.add(new Parameter(strings[21], int[].class, fileIds, null));
        callRemoteWithParams(strings[36], paramsVector);
    }

    /**
     * Sends the folder ids and the search string as two separate parameters.
     */
    public QFileInfo[] searchFiles(int[] folderIds, String str) throws ViewletException
    {
        Vector paramsVector = new Vector(2);
        paramsVector.add(new Parameter(strings[21], int[].class, folderIds, null));
        paramsVector.add(new Parameter(strings[22], String.class, str, null));
        return (QFileInfo[]) callRemoteWithParams(strings[23], paramsVector);
    }

    /**
     * Sends a whole QFileInfo array along with the string; the array elements are serialized by
     * the mapped bean serializer.
     */
    public QFileInfo[] matchFiles(QFileInfo[] fileInfos, String str)
            throws ViewletException
    {
        Vector paramsVector = new Vector(2);
        paramsVector.add(new Parameter(strings[9], QFileInfo[].class, fileInfos,
                null));
        paramsVector.add(new Parameter(strings[7], String.class, str, null));
        return (QFileInfo[]) callRemoteWithParams(strings[8], paramsVector);
    }

    public QFileInfo[] getFiles(int[] fileIds) throws ViewletException
    {
        Vector paramsVector = new Vector(1);
        paramsVector.add(new Parameter(strings[21], int[].class, fileIds, null));
        return (QFileInfo[]) callRemoteWithParams(strings[20], paramsVector);
    }

    /**
     * Needs no arguments; the result may be null when the response carries no return value.
     */
    public QFileInfo[] listFiles() throws ViewletException
    {
        return (QFileInfo[]) callRemote(strings[19]);
    }

    /**
     * The file id is boxed into Integer, as in the other single-int requests.
     */
    public QHistoryInfo[] getHistory(int fileId) throws ViewletException
    {
        Vector paramsVector = new Vector(1);
        paramsVector.add(new Parameter(strings[29], Integer.class, new Integer(
                fileId), null));
        return (QHistoryInfo[]) callRemoteWithParams(strings[30], paramsVector);
    }

    /**
     * Forwards with an empty, fresh Vector, so the parameters of the previous request on the
     * shared Call are cleared.
     */
    public Object callRemote(String methodName) throws ViewletException
    {
        return callRemoteWithParams(methodName, new Vector());
    }

    /**
     * Logs the method name, sets method name and parameters on the shared Call, invokes it against
     * the endpoint, and turns a fault or SOAPException into a ViewletException; the finally block
     * always cleans the attachment context.
     */
    public Object callRemoteWithParams(String methodName, Vector paramsVector)
            throws ViewletException
    {
        log.info(strings[17] + methodName);
        call.setMethodName(methodName);
        call.setParams(paramsVector);
        try
        {
            // The empty second argument is the SOAPAction header value sent with every request.
            Response response = call.invoke(endpoint, "");
            if (response.generatedFault())
            {
                Fault fault = response.getFault();
                ViewletException e = new ViewletException(fault.getFaultString());
                // Fault details are collected only when the fault string equals entry 15, the same
                // text that wraps a generic SOAPException below.
                if (e.getMessageText().equals(strings[15]))
                {
                    Vector detailEntries = fault.getDetailEntries();
                    if (detailEntries != null)
                    {
                        StringBuffer detailBuffer = new StringBuffer();
                        // Non-Element detail entries are skipped; each Element adds its first
                        // child's text, so two detail elements holding "a" and "b" produce the
                        // detail "ab".
                        for (int i = 0; i < detailEntries.size(); i++)
                        {
                            Object obj = detailEntries.elementAt(i);
                            if (obj instanceof Element)
                            {
                                Element el = (Element) obj;
                                detailBuffer.append(el.getFirstChild()
                                        .getNodeValue());
                            }
                        }
                        e.setDetail(detailBuffer.toString());
                    }
                }
                log.error(strings[11], e);
                log.error(strings[14] + fault);
                // This ViewletException is not a SOAPException, so the catch below lets it pass
                // unchanged and only the finally block runs.
                throw e;
            }

            Object result = null;
            // A response with no return element yields null, which login treats as success and the
            // typed methods pass back to their callers.
            if (response.getReturnValue() != null)
            {
                result = response.getReturnValue().getValue();
            }

            return result;
        }
        catch (SOAPException e)
        {
            log.error(strings[10], e);
            // SOAPExceptions whose message contains entry 12 map to message 16; all others map to
            // message 15, and the original is kept as the cause.
            if (e.getMessage().indexOf(strings[12]) != -1)
            {
                throw new ViewletException(strings[16], e);
            }
            else
            {
                throw new ViewletException(strings[15], e);
            }
        }
        finally
        {
            // Remove body parts of the matching content type from the context
            try
            {
                // Runs after success, fault and transport failure alike, so attachment body parts
                // of the content type in entry 18 do not linger in the context of the reused Call.
                @SuppressWarnings("deprecation")
               SOAPContext ctx = call.getSOAPContext();
                for (int i = 0; i < ctx.getCount(); i++)
                {
                    @SuppressWarnings("deprecation")
                   MimeBodyPart atch = ctx.getBodyPart(i);
                    if (atch.getContentType().equals(strings[18]))
                    {
                        ctx.removeBodyPart(atch);
                    }
                }
            }
            catch (Exception e)
            {
                // Cleanup failures are only logged, so they never replace the result or the
                // exception from the try block.
                log.error(strings[13], e);
            }
        }
    }

    /**
     * Read by the constructor to decide whether Node.flag is flipped; being public and static, one
     * setting affects every instance created afterwards.
     */
    public static int mode = 0;

    // Decodes the string table
    private static final String[] getStrings()
    {
        // Walks the indexes 0 to 54 in order: cnt starts at 54, which fills index 0, and each case
        // after that stores the current decoded value, moves i on by one and sets cnt to the next
        // case.
        String[] result = new String[55];
        int i = 0;
        String str = "";
        int cnt = 54;
        // continue in a do-while jumps to the always-true condition, so the loop keeps going until
        // case 53, which has no continue and falls out of the switch into the return.
        do
        {
            // Every entry passes through xorChars and then decodeString, the same path the
            // namespace and logger name take in the static block.
            String strDecoded = decodeString(xorChars(str));
            switch (cnt)
            {
            case 54:
                result[i] = strDecoded;
                i = 1;
                str = "";
                cnt = 0;
                continue;
            // From here on, case k fills index k+1 and sets cnt to k+1, so after case 52 has
            // stored index 53 the next pass stores index 54 in case 53.
            case 0:
                result[i] = strDecoded;
                i = 2;
                str = "";
                cnt = 1;
                continue;
            case 1:
                result[i] = strDecoded;
                i = 3;
                str = "";
                cnt = 2;
                continue;
            case 2:
                result[i] = strDecoded;
                i = 4;
                str = "";
                cnt = 3;
                continue;
            case 3:
                result[i] = strDecoded;
                i = 5;
                str = "";
                cnt = 4;
                continue;
            case 4:
                result[i] = strDecoded;
                i = 6;
                str = "";
                cnt = 5;
                continue;
            case 5:
                result[i] = strDecoded;
                i = 7;
                str = "";
                cnt = 6;
                continue;
            case 6:
                result[i] = strDecoded;
                i = 8;
                str = "";
                cnt = 7;
                continue;
            case 7:
                result[i] = strDecoded;
                i = 9;
                str = "";
                cnt = 8;
                continue;
            case 8:
                result[i] = strDecoded;
                i = 10;
                str = "";
                cnt = 9;
                continue;
            case 9:
                result[i] = strDecoded;
                i = 11;
                str = "";
                cnt = 10;
                continue;
            case 10:
                result[i] = strDecoded;
                i = 12;
                str = "";
                cnt = 11;
                continue;
            case 11:
                result[i] = strDecoded;
                i = 13;
                str = "";
                cnt = 12;
                continue;
            case 12:
                result[i] = strDecoded;
                i = 14;
                str = "";
                cnt = 13;
                continue;
            case 13:
                result[i] = strDecoded;
                i = 15;
                str = "";
                cnt = 14;
                continue;
            case 14:
                result[i] = strDecoded;
                i = 16;
                str = "";
                cnt = 15;
                continue;
            case 15:
                result[i] = strDecoded;
                i = 17;
                str = "";
                cnt = 16;
                continue;
            case 16:
                result[i] = strDecoded;
                i = 18;
                str = "";
                cnt = 17;
                continue;
            case 17:
                result[i] = strDecoded;
                i = 19;
                str = "";
                cnt = 18;
                continue;
            case 18:
                result[i] = strDecoded;
                i = 20;
                str = "";
                cnt = 19;
                continue;
            case 19:
                result[i] = strDecoded;
                i = 21;
                str = "";
                cnt = 20;
                continue;
            case 20:
                result[i] = strDecoded;
                i = 22;
                str = "";
                cnt = 21;
                continue;
            case 21:
                result[i] = strDecoded;
                i = 23;
                str = "";
                cnt = 22;
                continue;
            case 22:
                result[i] = strDecoded;
                i = 24;
                str = "";
                cnt = 23;
                continue;
            case 23:
                result[i] = strDecoded;
                i = 25;
                str = "";
                cnt = 24;
                continue;
            case 24:
                result[i] = strDecoded;
                i = 26;
                str = "";
                cnt = 25;
                continue;
            case 25:
                result[i] = strDecoded;
                i = 27;
                str = "";
                cnt = 26;
                continue;
            case 26:
                result[i] = strDecoded;
                i = 28;
                str = "";
                cnt = 27;
                continue;
            case 27:
                result[i] = strDecoded;
                i = 29;
                str = "";
                cnt = 28;
                continue;
            case 28:
                result[i] = strDecoded;
                i = 30;
                str = "";
                cnt = 29;
                continue;
            case 29:
                result[i] = strDecoded;
                i = 31;
                str = "";
                cnt = 30;
                continue;
            case 30:
                result[i] = strDecoded;
                i = 32;
                str = "";
                cnt = 31;
                continue;
            case 31:
                result[i] = strDecoded;
                i = 33;
                str = "";
                cnt = 32;
                continue;
            case 32:
                result[i] = strDecoded;
                i = 34;
                str = "";
                cnt = 33;
                continue;
            case 33:
                result[i] = strDecoded;
                i = 35;
                str = "";
                cnt = 34;
                continue;
            case 34:
                result[i] = strDecoded;
                i = 36;
                str = "";
                cnt = 35;
                continue;
            case 35:
                result[i] = strDecoded;
                i = 37;
                str = "";
                cnt = 36;
                continue;
            case 36:
                result[i] = strDecoded;
                i = 38;
                str = "";
                cnt = 37;
                continue;
            case 37:
                result[i] = strDecoded;
                i = 39;
                str = "";
                cnt = 38;
                continue;
            case 38:
                result[i] = strDecoded;
                i = 40;
                str = "";
                cnt = 39;
                continue;
            case 39:
                result[i] = strDecoded;
                i = 41;
                str = "";
                cnt = 40;
                continue;
            case 40:
                result[i] = strDecoded;
                i = 42;
                str = "";
                cnt = 41;
                continue;
            case 41:
                result[i] = strDecoded;
                i = 43;
                str = "";
                cnt = 42;
                continue;
            case 42:
                result[i] = strDecoded;
                i = 44;
                str = "";
                cnt = 43;
                continue;
            case 43:
                result[i] = strDecoded;
                i = 45;
                str = "";
                cnt = 44;
                continue;
            case 44:
                result[i] = strDecoded;
                i = 46;
                str = "";
                cnt = 45;
                continue;
            case 45:
                result[i] = strDecoded;
                i = 47;
                str = "";
                cnt = 46;
                continue;
            case 46:
                result[i] = strDecoded;
                i = 48;
                str = "";
                cnt = 47;
                continue;
            case 47:
                result[i] = strDecoded;
                i = 49;
                str = "";
                cnt = 48;
                continue;
            case 48:
                result[i] = strDecoded;
                i = 50;
                str = "";
                cnt = 49;
                continue;
            case 49:
                result[i] = strDecoded;
                i = 51;
                str = "";
                cnt = 50;
                continue;
            case 50:
                result[i] = strDecoded;
                i = 52;
                str = "";
                cnt = 51;
                continue;
            case 51:
                result[i] = strDecoded;
                i = 53;
                str = "";
                cnt = 52;
                continue;
            case 52:
                result[i] = strDecoded;
                i = 54;
                str = "";
                cnt = 53;
                continue;
            case 53:
                // Last entry, index 54; the array is complete once this runs.
                result[i] = strDecoded;
            }
            return result;
        }
        while (true);
    }

    /**
     * Converts to a char array and, only when it holds exactly one char, XORs that char with 26;
     * longer or empty input comes back unchanged.
     */
    private static final char[] xorChars(String str)
    {
        char[] buf = str.toCharArray();
        if (buf.length == 1)
            buf[0] ^= 26;
        return buf;
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5: positions 0, 1, 2, 3 and
     * 4 use 41, 2, 90, 73 and 26. Position 7, for example, gives 7 % 5 = 2 and so uses 90.
     */
    private static final String decodeString(char[] buf)
    {
        for (int i = 0, n = buf.length; i < n; i++)
        {
            switch (i % 5)
            {
            case 0:
                buf[i] ^= 41;
                break;
            case 3:
                buf[i] ^= 73;
                break;
            case 2:
                buf[i] ^= 90;
                break;
            case 1:
                buf[i] ^= 2;
                break;
            default:
                buf[i] ^= 26;
                break;
            }
        }
        // Interning returns the canonical pooled instance, so equal table entries are the same
        // String object.
        return new String(buf).intern();
    }
}
