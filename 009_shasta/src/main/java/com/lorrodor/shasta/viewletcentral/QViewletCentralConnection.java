package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.soap.CallFactory;
import com.lorrodor.shasta.soap.SoapConnection;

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

/**
 * This class is used to connect to a ViewletCentral server through the SOAP
 * interface.  Calling
 * {@link #connect(String, String, String) connect(host, username, password)} will
 * log in to the server at the specified host.  All
 * subsequent commands are implemented as Remote Procedure
 * Calls (RPC) to that server.
 *
 */
public class QViewletCentralConnection {
	
	private static final String namespace;
	private static final Logger logger;

	private boolean connected;
	private URL url;
	private Call call;
	private SoapConnection transport;
	
	public static int instanceCount;
	
	static private String[] strings = new String[49];
	static {
		namespace = decodeString(encodeChars(""));
		strings[0] = decodeString(encodeChars(""));
		strings[1] = decodeString(encodeChars(""));
		strings[2] = decodeString(encodeChars("")); 
		strings[3] = decodeString(encodeChars("")); 
		strings[4] = decodeString(encodeChars("")); 
		strings[5] = decodeString(encodeChars("")); 
		strings[6] = decodeString(encodeChars("")); 
		strings[7] = decodeString(encodeChars("")); 
		strings[8] = decodeString(encodeChars("")); 
		strings[9] = decodeString(encodeChars("")); 
		strings[10] = decodeString(encodeChars("")); 
		strings[11] = decodeString(encodeChars("")); 
		strings[12] = decodeString(encodeChars("")); 
		strings[13] = decodeString(encodeChars("")); 
		strings[14] = decodeString(encodeChars("")); 
		strings[15] = decodeString(encodeChars("")); 
		strings[16] = decodeString(encodeChars("")); 
		strings[17] = decodeString(encodeChars(""));
		strings[18] = decodeString(encodeChars("")); 
		strings[19] = decodeString(encodeChars("")); 
		strings[20] = decodeString(encodeChars("")); 
		strings[21] = decodeString(encodeChars("")); 
		strings[22] = decodeString(encodeChars(""));
		strings[23] = decodeString(encodeChars(""));
		strings[24] = decodeString(encodeChars(""));
		strings[25] = decodeString(encodeChars(""));
		strings[26] = decodeString(encodeChars(""));
		strings[27] = decodeString(encodeChars(""));
		strings[28] = decodeString(encodeChars(""));
		strings[29] = decodeString(encodeChars(""));
		strings[30] = decodeString(encodeChars(""));
		strings[31] = decodeString(encodeChars(""));
		strings[32] = decodeString(encodeChars(""));
		strings[33] = decodeString(encodeChars(""));
		strings[34] = decodeString(encodeChars(""));
		strings[35] = decodeString(encodeChars(""));
		strings[36] = decodeString(encodeChars(""));
		strings[37] = decodeString(encodeChars(""));
		strings[38] = decodeString(encodeChars(""));
		strings[39] = decodeString(encodeChars(""));
		strings[40] = decodeString(encodeChars(""));
		strings[41] = decodeString(encodeChars(""));
		strings[42] = decodeString(encodeChars(""));
		strings[43] = decodeString(encodeChars(""));
		strings[44] = decodeString(encodeChars(""));
		strings[45] = decodeString(encodeChars(""));
		strings[46] = decodeString(encodeChars(""));
		strings[47] = decodeString(encodeChars(""));
		strings[48] = decodeString(encodeChars(""));

		logger = LogManager.getLogger (decodeString(encodeChars("")));
	}
		
	/**
	 * Default public constructor. Object state is set to initial status. 
	 * All bean classes used in the method calls to the ViewletCentral server
	 * are registered.
	 */
	public QViewletCentralConnection() { 
		int flag = instanceCount;
		connected = false;
		SOAPMappingRegistry smr = new SOAPMappingRegistry();
		BeanSerializer beanSer = new BeanSerializer();
		smr.mapTypes(strings[33], new QName(namespace, strings[30]),
			QFileInfo.class, beanSer, beanSer);
		smr.mapTypes(strings[33], new QName(namespace, strings[27]),
			QHistoryInfo.class, beanSer, beanSer);
		smr.mapTypes(strings[33], new QName(namespace, strings[32]),
			QUserAccountInfo.class, beanSer, beanSer);
		smr.mapTypes(strings[33], new QName(namespace, strings[26]),
			QViewletInfo.class, beanSer, beanSer);
		smr.mapTypes(strings[33], new QName(namespace, strings[28]),
			QViewletStatInfo.class, beanSer, beanSer);
	    smr.mapTypes(strings[33], new QName(namespace, strings[31]),
	        QViewletStats.class, beanSer, beanSer);
	    smr.mapTypes(strings[33], new QName(namespace, strings[29]),
	        QViewletSize.class, beanSer, beanSer);
		transport = CallFactory.createTransport();
		call = CallFactory.createCall(namespace, transport);
		call.setSOAPMappingRegistry(smr);
		if(flag != 0)
		{
			LoggerFactory.stopFlag++;
		}
	}
	
