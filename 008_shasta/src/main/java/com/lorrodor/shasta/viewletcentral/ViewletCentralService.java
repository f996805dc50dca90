package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.soap.ActivationCallContext;
import com.lorrodor.shasta.soap.SoapCallFactory;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.Node;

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

/**
 * Client for the Viewlet Central SOAP service.
 */
public class ViewletCentralService
{

    /**
     * The namespace to use for the SOAP method calls
     */
    private static final String namespace =
            key(toCharsXor(""));
    /**
     * The user type passed when looking up the account of this application
     */
    private static final int defaultUserType = 2;
    private static final Logger log = LogHelper.getLogger(
            key(toCharsXor("")));
    /**
     * Whether or not a login to the service has been successful
     */
    private boolean loggedIn = false;
    /**
     * The endpoint where Viewlet Central is located
     */
    private URL endpoint;
    /**
     * The SOAP call to an endpoint
     */
    private Call call;
    /**
     * The connection to the service
     */
    private ActivationCallContext connection;


    /**
     * Creates a new ViewletCentralService object.
     */
    public ViewletCentralService()
    {
        super();
        final int instanceCount = ViewletCentralService.instanceCount;
        // Create a mapping registry
        SOAPMappingRegistry smr = new SOAPMappingRegistry();

        // Create the "type" serializer/deserializer.
        BeanSerializer beanSer = new BeanSerializer();

        QName qName;

        // Map the types from message parts to the actual object we want to send.
        qName = new QName(namespace, strings[15]);
        smr.mapTypes(strings[11], qName,
                QFileInfo.class, beanSer, beanSer);

        qName = new QName(namespace, strings[9]);
        smr.mapTypes(strings[11], qName,
                QHistoryInfo.class, beanSer, beanSer);

        qName = new QName(namespace, strings[12]);
        smr.mapTypes(strings[11], qName,
                QUserAccountInfo.class, beanSer, beanSer);

        qName = new QName(namespace, strings[13]);
        smr.mapTypes(strings[11], qName,
                QViewletInfo.class, beanSer, beanSer);

        qName = new QName(namespace, strings[10]);
        smr.mapTypes(strings[11], qName,
                QViewletStatInfo.class, beanSer, beanSer);

        qName = new QName(namespace, strings[14]);
        smr.mapTypes(strings[11], qName,
                QViewletStats.class, beanSer, beanSer);

        qName = new QName(namespace, strings[8]);
        smr.mapTypes(strings[11], qName,
                QViewletSize.class, beanSer, beanSer);

        // Create an activation call using the connection information
        this.connection = SoapCallFactory.createConnection();

        // Create the soap service
        this.call = SoapCallFactory.createCall(ViewletCentralService.namespace,
                this.connection);
        call.setSOAPMappingRegistry(smr);
        if (instanceCount != 0) {
            Node.globalCounter++;
        }
    }


    /**
     * Indicates whether or not a login to the service has succeeded
     *
     * @return <code>true</code> if logged in; <code>false</code>
     *         otherwise
     */
    public boolean isLoggedIn()
    {
        return this.loggedIn;
    }


    /**
     * Returns the {@link ActivationCallContext} used to create
     * the soap call.
     *
     * @return <code>ActivationCallContext</code>
     */
    public ActivationCallContext getConnection()
    {
        return this.connection;
    }


    /**
     * Connects to the service on the specified host and logs in the user
     * with the specified username and password.
     *
     * @param host     the host of the service
     * @param userName the username to access the service
     * @param password the password to access the service
     *
     * @throws ViewletException when an error occurs connecting or
     *                                 invoking a service method
     */
    public void login(String host, String userName, String password)
            throws ViewletException
    {
        try {
            this.endpoint = new URL(strings[45] + host + strings[39]);
        }
        catch (MalformedURLException e) {
            throw new ViewletException(strings[43], e);
        }
        Vector params = new Vector(2);
        params.add(new Parameter(strings[44], String.class, userName, null));
        params.add(new Parameter(strings[42], String.class, password, null));
        Boolean b = (Boolean) invokeMethod(strings[41], params);
        if (b != null && b.equals(Boolean.FALSE)) {
            throw new ViewletException(strings[40]);
        }
        this.loggedIn = true;
    }


    /**
     * Logs out the user and clears the endpoint
     *
     * @throws ViewletException when an error occurs connecting or
     *                                 invoking a service method
     */
    public void logout()
            throws ViewletException
    {
        invoke(strings[31]);
        this.loggedIn = false;
        this.endpoint = null;
    }


    /**
     * Returns an account for the user of this application.
     *
     * @return the account info for this user
     *
     * @throws ViewletException when an error occurs connecting or
     *                                 invoking a service method
     */
    public QUserAccountInfo getUserAccount()
            throws ViewletException
    {
        AppConfig appConfig = AppConfig.getInstance();
        return findUserAccount(defaultUserType, appConfig.getShortName(),
                appConfig.getTitleSuffix(), appConfig.getLevel());
    }


