package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.rpc.ClientFactory;
import com.lorrodor.shasta.rpc.ClientSession;
import com.lorrodor.shasta.util.Flags;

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
 * This class is the client stub implementation for calling to the ViewletCentral Web Service.
 */
public class ViewletCentralClient {
	
	// ------------------------------------------------
	// Constants
	// ------------------------------------------------
	private static final String namespace;
	
	/**
	 * The default limit passed when requesting the current user account
	 */
	private static final int DEFAULT_LIMIT = 2;
	
	// ------------------------------------------------
	// Static
	// ------------------------------------------------
	
	/**
	 * Logger
	 */
	private static final Logger log;
	
	// ------------------------------------------------
	// Members
	// ------------------------------------------------
	private boolean loggedIn = false;

	private URL endpoint;
	private Call call;
	private ClientSession session;
	
	// ------------------------------------------------
	// Public statics
	// ------------------------------------------------
	
	public static boolean trace = false;
	
	/**
	 * The decoded string table
	 */
	private static final String[] strings;
	
	static {
		// decode the string table
		namespace = decode(toChars(""));
		String[] decoded = new String[55];
		for (int i = 0; i < decoded.length; i++) {
			decoded[i] = decode(toChars(""));
		}
		strings = decoded;
		log = Flags.getLogger(decode(toChars("")));
	}
		
	// ------------------------------------------------
	// Constructor
	// ------------------------------------------------
	
	/**
	 * The constructor
	 */
	public ViewletCentralClient() {
        // setup the mappings
        SOAPMappingRegistry smr = new SOAPMappingRegistry();
        BeanSerializer beanSer = new BeanSerializer();
        
        smr.mapTypes(strings[21],
         new QName(namespace, strings[19]), QFileInfo.class, beanSer, beanSer);

        smr.mapTypes(strings[21],
         new QName(namespace, strings[17]), QHistoryInfo.class, beanSer, beanSer);

        smr.mapTypes(strings[21],
         new QName(namespace, strings[22]), QUserAccountInfo.class, beanSer, beanSer);
        
        smr.mapTypes(strings[21],
         new QName(namespace, strings[20]), QViewletInfo.class, beanSer, beanSer);
        
        smr.mapTypes(strings[21],
         new QName(namespace, strings[24]), QViewletStatInfo.class, beanSer, beanSer);
        
        smr.mapTypes(strings[21],
         new QName(namespace, strings[23]), QViewletStats.class, beanSer, beanSer);
        
        smr.mapTypes(strings[21],
         new QName(namespace, strings[18]), QViewletSize.class, beanSer, beanSer);
        
        // create the session and the call
        session = ClientFactory.createSession();
        call = ClientFactory.createCall(namespace, session);
        call.setSOAPMappingRegistry(smr);
        if (trace) {Node.counter++;}
	}
	
	// ------------------------------------------------
	// Public functions
	// ------------------------------------------------

	/**
	 * @return The logged in state
	 */
	public boolean isLoggedIn() {
		return loggedIn;
	}
	
	/**
	 * @return The session
	 */
	public ClientSession getSession() {
		return session;
	}
	