	/**
	 * Determines whether this connection object is currently
	 * still connected (logged in) to the ViewletCentral server.
	 * @return True if this connection object is currently
	 * still connected (logged in) to the ViewletCentral server.
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * Returns the underlying transport object used by this connection object.
	 * @return Transport for this connection.
	 */
	public SoapConnection getTransport() {
		return transport;
	}

	/**
	 * Log in to the ViewletCentral server using the specified
	 * user name and password by invoking the SOAP endpoint on the
	 * specified host.  No further login information is sent with
	 * subsequent SOAP calls.  
	 *
	 * @param sUrl HostName
	 * @param username The user name to log in as.
	 * @param password The password to validate the user for log in.
	 * @throws ViewletException Exception during log in rpc.
	 */
	public void connect(String sUrl, String username, String password)
		throws ViewletException {
		try {
			url = new URL(strings[45] + sUrl + strings[44]);
		} catch(MalformedURLException mue) {
			throw new ViewletException(strings[42], mue);
		} 
		Vector params = new Vector(2);
		params.add(new Parameter(strings[48], String.class, username, null));
		params.add(new Parameter(strings[46], String.class, password, null));
		Boolean b = (Boolean)invokeMethod(strings[43], params);
		if ((b != null) && b.equals(Boolean.FALSE))
			throw new ViewletException(strings[47]); 
		connected = true;
	}

	/**
	 * Closes this connection and invalidates the user's log in status on the 
	 * remote ViewletCentral server.
	 * @throws ViewletException Exception during disconnect rpc.
	 */
	public void disconnect() throws ViewletException {
		invoke(strings[18]);
		connected = false;
		url = null;
	}
	
	/**
	 * Retrieves the account information of the logged in user, encapsulated
	 * in an instance of a {@link QUserAccountInfo QUserAccountInfo} object.
	 * @return The custom object which contains user information.
	 * @throws ViewletException Exception during account info retrieval.
	 */
	public QUserAccountInfo getAccountInfo() throws ViewletException {
		return (QUserAccountInfo)invoke(strings[6]);
	}

	/**
	 * Uploads a viewlet specified in the data handler to the currently 
	 * logged in user account. Returns an instance of 
	 * {@link QViewletInfo QViewletInfo} with the result of the upload back 
	 * from the server.
	 * @param datahandler Data handler containing viewlet to upload to the 
	 * logged in user account on the remote server.
	 * @return Custom object which contains viewlet information.
	 * @throws ViewletException Exception during upload.
	 */
	public QViewletInfo uploadViewlet(DataHandler datahandler)
		throws ViewletException {
		Vector params = new Vector(1);
		params.add(new Parameter(strings[16], DataHandler.class, datahandler, null));
		return (QViewletInfo)invokeMethod(strings[17], params);
	}

	/**
	 * Retrieves a {@link QViewletSize QViewletSize} object for a viewlet by id
	 * from the server.
	 * @param id The id of the viewlet on the server for which information is
	 * sought.
	 * @return The size information of the viewlet.
	 * @throws ViewletException Exception during size retrieval.
	 */
	public QViewletSize getViewletSize(int id) throws ViewletException {
		Vector params = new Vector(1);
		params.add(new Parameter(strings[2], Integer.class, new Integer(id), null));
		return (QViewletSize)invokeMethod(strings[3], params);
	}

	/**
	 * Gets statistics for the viewlets on the ViewletCentral server.
	 *
	 * @return The array of viewlet statistics and their properties.
	 * @throws ViewletException Exception during statistics retrieval.
	 */
	public QViewletStatInfo[] getViewletStats() throws ViewletException {
		return (QViewletStatInfo[])invoke(strings[37]);
	}

	/**
	 * Deletes viewlets from the remote ViewletCentral server by the specified
	 * viewlet ids.
	 * @param ids The ids of the viewlets to delete.
	 * @throws ViewletException Exception during deletion.
	 */
	public void deleteViewlets(int[] ids) throws ViewletException {
		Vector params = new Vector(1);
		params.add(new Parameter(strings[14], int[].class, ids, null));
		invokeMethod(strings[15], params);
	}
	