    /**
     * Returns the user account matching one or more parameters
     *
     * @param userType the logical type of the user
     * @param shortName the short name of the user
     * @param hash the hash of the user
     * @param level the logical level of the user
     *
     * @return a matching QUserAccountInfo object
     *
     * @throws ViewletException when an error occurs connecting or
     *                                 invoking a service method
     */
    public QUserAccountInfo findUserAccount(int userType, String shortName,
                                            String hash, int level)
            throws ViewletException
    {
        Vector params = new Vector(4);
        params.add(new Parameter(strings[26], Integer.class, new
                Integer(userType), null));
        params.add(new Parameter(strings[25], String.class, shortName, null));
        params.add(new Parameter(strings[29], String.class, hash, null));
        params.add(new Parameter(strings[27], Integer.class, new
                Integer(level), null));
        return (QUserAccountInfo) invokeMethod(strings[28], params);
    }


    /**
     * Uploads a viewlet file to Viewlet Central
     *
     * @param viewletStream the stream containing the viewlet
     *
     * @return the viewlet information created from the upload
     *
     * @throws ViewletException when an error occurs connecting or
     *                                 invoking a service method
     */
    public QViewletInfo uploadViewlet(DataHandler viewletStream)
            throws ViewletException
    {
        Vector params = new Vector(1);
        params.add(new Parameter(strings[2], DataHandler.class, viewletStream,
                null));
        return (QViewletInfo) invokeMethod(strings[35], params);
    }


    /**
     * Returns details about the size of a viewlet
     *
     * @param viewletInfoId the id of the viewlet to get size details about
     *
     * @return a QViewletSize object containing details about the size of a
     *         viewlet
     *
     * @throws ViewletException when an error occurs connecting or
     *                                 invoking a service method
     */
    public QViewletSize getViewletSize(final int viewletInfoId)
            throws ViewletException
    {
        Vector params = new Vector(1);
        params.add(new Parameter(strings[50], Integer.class,
                new Integer(viewletInfoId), null));
        return (QViewletSize) invokeMethod(strings[49], params);
    }


    /**
     * Returns the statistics that have been collected for each viewlet
     *
     * @return an array of all viewlet statistics
     *
     * @throws ViewletException when an error occurs connecting or
     *                                 invoking a service method
     */
    public QViewletStatInfo[] getViewletStatInfos()
            throws ViewletException
    {
        return (QViewletStatInfo[]) invoke(strings[34]);
    }


    /**
     * Deletes all of the specified files from Viewlet Central
     *
     * @param ids the ids of the files to be deleted
     *
     * @throws ViewletException when an error occurs connecting or
     *                                 invoking a service method
     */
    public void deleteFiles(int[] ids)
            throws ViewletException
    {
        Vector params = new Vector(1);
        params.add(new Parameter(strings[32], int[].class, ids, null));
        invokeMethod(strings[33], params);
    }


    /**
     * Invokes the reset method of the service.
     *
     * @throws ViewletException when an error occurs connecting or
     *                                 invoking a service method
     */
    public void reset()
            throws ViewletException
    {
        invoke(strings[38]);
    }


    /**
     * Performs a search for all the <code>QFileInfo</code>'s
     * that match the supplied file information
     *
     * @param fileInfo information identifying the file to search for
     *
     * @return QFileInfo[]
     *
     * @throws ViewletException when an error occurs connecting or
     *                                 invoking a service method
     */
    public QFileInfo[] searchFiles(QFileInfo fileInfo)
            throws ViewletException
    {
        Vector params = new Vector(1);
        params.add(new Parameter(strings[47], QFileInfo.class, fileInfo, null));
        return (QFileInfo[]) invokeMethod(strings[48], params);
    }


    public QFileInfo uploadFile(String userName, String filename,
                                String description, String hostName,
                                DataHandler fileStream)
            throws ViewletException
    {
        Vector params = new Vector(5);
        params.add(new Parameter(strings[1], String.class, userName, null));
        params.add(new Parameter(strings[4], String.class, filename, null));
        params.add(new Parameter(strings[5], String.class, description, null));
        params.add(new Parameter(strings[0], String.class, hostName, null));
        params.add(new Parameter(strings[2], DataHandler.class, fileStream,
                null));
        return (QFileInfo) invokeMethod(strings[3], params);
    }


    public void removeFiles(int[] fileIds)
            throws ViewletException
    {
        Vector params = new Vector(1);
        params.add(new Parameter(strings[7], int[].class, fileIds, null));
        invokeMethod(strings[46], params);
    }


    public QFileInfo[] findFilesByIds(int[] ids, String hashName)
            throws ViewletException
    {
        Vector params = new Vector(2);
        params.add(new Parameter(strings[7], int[].class, ids, null));
        params.add(new Parameter(strings[36], String.class, hashName, null));
        return (QFileInfo[]) invokeMethod(strings[37], params);
    }