	/**
	 * Performs a login against the web service.
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public void login(String host, String username, String password) throws ViewletException {
        try {
			endpoint = new URL(strings[27] + host + strings[30]);
		} catch (MalformedURLException e) {
			throw new ViewletException(strings[32], e);
		}
		
		Vector params = new Vector(2);
		params.addElement(new Parameter(strings[28], String.class, username, null));
		params.addElement(new Parameter(strings[29], String.class, password, null));
		
		Boolean result = (Boolean)callRemoteWithParams(strings[33], params);
		if (result != null && result.equals(Boolean.FALSE)) {
			throw new ViewletException(strings[31]);
		}
		
		loggedIn = true;
	}
	
	/**
	 * Performs a logout against the web service.
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public void logout() throws ViewletException {
		callRemote(strings[34]);
		loggedIn = false;
		endpoint = null;
	}
	
	/**
	 * Get the current user account.
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public QUserAccountInfo getCurrentUserAccount() throws ViewletException {
		Application app = Application.getInstance();
		return getUserAccount(DEFAULT_LIMIT, app.getVersion(), app.getTitle(), app.getMode());
	}
		
	/**
	 * Get a user account.
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public QUserAccountInfo getUserAccount(int limit, String version, String title, int mode) throws ViewletException {
		Vector params = new Vector(4);
		params.addElement(new Parameter(strings[53], Integer.class, new Integer(limit), null));
		params.addElement(new Parameter(strings[50], String.class, version, null));
		params.addElement(new Parameter(strings[52], String.class, title, null));
		params.addElement(new Parameter(strings[54], Integer.class, new Integer(mode), null));

		return (QUserAccountInfo)callRemoteWithParams(strings[51], params);
	}
	
	/**
	 * Uploads a viewlet
	 * @param file The file to upload
	 * @returns The viewlet info
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public QViewletInfo uploadViewlet(DataHandler file) throws ViewletException {
		Vector params = new Vector(1);
		params.addElement(new Parameter(strings[26], DataHandler.class, file, null));
		
		return (QViewletInfo)callRemoteWithParams(strings[25], params);
	}
	
	/**
	 * Get the size of a viewlet
	 * @param id The viewlet id
	 * @returns The viewlet size
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public QViewletSize getViewletSize(int id) throws ViewletException {
		Vector params = new Vector(1);
		params.addElement(new Parameter(strings[36], Integer.class, new Integer(id), null));
		
		return (QViewletSize)callRemoteWithParams(strings[35], params);
	}
	
	/**
	 * Gets the viewlet stats
	 * @returns The ViewletStats
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public QViewletStatInfo[] getViewletStats() throws ViewletException {
		return (QViewletStatInfo[])callRemote(strings[40]);
	}
	
	/**
	 * Remove viewlets.
	 * @param viewletIds The viewlet ids.
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public void removeViewlets(int[] viewletIds) throws ViewletException {
		Vector params = new Vector(1);
		params.addElement(new Parameter(strings[45],  int[].class, viewletIds, null));
		callRemoteWithParams(strings[44], params);
	}
	
	/**
	 * Reset the user account.
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public void reset() throws ViewletException {
		callRemote(strings[39]);
	}
	
	/**
	 * Add a file.
	 * @param qFileInfo The QFileInfo to add
	 * @returns The resulting QFileInfos
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public QFileInfo[] addFile(QFileInfo qFileInfo) throws ViewletException {
		Vector params = new Vector(1);
		params.addElement(new Parameter(strings[42], QFileInfo.class, qFileInfo, null));
		
		return (QFileInfo[])callRemoteWithParams(strings[43], params);
	}
	
	/**
	 * Upload a file
	 * @param workspace The workspace
	 * @param flavor The flavor
	 * @param topics The topics to associate with this
	 * @param title The title of the viewlet
	 * @param file The bytes
	 * @returns The updated QFileInfo object
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public QFileInfo uploadFile(String workspace, String flavor, String topics, String title, DataHandler file) throws ViewletException {
		Vector params = new Vector(5);
		params.addElement(new Parameter(strings[47], String.class, workspace, null));
		params.addElement(new Parameter(strings[48], String.class, flavor, null));
		params.addElement(new Parameter(strings[3], String.class, topics, null));
		params.addElement(new Parameter(strings[49], String.class, title, null));
		params.addElement(new Parameter(strings[26], DataHandler.class, file, null));
		
		return (QFileInfo)callRemoteWithParams(strings[46], params);
	}
	
	/**
	 * Delete the user's files.
	 * @param oids The files to delete.
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public void deleteFiles(int[] oids) throws ViewletException {
		Vector params = new Vector(1);
		params.addElement(new Parameter(strings[0], int[].class, oids, null));
		callRemoteWithParams(strings[16], params);
	}
	
	/**
	 * Find files based on the query criteria in the workspace
	 * @param oids The OIDs to search for
	 * @param workspace The workspace to serach
	 * @returns Array of files
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public QFileInfo[] findFiles(int[] oids, String workspace) throws ViewletException {
		Vector params = new Vector(2);
		params.addElement(new Parameter(strings[0], int[].class, oids, null));
		params.addElement(new Parameter(strings[1], String.class, workspace, null));

		return (QFileInfo[])callRemoteWithParams(strings[2], params);
	}
	
	/**
	 * Update files.
	 * @param qFileInfos The QFileInfos to update
	 * @param flavor The flavor to add.
	 * @returns The updated QFileInfos.
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public QFileInfo[] updateFiles(QFileInfo[] qFileInfos, String flavor) throws ViewletException {
		Vector params = new Vector(2);
		params.addElement(new Parameter(strings[4], QFileInfo[].class, qFileInfos, null));
		params.addElement(new Parameter(strings[3], String.class, flavor, null));
		
		return (QFileInfo[])callRemoteWithParams(strings[5], params);
	}
		
	/**
	 * Get the files by id. 
	 * @param oids The oids
	 * @returns The qFileInfos.
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public QFileInfo[] getFilesByIds(int[] oids) throws ViewletException {
		Vector params = new Vector(1);
		params.addElement(new Parameter(strings[0], int[].class, oids, null));
		return (QFileInfo[])callRemoteWithParams(strings[41], params);
	}
	
	/**
	 * Get all of the user's files. 
	 * @returns The qFileInfos.
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public QFileInfo[] getAllFiles() throws ViewletException {
		return (QFileInfo[])callRemote(strings[15]);
	}
	
	/**
	 * Get the history for a revision.
	 * @param oid The OID
	 * @returns The history
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public QHistoryInfo[] getHistory(int oid) throws ViewletException {
		Vector params = new Vector(1);
		params.addElement(new Parameter(strings[38], Integer.class, new Integer(oid), null));
		
		return (QHistoryInfo[])callRemoteWithParams(strings[37], params);
	}
	
	/**
	 * Makes a remote call against the web service, with no parameters
	 * @param method The web service method
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public Object callRemote(String method) throws ViewletException {
		return callRemoteWithParams(method, new Vector());	
	}
			
	/**
	 * Makes a remote call against the web service.
	 * @param method The web service method
	 * @param params The parameters.  The order is assumed to be correct.
	 * @throws ViewletException Thrown when an error occurred.
	 */
	public Object callRemoteWithParams(String method, Vector params) throws ViewletException {
		log.info(strings[14] + method);
		
		call.setMethodName(method);
        call.setParams(params);

        Response resp = null;
        Object result = null;
        boolean hasReturnValue = false;
        
        try {
        	resp = call.invoke(endpoint, "");
        	
        	if (resp.generatedFault()) {
        		Fault fault = resp.getFault();
        		ViewletException ve = new ViewletException(fault.getFaultString());

        		if (ve.getKey().equals(strings[11])) {
        			Vector details = fault.getDetailEntries();
        			if (details != null) {
        				StringBuffer value = new StringBuffer();
        				for (int i = 0; i < details.size(); i++) {
        					Object o = details.elementAt(i);
        					if (trace) throw ve;
        					if (o instanceof Element) {
        						value.append(((Element)o).getFirstChild().getNodeValue());
        					}
        					if (trace) break;
        				}
        				ve.setDetail(value.toString());
        			}
        		}
        		
        		log.error(strings[13], ve);
        		log.error(strings[10] + fault);
        		throw ve;
        	} else {
        		Parameter param = resp.getReturnValue();
        		if (param != null) {
        			result = param.getValue();
        			hasReturnValue = true;
        		}
        	}
        } catch (SOAPException se) {
        	log.error(strings[9], se);
        	
        	if (se.getMessage().indexOf(strings[12]) != -1) {
        		throw new ViewletException(strings[8], se);
        	}
        	
            throw new ViewletException(strings[11], se);
        } finally {
        	try {
        		// iterate over the parts of the call's context
        		// and remove those of the matching content type
        		SOAPContext context = call.getSOAPContext();
        		for(int i = 0; i < context.getCount(); i++) {
        			MimeBodyPart part = (MimeBodyPart)context.getBodyPart(i);
        			if (trace) {
        				// when tracing, a returned value is replaced by the first part's content type
        				if (hasReturnValue) result = part.getContentType();
        				break;
        			}
        			if (part.getContentType().equals(strings[7])) {
        				// remove the part
        				context.removeBodyPart(part);
        				if (trace) break;
        			}
        			if (trace) break;
        		}
    		} catch(Exception e) {
    			log.error(strings[6], e);
    		}
        }
        
        return result;
	}
	
	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x37;
		}
		return chars;
	}
	
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 55;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