	/** 
	* Sends a reset request to the server.
	* @throws ViewletException Exception during the reset request.
	*/
	 public void reset() throws ViewletException{
		 invoke(strings[13]);
	 }
	
	/**
	 * Gets the ViewletCentral content (files and/or viewlets) under the
	 * folder described by the specified file information.
	 *
	 * @param fileInfo A {@link QFileInfo QFileInfo} object describing the
	 * folder to list.
	 * @return Array of file contents given the specified folder.
	 * @throws ViewletException Exception during list files request.
	 */ 
	public QFileInfo[] listFiles(QFileInfo fileInfo) throws ViewletException {
		Vector params = new Vector(1);
		params.add(new Parameter(strings[0], QFileInfo.class, fileInfo, null));
		return (QFileInfo[])invokeMethod(strings[1], params);
	}

	/**
	 * Creates a ViewletCentral file with the specified parameters in this user's
	 * account.
	 *
	 * @param title The title of the file to create.
	 * @param name The name of the file to create.
	 * @param tag The full path folder tag designating the folder in which to
	 * create this file.
	 * @param desc The description of the file to create.
	 * @param data Data handler that specifies the actual raw binary file
	 * for upload. 
	 * @return An instance of QFileInfo for the file corresponding to the
	 * created file.
	 * @throws ViewletException Exception during create file request.
	 */
	public QFileInfo createFile(String title, String name, String tag, String desc,
		DataHandler data) throws ViewletException {
		Vector params = new Vector(5);
		params.add(new Parameter(strings[40], String.class, title, null));
		params.add(new Parameter(strings[39], String.class, name, null));
		params.add(new Parameter(strings[7], String.class, tag, null));
		params.add(new Parameter(strings[41], String.class, desc, null));
		params.add(new Parameter(strings[16], DataHandler.class, data, null));
		return (QFileInfo)invokeMethod(strings[38], params);
	}

	/**
	 * Removes ViewletCentral viewlets, files, or folder(s)
	 * from the server for this account.
	 *
	 * @param fileIds Ids of the ViewletCentral viewlets, files, or folders
	 * that will be removed from the server.
	 * @throws ViewletException Exception during remove files request 
	 * or retrieval.
	 */ 
	public void removeFiles(int[] fileIds) throws ViewletException {
		Vector params = new Vector(1);
		params.add(new Parameter(strings[10], int[].class, fileIds, null));
		invokeMethod(strings[11], params);
	}
	
	/**
	 * Obtains ViewletCentral content by the specified array of ids and
	 * folder tag.
	 *
	 * @param fileIds The int array representing the identifiers of all
	 * ViewletCentral content to be returned by this query.
	 * @param tag The folder tag of this ViewletCentral content.
	 * @return The meta-information about the ViewletCentral content
	 * with the specified ids.
	 * @throws ViewletException Exception during file info request or
	 * retrieval.
	 */
	public QFileInfo[] getFileInfos(int[] fileIds, String tag)
		throws ViewletException {
		Vector params = new Vector(2);
		params.add(new Parameter(strings[10], int[].class, fileIds, null));
		params.add(new Parameter(strings[36], String.class, tag, null));
		return (QFileInfo[])invokeMethod(strings[35], params);
	}	

	/**
	 * Locks the specified array of {@link QFileInfo QFileInfo file information} 
	 * instances for checkout.
	 *
	 * @param files An array of files to lock for Checkout.
	 * @param directory The path of the local directory to which the files 
	 * are checked out.
	 * @return An array of all checked out files.
	 * @throws ViewletException Exception during checkout request or retrieval.
	 */
	public QFileInfo[] checkOutFiles(QFileInfo[] files, String directory)
		throws ViewletException {
		Vector params = new Vector(2);
		params.add(new Parameter(strings[9], QFileInfo[].class, files, null));
		params.add(new Parameter(strings[7], String.class, directory, null));
		return (QFileInfo[])invokeMethod(strings[8], params);
	}	
	
	/**
	 * Obtains ViewletCentral content by the specified array of ids.
	 *
	 * @param fileIds The int array representing the identifiers of all
	 * ViewletCentral content to be returned by this query.
	 * @return The meta-information about the ViewletCentral content with the
	 * specified ids.
	 * @throws ViewletException Exception during file listing or retrieval.
	 */ 
	public QFileInfo[] getFilesById(int[] fileIds) throws ViewletException {
		Vector params = new Vector(1);
		params.add(new Parameter(strings[10], int[].class, fileIds, null));
		return (QFileInfo[])invokeMethod(strings[12], params);
	}	