    public QFileInfo[] updateFiles(QFileInfo[] fileInfos, String userName)
            throws ViewletException
    {
        Vector params = new Vector(2);
        params.add(new Parameter(strings[52], QFileInfo[].class, fileInfos,
                null));
        params.add(new Parameter(strings[5], String.class, userName, null));
        return (QFileInfo[]) invokeMethod(strings[51], params);
    }


    public QFileInfo[] getFiles(int[] fileIds)
            throws ViewletException
    {
        Vector params = new Vector(1);
        params.add(new Parameter(strings[7], int[].class, fileIds, null));
        return (QFileInfo[]) invokeMethod(strings[6], params);
    }


    public QFileInfo[] getAllFiles()
            throws ViewletException
    {
        return (QFileInfo[]) invoke(strings[30]);
    }


    public QHistoryInfo[] getHistory(int days)
            throws ViewletException
    {
        Vector params = new Vector(1);
        params.add(new Parameter(strings[53], Integer.class, new
                Integer(days), null));
        return (QHistoryInfo[]) invokeMethod(strings[54], params);
    }


    /**
     * Invokes the specified method with no parameters.
     *
     * @param method the method to invoke
     *
     * @return the return value of the service or <code>null</code> if no return
     */
    public Object invoke(String method)
            throws ViewletException
    {
        return invokeMethod(method, new Vector());
    }


    /**
     * Invokes the specified method with the specified parameters.
     *
     * @param method the method to invoke
     * @param parms  the parameters used to call the method
     *
     * @return the return value of the service or <code>null</code> if no return
     */
    public Object invokeMethod(String method, Vector parms)
            throws ViewletException
    {
        final int instanceCount = ViewletCentralService.instanceCount;
        log.info(strings[19] + method);
        this.call.setMethodName(method);
        this.call.setParams(parms);
        Response response;
        try {
            response = this.call.invoke(this.endpoint, "");

            // Check to see if the response generated a SOAP Fault
            if (response.generatedFault()) {
                Fault fault = response.getFault();
                ViewletException exception
                        = new ViewletException(fault.getFaultString());
                if (exception.getFaultCode().equals(strings[17])) {
                    Vector detailEntries = fault.getDetailEntries();
                    if (detailEntries != null) {
                        StringBuffer sb = new StringBuffer();
                        for (int loop = 0; loop < detailEntries.size(); loop++) {
                            Object o = detailEntries.elementAt(loop);
                            if (instanceCount != 0) {
                                throw exception;
                            }
                            if (o instanceof Element) {
                                Element element = (Element) o;
                                String trace = element.getFirstChild()
                                        .getNodeValue();
                                sb.append(trace);
                            }
                            if (instanceCount != 0) {
                                break;
                            }
                        }

                        // Append the fault details to the exception
                        exception.appendDetail(sb.toString());
                    }
                }
                log.error(strings[22], exception);
                log.error(strings[20] + fault);
                throw exception;
            }
            if (response.getReturnValue() == null) {
                return null;
            }
            return response.getReturnValue().getValue();
        }
        catch (SOAPException e) {
            log.error(strings[23], e);

            if (e.getMessage().indexOf(strings[16]) != -1) {
                throw new ViewletException(strings[24], e);
            }
            throw new ViewletException(strings[17], e);
        }
        finally {
            try {

                // Remove the body parts of the matching content type from
                // the SOAP context
                SOAPContext context = this.call.getSOAPContext();
                for (int loop = 0; loop < context.getCount(); loop++) {
                    MimeBodyPart part = context.getBodyPart(loop);
                    if (instanceCount != 0) {
                        break;
                    }
                    if (part.getContentType().equals(strings[21])) {
                        context.removeBodyPart(part);
                    }
                    if (instanceCount != 0) {
                        break;
                    }
                }
            }
            catch (Exception e) {
                log.error(strings[18], e);
            }
        }
    }


    private static String key(char[] keyChars) {
        int length = keyChars.length;
        final char[] chars2 = keyChars;
        for (int index = 0; index < length; index++) {
            int index2 = length;
            char c = chars2[index];
            switch (index % 5) {
                case 0: {
                    length = 77;
                    break;
                }
                case 1: {
                    length = 100;
                    break;
                }
                case 2: {
                    length = 106;
                    break;
                }
                case 3: {
                    length = 86;
                    break;
                }
                default: {
                    length = 7;
                    break;
                }
            }
            keyChars[index] = (char) (c ^ length);
            length = index2;
        }
        return new String(keyChars).intern();
    }


    public static int instanceCount = 0;
    // Encoded string constants, decoded when the class is loaded
    private static final String[] strings = { key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")),
        key(toCharsXor("")) };

    private static char[] toCharsXor(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (((int) chars[0]) ^ 0x7);
        }
        return chars;
    }
}
