/*
 * Client for a remote SOAP RPC service built on Apache SOAP. The constructor maps the Q* info bean
 * types in a registry and creates one Call and one transport through RpcCallFactory. login builds
 * the endpoint URL that every later request is posted to, and logout clears it. Each public
 * operation packs named Parameters into a Vector and goes through invokeRemote. That method sets
 * the method name and params on the single shared Call, invokes it, and turns faults and
 * SOAPExceptions into ViewletCentralException. On both the success path and the failure path, it
 * also removes body parts of one content type from the Call's SOAPContext.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.error.CallTransport;
import com.lorrodor.shasta.error.RpcCallFactory;
import com.lorrodor.shasta.util.LogFactory;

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

public class ViewletCentralClient {

    /**
     * Decoded once at class load. The entries serve as remote method names, parameter names, URL
     * pieces, type names and log texts, and each is referenced by index below. The trailing
     * comments mark every fourth index.
     */
    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), // 3
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), // 7
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), // 11
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), // 15
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), // 19
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), // 23
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), // 27
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), // 31
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), // 35
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), // 39
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), // 43
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), // 47
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), // 51
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), // 55
        decode(toChars("")),
    };

    /**
     * Namespace used both for the type mappings' QNames and as the target of the Call.
     */
    private static final String SERVICE_URN = decode(toChars(""));
    /**
     * Account type sent by fetchCurrentUserInfo. getUserAccountInfo's parameter of the same name
     * shadows it.
     */
    private static final int userAccountType = 2;

    private static final Logger logger = LogFactory.getLogger(decode(toChars("")));

    /**
     * Only login sets this to true; logout and the constructor set it to false.
     */
    private boolean connected = false;
    private URL endpoint;
    private Call call;
    private CallTransport transport;

    /**
     * Static and public, so one setting affects every client instance. Each method reads it again
     * at the time it is called.
     */
    public static boolean debugMode = false;

    /**
     * Registers all seven types with the same BeanSerializer, as both serializer and deserializer,
     * under the encoding style in strings[36]. Attaching the registry to the Call lets responses
     * deserialize into these bean classes.
     */
    public ViewletCentralClient() {
        boolean isScaffoldingAvailable = debugMode;
        this.connected = false;

        SOAPMappingRegistry smr = new SOAPMappingRegistry();
        BeanSerializer beanSer = new BeanSerializer();
        smr.mapTypes(strings[36], new QName(this.SERVICE_URN, strings[34]),
                QFileInfo.class, beanSer, beanSer);
        smr.mapTypes(strings[36], new QName(this.SERVICE_URN, strings[38]),
                QHistoryInfo.class, beanSer, beanSer);
        smr.mapTypes(strings[36], new QName(this.SERVICE_URN, strings[37]),
                QUserAccountInfo.class, beanSer, beanSer);
        smr.mapTypes(strings[36], new QName(this.SERVICE_URN, strings[31]),
                QViewletInfo.class, beanSer, beanSer);
        smr.mapTypes(strings[36], new QName(this.SERVICE_URN, strings[32]),
                QViewletStatInfo.class, beanSer, beanSer);
        smr.mapTypes(strings[36], new QName(this.SERVICE_URN, strings[33]),
                QViewletStats.class, beanSer, beanSer);
        smr.mapTypes(strings[36], new QName(this.SERVICE_URN, strings[35]),
                QViewletSize.class, beanSer, beanSer);

        this.transport = RpcCallFactory.createTransport();
        this.call = RpcCallFactory.createCall(this.SERVICE_URN, this.transport);
        this.call.setSOAPMappingRegistry(smr);
        // When debugMode is set, each constructed client adds one to BaseAction.invocationCount.
        if (isScaffoldingAvailable) {
            int i = BaseAction.invocationCount;
            BaseAction.invocationCount = ++i;
        }
    }

    public boolean isConnected() {
        return this.connected;
    }

    public CallTransport getTransport() {
        return this.transport;
    }

    // Connection management
    public void login(String server, String userName, String password, boolean tryHttps)
            throws ViewletCentralException {
        try{
            String protocol;
            if (tryHttps) {
                protocol = strings[11];
                if (debugMode) {
                    protocol = strings[16];
                }
            } else {
                protocol = strings[16];
            }
            this.endpoint = new URL(protocol + strings[10] + server + strings[15]);
        }catch(MalformedURLException e){
            throw new ViewletCentralException(strings[13], e);
        }

        Vector params = new Vector(2);
        params.add(new Parameter(strings[18], String.class, userName, null));
        params.add(new Parameter(strings[12], String.class, password, null));
        Boolean body = (Boolean) invokeRemote(strings[17], params);
        // Only an explicit Boolean.FALSE counts as a rejection; a null reply or TRUE marks the
        // client connected.
        if ((body == null) || !body.equals(Boolean.FALSE)) {
            this.connected = true;
        } else {
            throw new ViewletCentralException(strings[14]);
        }
    }

    /**
     * The remote call runs first. If it throws, connected and endpoint keep their current values.
     */
    public void logout()
            throws ViewletCentralException {
        invoke(strings[30]);
        this.connected = false;
        this.endpoint = null;
    }

    /**
     * Passes the application's vendor, build and level as the userName, apiKey and
     * userAccountLevel arguments, along with the fixed account type 2.
     */
    public QUserAccountInfo fetchCurrentUserInfo()
            throws ViewletCentralException {
        BaseApplication app = BaseApplication.getInstance();
        return getUserAccountInfo(userAccountType, app.getVendor(),
                app.getBuild(), app.getLevel());
    }

    public QUserAccountInfo getUserAccountInfo(int userAccountType, String userName,
            String apiKey, int userAccountLevel)
            throws ViewletCentralException {
        // Integer values are boxed because a Parameter holds an Object. The Vector capacity
        // matches the four parameters added.
        Vector params = new Vector(4);
        params.add(new Parameter(strings[5], Integer.class,
                new Integer(userAccountType), null));
        params.add(new Parameter(strings[8], String.class, userName, null));
        params.add(new Parameter(strings[4], String.class, apiKey, null));
        params.add(new Parameter(strings[7], Integer.class,
                new Integer(userAccountLevel), null));

        return (QUserAccountInfo)invokeRemote(strings[6], params);
    }

    // File management
    public QViewletInfo uploadViewlet(DataHandler handler)
            throws ViewletCentralException {
        Vector params = new Vector(1);
        params.add(new Parameter(strings[20], DataHandler.class, handler, null));
        return (QViewletInfo)invokeRemote(strings[40], params);
    }

    public QViewletSize getViewletSize(int id)
            throws ViewletCentralException {
        Vector params = new Vector(1);
        params.add(new Parameter(strings[41], Integer.class, new Integer(id),
                null));
        return (QViewletSize)invokeRemote(strings[42], params);
    }

    public QViewletStatInfo [] getViewletStats()
            throws ViewletCentralException {
        return (QViewletStatInfo [])invoke(strings[43]);
    }

    /**
     * The remote return value is discarded, so only a fault or an exception signals failure.
     */
    public void deleteViewlets(int [] ids)
            throws ViewletCentralException {
        Vector params = new Vector(1);
        params.add(new Parameter(strings[26], int [].class, ids, null));
        invokeRemote(strings[25], params);
    }

    // Reset Session
    public void resetSession()
            throws ViewletCentralException {
        invoke(strings[9]);
    }

    // Meta-data management

    public QFileInfo [] queryFileInfo(QFileInfo parent)
            throws ViewletCentralException {
        Vector params = new Vector(1);
        params.add(new Parameter(strings[45], QFileInfo.class, parent,
                null));
        return (QFileInfo [])invokeRemote(strings[44], params);
    }

    public QFileInfo uploadFile(String path, String name, String ID,
            String description, DataHandler handler)
            throws ViewletCentralException {
        Vector params = new Vector(5);
        params.add(new Parameter(strings[24], String.class, path, null));
        params.add(new Parameter(strings[19], String.class, name, null));
        params.add(new Parameter(strings[21], String.class, ID, null));
        params.add(new Parameter(strings[23], String.class, description, null));
        params.add(new Parameter(strings[20], DataHandler.class, handler, null));
        return (QFileInfo)invokeRemote(strings[22], params);
    }

    /**
     * deleteFiles, searchFiles and getFiles all name their int array parameter with strings[0].
     */
    public void deleteFiles(int [] ids)
            throws ViewletCentralException {
        Vector params = new Vector(1);
        params.add(new Parameter(strings[0], int [].class, ids, null));
        invokeRemote(strings[3], params);
    }

    public QFileInfo [] searchFiles(int [] projectIds, String name)
            throws ViewletCentralException {
        Vector params = new Vector(2);
        params.add(new Parameter(strings[0], int [].class, projectIds, null));
        params.add(new Parameter(strings[2], String.class, name, null));
        return (QFileInfo [])invokeRemote(strings[1], params);
    }

    /**
     * The ID parameter reuses strings[21], the same name uploadFile uses for its ID argument.
     */
    public QFileInfo [] updateFiles(QFileInfo [] files, String aID)
            throws ViewletCentralException {
        Vector params = new Vector(2);
        params.add(new Parameter(strings[46], QFileInfo [].class, files, null));
        params.add(new Parameter(strings[21], String.class, aID, null));
        return (QFileInfo [])invokeRemote(strings[47], params);
    }

    public QFileInfo [] getFiles(int [] ids)
            throws ViewletCentralException {
        Vector params = new Vector(1);
        params.add(new Parameter(strings[0], int [].class, ids, null));
        return (QFileInfo [])invokeRemote(strings[29], params);
    }

    public QFileInfo [] getAllFiles()
            throws ViewletCentralException {
        return (QFileInfo [])invoke(strings[39]);
    }

    public QHistoryInfo [] getHistory(int viewletId)
            throws ViewletCentralException {
        Vector params = new Vector(1);
        params.add(new Parameter(strings[28], Integer.class,
                new Integer(viewletId), null));
        return (QHistoryInfo [])invokeRemote(strings[27], params);
    }

    /**
     * Passes an empty Vector so that params left on the shared Call by the previous request are
     * replaced.
     */
    public Object invoke(String serviceName)
            throws ViewletCentralException {
        return invokeRemote(serviceName, new Vector());
    }

    /**
     * Because method name and params are set on the shared Call each time, a request overwrites
     * whatever the previous one left there.
     */
    public Object invokeRemote(String serviceName, Vector params)
            throws ViewletCentralException {
        boolean isScaffoldingAvailable = debugMode;

        logger.info(strings[50] + serviceName);
        this.call.setMethodName(serviceName);
        this.call.setParams(params);

        Object retValue;
        try {
            try {
                // Invoked with an empty SOAPAction string.
                Response resp = this.call.invoke(this.endpoint, "");

                // The fault string becomes the exception's message. When its message key equals
                // strings[56], each detail entry that is a DOM Element adds its first child's node
                // value to the exception's details, with no separator between entries.
                if (resp.generatedFault()) {
                    Fault fault = resp.getFault();
                    ViewletCentralException err = new ViewletCentralException(
                            fault.getFaultString());

                    if (err.getMessageKey().equals(strings[56])) {
                        Vector v = fault.getDetailEntries();
                        if (v != null) {
                            StringBuffer faultDetails = new StringBuffer();
                            for (int i = 0 ; i < v.size() ; i++) {
                                Object o = v.elementAt(i);
                                if (isScaffoldingAvailable) {
                                    throw err;
                                }

                                if (o instanceof Element) {
                                    Element e = (Element)o;
                                    faultDetails.append(
                                            e.getFirstChild().getNodeValue());
                                }
                                if (isScaffoldingAvailable) {
                                    break;
                                }
                            }
                            err.setDetails(faultDetails.toString());
                        }
                    }

                    // Logs the exception and the raw fault before throwing, so the fault text is
                    // kept even though only its string travels in the exception.
                    logger.error(strings[54], err);
                    logger.error(strings[55] + fault);
                    throw err;
                }

                // A response with no return value, such as one from a delete call, yields null.
                if (resp.getReturnValue() != null) {
                    retValue = resp.getReturnValue().getValue();
                } else {
                    retValue = null;
                }
            } catch (SOAPException e) {
                logger.error(strings[49], e);
                if (e.getMessage().indexOf(strings[51]) != -1) {
                    throw new ViewletCentralException(strings[48], e);
                }
                throw new ViewletCentralException(strings[56], e);
            }
        } catch (Throwable t) {
            // Remove matching attachments before passing the failure on
            try {
                SOAPContext sc = this.call.getSOAPContext();

                for (int i = 0 ; i < sc.getCount(); i++) {
                    MimeBodyPart part = sc.getBodyPart(i);
                    if (isScaffoldingAvailable) {
                        break;
                    }

                    if (part.getContentType().equals(strings[53])) {
                        sc.removeBodyPart(part);
                    }
                    if (isScaffoldingAvailable) {
                        break;
                    }
                }
            } catch(Exception e) {
                logger.error(strings[52], e);
            }
            throw t;
        }

        // Applies the same removal of strings[53] parts after a successful response and before
        // returning the value. Any failure here is logged and swallowed, so the result is still
        // returned.
        try {
            SOAPContext sc = this.call.getSOAPContext();

            for (int i = 0 ; i < sc.getCount(); i++) {
                MimeBodyPart part = sc.getBodyPart(i);
                if (isScaffoldingAvailable && retValue == null) {
                    break;
                }

                String contentType = part.getContentType();
                if (isScaffoldingAvailable) {
                    return contentType;
                }

                if (contentType.equals(strings[53])) {
                    sc.removeBodyPart(part);
                }
            }
        } catch(Exception e) {
            logger.error(strings[52], e);
        }

        return retValue;
    }

    /**
     * Copies the string into a new array that decode changes in place. A one-character string also
     * gets its char XORed with '#' before decode applies 0x0D to it at index 0.
     */
    private static char[] toChars(final String string) {
    	final char[] chars = string.toCharArray();
    	// strings shorter than two characters get an extra mask on the first char
    	if(chars.length == 1) chars[0] ^= '#';
    	return chars;
    }

    /**
     * XORs each char in place with a key chosen by i % 5, from 0x0D, 'R', 'M', 'f' and '#'. For
     * example, index 8 gives 8 % 5 = 3 and so uses 'f'. The result is interned.
     */
    private static String decode(final char[] chars) {
    	int length = chars.length;
    	for(int i = 0; i < length; i++) {
    		switch(i % 5) {
				case 0:
		    		chars[i] ^= 0x0D;
		    		break;
				case 1:
		    		chars[i] ^= 'R';
		    		break;
				case 2:
		    		chars[i] ^= 'M';
		    		break;
				case 3:
		    		chars[i] ^= 'f';
		    		break;
				default:
		    		chars[i] ^= '#';
		    		break;
    		}
    	}
    	return new String(chars).intern();
    }
}