	/**
	 * Gets the ViewletCentral content (files and/or viewlets) of this user.
	 *
	 * @return Array of file contents of this user.
	 * @throws ViewletException Exception during list folders request.
	 */
	public QFileInfo[] listAllFiles() throws ViewletException {
		return (QFileInfo[])invoke(strings[34]);
	}	

	/**
	 * Gets the history of the specified ViewletCentral content.
	 * @param contentId Id of file, folder, viewlet, etc. in ViewletCentral whose history 
	 * is retrieved by this query.
	 * @return Array of history entries for the content.
	 * @throws ViewletException Exception during history request or
	 * retrieval.
	 */
	public QHistoryInfo[] getHistory(int contentId) throws ViewletException {
		Vector params = new Vector(1);
		params.add(new Parameter(strings[4], Integer.class, new Integer(contentId), null));
		return (QHistoryInfo[])invokeMethod(strings[5], params);
	}	

	/**
	 * Invokes a SOAP RPC method on the involved server with no parameters.
	 * {@link #invokeMethod invokeMethod()} should be used if any parameters
	 * need to be passed to the RPC.
	 *
	 * @param method Method to invoke
	 * @return Result of invocation. The calling method is responsible for 
	 * casting the return value.
	 * @see #invokeMethod(String, Vector) invokeMethod()
	 * @throws ViewletException Exception during invocation.
	 */
	public Object invoke(String method) throws ViewletException {
		return invokeMethod(method, new Vector());
	}
	
	/** 
	* Invokes a SOAP RPC method on the involved server with the given parameters.
	* Attachment parts of the SOAP context are removed after the call.
	* @param method Method to invoke.
	* @param params Parameters needed for invoking the method.
	* @return Result of invocation. The caller method is responsible for 
	* casting the return value.
	* @throws ViewletException Exception during invocation.
	*/
	public Object invokeMethod(String method, Vector params)
		throws ViewletException {
		int flag = instanceCount;
		logger.info(strings[19] + method);

		call.setMethodName(method);
		call.setParams(params);
		Response resp = null;
		Object obj = null;
		boolean hasValue = false;
		try {
			resp = call.invoke(url, "");
			if (resp.generatedFault()) {
				Fault fc = resp.getFault();
				ViewletException bre =
					new ViewletException(fc.getFaultString());
				if (bre.getMessage().equals(strings[22])) {
					Vector entries = fc.getDetailEntries();
					if (entries != null) {
						StringBuffer message = new StringBuffer();
						for (int i = 0; i < entries.size(); i++) {
							Object entry = entries.elementAt(i);
							if(flag != 0)
							{
								throw bre;
							}
							if (entry instanceof Element)
								message.append(((Element)entry).getFirstChild().getNodeValue());
						}
						bre.setDetail(message.toString());
					}
				}
				logger.error(strings[25], bre);
				logger.error(strings[23] + fc);
				throw bre;
			} else {
				if (resp.getReturnValue() != null) {
					obj = resp.getReturnValue().getValue();
					hasValue = true;
					return obj;
				} else {
					return null;
				}
			}
		} catch (SOAPException se) {
			logger.error(strings[20], se);
			throw new ViewletException(strings[22], se);
		} finally {	
			try {      
				SOAPContext ex = call.getSOAPContext();
				for(int i = 0; i < ex.getCount(); i++) {
					MimeBodyPart bp = ex.getBodyPart(i);
					Object itype = bp.getContentType();
					if(flag != 0)
					{
						if (hasValue) {
							return itype;
						}
						break;
					}
					if(((String)itype).equals(strings[24])) {
						ex.removeBodyPart(bp);
					}					
					if(flag != 0)break;
				}
			} catch(Exception ex) {
				logger.error(strings[21], ex);
			}
		}
	}
	
	//Converts a string into a char array, flipping a bit of a single-character string.
	private static char[] encodeChars(String str) {
		char[] a = str.toCharArray();
		if(a.length == 1) {
			a[0] = ((char)(a[0] ^ 0x10));
		}
		return a;
	}

	//Decodes a char array into an interned string.
	private static String decodeString(char[] a) {
		for(int i = 0; a.length > i; i++) {
			a[i] = (char)(
				a[i] ^ ( 
					(i%5) == 0 ? 54 :
						(i%5) == 1 ? 38 : 
							(i%5) == 2 ? 109:
								(i%5) == 3 ? 33 : 16)
							);
		}
		return (new String(a)).intern();
	}
}
