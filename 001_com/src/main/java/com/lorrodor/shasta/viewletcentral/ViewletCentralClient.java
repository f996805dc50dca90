/*
 * Calls a SOAP service through one reused Call object. Each public operation packs its arguments
 * into a Vector of named Parameters and hands them to invokeMethod together with a method name
 * from the strings table. invokeMethod sends the request to serviceUrl and turns faults and
 * transport errors into ViewletException. The constructor registers bean mappings for the result
 * types and builds the connection and Call; login must run next to set serviceUrl, and logout
 * clears it again. The public static controlFlag changes several branches when it is set.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.soap.CallFactory;
import com.lorrodor.shasta.soap.SoapConnection;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.LoggerFactory;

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

public final class ViewletCentralClient
{
    /**
     * Namespace used for every type mapping and for the Call itself.
     */
    private static final String NAMESPACE;
    /**
     * Type code sent by getCurrentUserAccount.
     */
    private static final int USER_ACCOUNT_TYPE = 2;
    private static final Logger logger;
    /**
     * Set only after a login the server did not refuse; cleared by logout.
     */
    private boolean loggedIn = false;
    /**
     * Endpoint for every invoke; it is null before login and after logout.
     */
    private URL serviceUrl;
    /**
     * Shared by all operations, and invokeMethod overwrites its method name and parameters each
     * time, so two calls running at once on one instance would overwrite each other's settings.
     */
    private Call call;
    private SoapConnection connection;

    // When set, several code paths take their alternate branch
    public static boolean controlFlag = false;

    public boolean isLoggedIn()
    {
        return loggedIn;
    }

    public SoapConnection getConnection()
    {
        return connection;
    }

    public void login(String loginName, String password, String serverName, boolean secure)
        throws ViewletException
    {
        try
        {
            // A secure login uses strings[13] as the base unless controlFlag is set; an insecure
            // login always uses strings[7]. With the flag set, both paths therefore use the same
            // base.
            String recorderLocation = strings[13];

            if(controlFlag)
            {
                recorderLocation = strings[7];
            }

            if(secure)
            {
                // The URL is built as base + strings[14] + loginName + strings[9], with loginName
                // inserted as given.
                serviceUrl = new URL(recorderLocation+strings[14]+loginName+strings[9]);
            }
            else
            {
                serviceUrl = new URL(strings[7]+strings[14]+loginName+strings[9]);
            }
        }
        catch (MalformedURLException e)
        {
            // A malformed URL is wrapped in a ViewletException under the key strings[11], and no
            // request is sent.
            throw new ViewletException(strings[11], e);
        }

        Vector loginMethodParameters = new Vector(2);

        Parameter p2 = new Parameter(strings[8], String.class, password, null);
        loginMethodParameters.add(p2);

        Parameter p3 = new Parameter(strings[10], String.class, serverName, null);
        loginMethodParameters.add(p3);

        // A null return counts as success; only an explicit FALSE raises the strings[6] error.
        // Faults from invokeMethod pass through and leave loggedIn unchanged.
        Boolean authenticated = (Boolean)invokeMethod(strings[12], loginMethodParameters);

        if ((authenticated != null) && authenticated.equals(Boolean.FALSE))
        {
            throw new ViewletException(strings[6]);
        }

        loggedIn = true;
    }

    public void logout()
        throws ViewletException
    {
        // If this call throws, loggedIn and serviceUrl keep their current values.
        invokeMethod(strings[24]);

        loggedIn = false;
        serviceUrl = null;
    }

    public QUserAccountInfo getCurrentUserAccount()
        throws ViewletException
    {
        BaseApplication app = BaseApplication.getInstance();
        // Looks up the account of the running application by its title, version and level.
        return findUserAccount(USER_ACCOUNT_TYPE, app.getTitle(), app.getVersion(), app.getLevel());
    }

    public QUserAccountInfo findUserAccount(int type, String name, String versionOrServer, int level)
        throws ViewletException
    {
        // Parameter names on the wire come from the strings table; ints are boxed because
        // Parameter carries objects.
        Vector parameters = new Vector(4);

        Parameter p1 = new Parameter(strings[51], Integer.class, new Integer(type), null);
        parameters.add(p1);

        Parameter p2 = new Parameter(strings[52], String.class, name, null);
        parameters.add(p2);

        Parameter p3 = new Parameter(strings[55], String.class, versionOrServer, null);
        parameters.add(p3);

        Parameter p4 = new Parameter(strings[54], Integer.class, new Integer(level), null);
        parameters.add(p4);

        return(QUserAccountInfo)invokeMethod(strings[53],parameters);
    }

    public QViewletInfo uploadViewlet(DataHandler attachment)
        throws ViewletException
    {
        Vector parameters = new Vector(1);

        // The attachment is sent under strings[2], the same name uploadFile uses for its
        // attachment.
        Parameter p1 = new Parameter(strings[2], DataHandler.class, attachment, null);
        parameters.add(p1);

        return(QViewletInfo)invokeMethod(strings[49],parameters);
    }

    public QViewletSize getViewletSize(int viewletTreeId)
        throws ViewletException
    {
        Vector parameters = new Vector(1);

        Parameter p1 = new Parameter(strings[31], Integer.class, new Integer(viewletTreeId), null);
        parameters.add(p1);

        return(QViewletSize)invokeMethod(strings[30],parameters);
    }

    public QViewletStatInfo[] getViewletStats()
        throws ViewletException
    {
        return(QViewletStatInfo[])invokeMethod(strings[23]);
    }

    public void deleteFiles(int[] ancestors)
        throws ViewletException
    {
        Vector parameters = new Vector(1);

        Parameter p1 = new Parameter(strings[21], int[].class, ancestors, null);
        parameters.add(p1);

        invokeMethod(strings[20],parameters);
    }

    public void clearCache()
        throws ViewletException
    {
        invokeMethod(strings[22]);
    }

    public QFileInfo[] listFiles(QFileInfo qFileInfo)
        throws ViewletException
    {
        Vector parameters = new Vector(1);

        Parameter p1 = new Parameter(strings[18], QFileInfo.class, qFileInfo, null);
        parameters.add(p1);

        return(QFileInfo[])invokeMethod(strings[19],parameters);
    }

    public QFileInfo uploadFile(String folderTagId, String tagName, String description, String uploadTagId, DataHandler attachment)
        throws ViewletException
    {
        Vector parameters = new Vector(5);

        // Five parameters in a fixed order; description is sent under strings[0], the same name
        // updateFiles uses for its access tag id.
        Parameter p1 = new Parameter(strings[3], String.class, folderTagId, null);
        parameters.add(p1);

        Parameter p2 = new Parameter(strings[1], String.class, tagName, null);
        parameters.add(p2);

        Parameter p3 = new Parameter(strings[0], String.class, description, null);
        parameters.add(p3);

        Parameter p4 = new Parameter(strings[5], String.class, uploadTagId, null);
        parameters.add(p4);

        Parameter p5 = new Parameter(strings[2], DataHandler.class, attachment, null);
        parameters.add(p5);

        return(QFileInfo)invokeMethod(strings[4],parameters);
    }

    public QFileInfo[] purgeFiles(int[] ancestors)
        throws ViewletException
    {
        Vector parameters = new Vector(1);

        // purgeFiles, searchFiles and getFilesByIds all send their id array under strings[16],
        // while deleteFiles uses strings[21].
        Parameter p1 = new Parameter(strings[16], int[].class, ancestors, null);
        parameters.add(p1);

        return(QFileInfo[])invokeMethod(strings[56], parameters);
    }

    public QFileInfo[] searchFiles(int[] ancestors, String nameSearchString)
        throws ViewletException
    {
        Vector parameters = new Vector(2);

        Parameter p1 = new Parameter(strings[16], int[].class, ancestors, null);
        parameters.add(p1);

        Parameter p2 = new Parameter(strings[15], String.class, nameSearchString, null);
        parameters.add(p2);

        return(QFileInfo[])invokeMethod(strings[17],parameters);
    }

    public QFileInfo[] updateFiles(QFileInfo[] files, String accessTagId)
        throws ViewletException
    {
        Vector parameters = new Vector(2);

        Parameter p1 = new Parameter(strings[28], QFileInfo[].class, files, null);
        parameters.add(p1);

        Parameter p2 = new Parameter(strings[0], String.class, accessTagId, null);
        parameters.add(p2);

        return(QFileInfo[])invokeMethod(strings[29], parameters);
    }

    public QFileInfo[] getFilesByIds(int[] fileIds)
        throws ViewletException
    {
        Vector parameters = new Vector(1);

        Parameter p1 = new Parameter(strings[16], int[].class, fileIds, null);
        parameters.add(p1);

        return(QFileInfo[])invokeMethod(strings[50],parameters);
    }

    public QFileInfo[] listAllFiles()
        throws ViewletException
    {
        return(QFileInfo[])invokeMethod(strings[27]);
    }

    public QHistoryInfo[] getHistory(int fileId)
        throws ViewletException
    {
        Vector parameters = new Vector(1);

        Parameter p1 = new Parameter(strings[26], Integer.class, new Integer(fileId), null);
        parameters.add(p1);

        return(QHistoryInfo[])invokeMethod(strings[25],parameters);
    }

    public Object invokeMethod(String methodName) throws ViewletException
    {
        // A fresh empty Vector, so calls with no arguments clear any parameters left over from the
        // previous invoke.
        return invokeMethod(methodName, new Vector<Parameter>());
    }

    public Object invokeMethod(String methodName, Vector<Parameter> params)
        throws ViewletException
    {
        // The flag is read once, so the whole call and its finally block see the same value.
        boolean flag = controlFlag;
        logger.info(strings[33]+methodName);

        call.setMethodName(methodName);
        call.setParams(params);

        Object retVal = null;

        try
        {
            // Sends the request to serviceUrl with an empty SOAP action string.
            Response resp = call.invoke(serviceUrl, "");

            if (resp.generatedFault())
            {
                Fault fault = resp.getFault();
                ViewletException ve = new ViewletException(fault.getFaultString());

                // Detail is gathered only for faults whose key equals strings[38]. The text of
                // each Element entry's first child is joined with no separator, so entries 'a' and
                // 'b' give 'ab'; entries that are not Elements are skipped.
                if (ve.getKey().equals(strings[38]))
                {
                    Vector v = fault.getDetailEntries();

                    if (v != null)
                    {
                        StringBuffer detail = new StringBuffer();

                        for (int i = 0; i < v.size(); i++)
                        {
                            Object o = v.elementAt(i);

                            // With controlFlag set, the exception is thrown at the first entry,
                            // before any detail is attached.
                            if (flag)
                            {
                                throw ve;
                            }

                            if (o instanceof Element)
                            {
                                Element n = (Element)o;
                                detail.append(n.getFirstChild().getNodeValue());
                            }
                        }

                        ve.setDetail(detail.toString());
                    }
                }

                // The fault is logged twice, once as the exception with its stack trace and once
                // as the raw fault, before it is thrown.
                logger.error(strings[35], ve);
                logger.error(strings[40] + fault);

                throw ve;
            }
            else
            {
                // A response with no return value yields null, which the void wrappers ignore and
                // login treats as success.
                if (resp.getReturnValue() != null)
                {
                    retVal = resp.getReturnValue().getValue();
                }
            }
        }
        catch (SOAPException e)
        {
            logger.error(strings[36], e);

            // Transport failures map to one of two keys: strings[34] when the message contains
            // strings[32], and otherwise strings[38], the same key used for faults that collect
            // detail.
            if (e.getMessage().indexOf(strings[32]) != -1)
            {
                throw new ViewletException(strings[34], e);
            }
            else
            {
                throw new ViewletException(strings[38], e);
            }
        }
        finally
        {
            // Drop the matching attachments left in the call's context
            try
            {
                // Runs after success and after every failure. Parts whose content type equals
                // strings[39] are removed from the shared context; with controlFlag set, the loop
                // stops at the first part, so nothing is removed.
                SOAPContext context = call.getSOAPContext();

                for(int i = 0; i < context.getCount(); i++)
                {
                    MimeBodyPart bp = context.getBodyPart(i);

                    if(flag)
                    {
                        break;
                    }

                    if(bp.getContentType().equals(strings[39]))
                    {
                        context.removeBodyPart(bp);
                    }
                }
            }
            catch(Exception e)
            {
                // Cleanup errors are only logged, so they never replace the result or an exception
                // already being thrown.
                logger.error(strings[37], e);
            }
        }

        return retVal;
    }

    /**
     * Key used by decodeString per position; it is declared before the static block so it is
     * already set when that block runs.
     */
    private static final int codeLetters[] = {92, 8, 126, 100, 17};

    static
    {
        // 57 entries addressed by index from the operations above; NAMESPACE and the logger name
        // are built the same way.
        String[] ls = new String[57];

        NAMESPACE = decodeString(encodeChars(""));

        ls[0] = decodeString(encodeChars(""));
        ls[1] = decodeString(encodeChars(""));
        ls[2] = decodeString(encodeChars(""));
        ls[3] = decodeString(encodeChars(""));
        ls[4] = decodeString(encodeChars(""));
        ls[5] = decodeString(encodeChars(""));
        ls[6] = decodeString(encodeChars(""));
        ls[7] = decodeString(encodeChars(""));
        ls[8] = decodeString(encodeChars(""));
        ls[9] = decodeString(encodeChars(""));
        ls[10] = decodeString(encodeChars(""));
        ls[11] = decodeString(encodeChars(""));
        ls[12] = decodeString(encodeChars(""));
        ls[13] = decodeString(encodeChars(""));
        ls[14] = decodeString(encodeChars(""));
        ls[15] = decodeString(encodeChars(""));
        ls[16] = decodeString(encodeChars(""));
        ls[17] = decodeString(encodeChars(""));
        ls[18] = decodeString(encodeChars(""));
        ls[19] = decodeString(encodeChars(""));
        ls[20] = decodeString(encodeChars(""));
        ls[21] = decodeString(encodeChars(""));
        ls[22] = decodeString(encodeChars(""));
        ls[23] = decodeString(encodeChars(""));
        ls[24] = decodeString(encodeChars(""));
        ls[25] = decodeString(encodeChars(""));
        ls[26] = decodeString(encodeChars(""));
        ls[27] = decodeString(encodeChars(""));
        ls[28] = decodeString(encodeChars(""));
        ls[29] = decodeString(encodeChars(""));
        ls[30] = decodeString(encodeChars(""));
        ls[31] = decodeString(encodeChars(""));
        ls[32] = decodeString(encodeChars(""));
        ls[33] = decodeString(encodeChars(""));
        ls[34] = decodeString(encodeChars(""));
        ls[35] = decodeString(encodeChars(""));
        ls[36] = decodeString(encodeChars(""));
        ls[37] = decodeString(encodeChars(""));
        ls[38] = decodeString(encodeChars(""));
        ls[39] = decodeString(encodeChars(""));
        ls[40] = decodeString(encodeChars(""));
        ls[41] = decodeString(encodeChars(""));
        ls[42] = decodeString(encodeChars(""));
        ls[43] = decodeString(encodeChars(""));
        ls[44] = decodeString(encodeChars(""));
        ls[45] = decodeString(encodeChars(""));
        ls[46] = decodeString(encodeChars(""));
        ls[47] = decodeString(encodeChars(""));
        ls[48] = decodeString(encodeChars(""));
        ls[49] = decodeString(encodeChars(""));
        ls[50] = decodeString(encodeChars(""));
        ls[51] = decodeString(encodeChars(""));
        ls[52] = decodeString(encodeChars(""));
        ls[53] = decodeString(encodeChars(""));
        ls[54] = decodeString(encodeChars(""));
        ls[55] = decodeString(encodeChars(""));
        ls[56] = decodeString(encodeChars(""));

        strings = ls;
        // The logger is created last, so nothing earlier in this block may log.
        logger = LoggerFactory.getLogger(decodeString(encodeChars("")));
    }

    /**
     * Assigned in the static block above, which Java allows for a blank final before its
     * declaration.
     */
    private static final String[] strings;

    // First step of decoding an encoded string literal
    private static char[] encodeChars(String input)
    {
        char[] chars = input.toCharArray();
        // Only a one-character input is XORed with 17 first; other lengths pass through unchanged.
        if (chars.length == 1)
        {
            chars[0] ^= 17;
        }
        return chars;
    }
    // XORs each character with the repeating key
    private static String decodeString(char[] chars)
    {
        for(int i = 0, length = chars.length; i < length; i++)
        {
            // Character i uses codeLetters[i % 5], so a 6-character input uses positions
            // 0,1,2,3,4,0; the array is changed in place and the result is interned.
            chars[i] ^= codeLetters[i%5];
        }
        return new String(chars).intern();
    }

    public ViewletCentralClient()
    {
        boolean flag = controlFlag;
        // One BeanSerializer instance serializes and deserializes all seven result types, each
        // mapped under encoding style strings[41] to a QName in NAMESPACE.
        SOAPMappingRegistry registry = new SOAPMappingRegistry();

        BeanSerializer serializer = new BeanSerializer();
        registry.mapTypes(strings[41], new QName(NAMESPACE, strings[47]), QFileInfo.class, serializer, serializer);

        registry.mapTypes(strings[41], new QName(NAMESPACE, strings[46]), QHistoryInfo.class, serializer, serializer);

        registry.mapTypes(strings[41], new QName(NAMESPACE, strings[44]), QUserAccountInfo.class, serializer, serializer);

        registry.mapTypes(strings[41], new QName(NAMESPACE, strings[45]), QViewletInfo.class, serializer, serializer);

        registry.mapTypes(strings[41], new QName(NAMESPACE, strings[43]), QViewletStatInfo.class, serializer, serializer);

        registry.mapTypes(strings[41], new QName(NAMESPACE, strings[48]), QViewletStats.class, serializer, serializer);

        registry.mapTypes(strings[41], new QName(NAMESPACE, strings[42]), QViewletSize.class, serializer, serializer);

        // The transport is built first because createCall ties the Call to it; the registry is
        // attached afterwards so responses map to the result classes.
        connection = CallFactory.createTransport();

        call = CallFactory.createCall(NAMESPACE, connection);
        call.setSOAPMappingRegistry(registry);

        if (flag)
        {
            // Each construction made while controlFlag is set flips the shared BaseAction.toggled,
            // so two such constructions restore its earlier value.
            BaseAction.toggled = !BaseAction.toggled;
        }
    }
}
