/*
 * Wraps a set of Viewlet Central SOAP RPC operations behind typed Java methods. Each public
 * operation packs its arguments into a Vector of named Parameters and passes them to invokeMethod,
 * which sets the method name and params on one shared Call, invokes it against the endpoint, turns
 * SOAP faults and transport errors into ErrorModel, and returns the unwrapped value for the caller
 * to cast. The constructor registers bean serializers for the Q* value types so that replies
 * deserialize into them. login must run first, since it is where the endpoint URL is built, and
 * logout clears it. Method names, parameter names and log texts come from a string table filled
 * once in the static initializer.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.soap.Session;
import com.lorrodor.shasta.soap.SoapCallFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.LogUtil;
import com.lorrodor.shasta.view.ComponentNode;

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

/** Provide the UI with an API for Viewlet Central. */

public class ViewletCentralClient {

	/**
	 * Used both as the namespace of every type mapping and as the target object URI of the shared
	 * Call.
	 */
	private static final String namespace;
	private static final String[] strings;
	private static final Logger LOG;

	static {
		namespace = decodeString(toCharBuffer("")); //$NON-NLS-1$
		// Exactly 55 slots are filled in order below, and the methods refer to them by fixed
		// index, so a new entry must be appended and the array size raised, or every later index
		// shifts.
		strings = new String[55];
		int i = 0;
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		strings[i++] = decodeString(toCharBuffer("")); //$NON-NLS-1$
		LOG = LogUtil.getLogger(decodeString(toCharBuffer(""))); //$NON-NLS-1$
	}

	/**
	 * Set only after login's remote call returns anything other than an explicit FALSE, and
	 * cleared only after a successful logout call.
	 */
	private boolean loggedIn = false;
	private URL endpoint;
	private Call call;
	private Session session;

	/**
	 * Static, so one setting is shared by every instance; it is read at construction and again at
	 * the start of each invokeMethod.
	 */
	public static boolean debugMode;

	/**
	 * Sizes login's parameter Vector for its two arguments, username and password.
	 */
	private static final int ARG_COUNT = 2;

	public ViewletCentralClient() {
		// Map Lorrodor types to Viewlet Central types
		SOAPMappingRegistry smr = new SOAPMappingRegistry();
		// One BeanSerializer instance serves as both serializer and deserializer for every mapped
		// type.
		BeanSerializer beanSer = new BeanSerializer();

		// All seven mappings share the encoding style strings[45] and the namespace, and differ
		// only in the local part of the QName.
		smr.mapTypes(strings[45],
						new QName(namespace, strings[39]),
						QFileInfo.class, beanSer, beanSer);
		smr.mapTypes(strings[45],
						new QName(namespace, strings[44]),
						QHistoryInfo.class, beanSer, beanSer);
		smr.mapTypes(strings[45],
						new QName(namespace, strings[42]),
						QUserAccountInfo.class, beanSer, beanSer);
		smr.mapTypes(strings[45],
						new QName(namespace, strings[43]),
						QViewletInfo.class, beanSer, beanSer);
		smr.mapTypes(strings[45],
						new QName(namespace, strings[38]),
						QViewletStatInfo.class, beanSer,
						beanSer);
		smr.mapTypes(strings[45],
						new QName(namespace, strings[41]),
						QViewletStats.class, beanSer, beanSer);
		smr.mapTypes(strings[45],
						new QName(namespace, strings[40]),
						QViewletSize.class, beanSer, beanSer);

		// The session is created first because createCall takes it; the registry set next applies
		// the type mappings above to every call made through this instance.
		session = SoapCallFactory.createSession();
		call = SoapCallFactory.createCall(namespace, session);
		call.setSOAPMappingRegistry(smr);
		if (debugMode) {
			ComponentNode.globalCounter++;
		}
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public Session getSession() {
		return session;
	}

	/**
	 * The host is placed between a fixed prefix and suffix to form the endpoint; a malformed
	 * result is wrapped in ErrorModel before any remote call is made.
	 */
	public void login(String host, String username, String password)
													throws ErrorModel {
		try {
			endpoint = new URL(strings[34] + host + strings[29]);
		}
		catch (MalformedURLException e) {
			throw new ErrorModel(strings[33], e);
		} // end catch

		Vector params = new Vector(ARG_COUNT);
		params.add(new Parameter(strings[31], String.class, username, null));
		params.add(new Parameter(strings[32], String.class, password, null));

		// Only an explicit FALSE rejects the login; a null return counts as success. If
		// invokeMethod throws, loggedIn stays unchanged but endpoint keeps the new URL.
		Boolean success = (Boolean)invokeMethod(strings[28], params);
		if (success != null && success.equals(Boolean.FALSE)) {
			throw new ErrorModel(strings[30]);
		} // end if

		loggedIn = true;
	} // end login

	/**
	 * If the remote call throws, loggedIn and endpoint keep their values, because the two
	 * assignments below are skipped.
	 */
	public void logout() throws ErrorModel {
		invokeMethod(strings[12]);
		loggedIn = false;
		endpoint = null;
	} // end logout

	/**
	 * Uses a fixed permission of 2 and passes the application's label as notes, its suffix as
	 * email and its level as websiteId.
	 */
	public QUserAccountInfo getCurrentUserAccount() throws ErrorModel {
		Application app = Application.getInstance();
		return createUserAccount(
				2,
				app.getLabel(), app.getSuffix(), app.getLevel());
	} // end getCurrentUserAccount

	public QUserAccountInfo createUserAccount(int permission,
			String notes, String email, int websiteId) throws ErrorModel {
		Vector params = new Vector(4);
		// Primitives are boxed because Parameter carries an Object value alongside its declared
		// class.
		params.add(new Parameter(strings[11], Integer.class, new
				Integer(permission), null));
		params.add(new Parameter(strings[9], String.class, notes, null));
		params.add(new Parameter(strings[10], String.class, email, null));
		params.add(new Parameter(strings[7], Integer.class, new
				Integer(websiteId), null));
		return (QUserAccountInfo)invokeMethod(strings[8], params);
	} // end createUserAccount

	/**
	 * The archive goes out as a DataHandler attachment; invokeMethod's cleanup later removes
	 * attachments of one content type from the shared context.
	 */
	public QViewletInfo uploadViewlet(DataHandler vdz) throws ErrorModel {
		Vector params = new Vector(1);
		params.add(new Parameter(strings[14], DataHandler.class, vdz, null));
		return (QViewletInfo)invokeMethod(strings[37], params);
	} // end uploadViewlet

	public QViewletSize getViewletSize(int websiteId) throws ErrorModel {
		Vector params = new Vector(1);
		params.add(new Parameter(strings[48], Integer.class,
				new Integer(websiteId), null));
		return (QViewletSize)invokeMethod(strings[47], params);
	} // end getViewletSize

	public QViewletStatInfo[] getViewletStats() throws ErrorModel {
		return (QViewletStatInfo[])invokeMethod(strings[46]);
	} // end getViewletStats

	public void removeViewlets(int[] websites) throws ErrorModel {
		Vector params = new Vector(1);
		// The int array is sent as a single parameter and the call's return value is discarded.
		params.add(new Parameter(strings[36], int[].class, websites, null));
		invokeMethod(strings[35], params);
	} // end removeViewlets

	public void refresh() throws ErrorModel {
		invokeMethod(strings[4]);
	} // end refresh

	public QFileInfo[] findFiles(QFileInfo file) throws ErrorModel {
		Vector params = new Vector(1);
		params.add(new Parameter(strings[51], QFileInfo.class, file, null));
		return (QFileInfo[])invokeMethod(strings[52], params);
	} // end findFiles

	public QFileInfo addFile(String path, String mimeType, String notes,
			String username, DataHandler content) throws ErrorModel {
		Vector params = new Vector(5);
		params.add(new Parameter(strings[13], String.class, path, null));
		params.add(new Parameter(strings[18], String.class, mimeType, null));
		params.add(new Parameter(strings[15], String.class, notes, null));
		params.add(new Parameter(strings[17], String.class, username, null));
		// Uses the same parameter name, strings[14], as uploadViewlet uses for its attachment.
		params.add(new Parameter(strings[14], DataHandler.class, content, null));
		return (QFileInfo)invokeMethod(strings[16], params);
	} // end addfile

	public void deleteFiles(int[] ids) throws ErrorModel {
		Vector params = new Vector(1);
		params.add(new Parameter(strings[0], int[].class, ids, null));
		invokeMethod(strings[54], params);
	} // end deleteFiles

	public QFileInfo[] searchFiles(int[] ids, String keywords)
			throws ErrorModel {
		Vector params = new Vector(2);
		params.add(new Parameter(strings[0], int[].class, ids, null));
		params.add(new Parameter(strings[1], String.class, keywords, null));
		return (QFileInfo[])invokeMethod(strings[2], params);
	} // end searchFiles

	public QFileInfo[] updateFiles(QFileInfo[] files,
			String keywords) throws ErrorModel {
		Vector params = new Vector(2);
		params.add(new Parameter(strings[50], QFileInfo[].class, files, null));
		// The keywords go out under strings[15], the same parameter name addFile uses for notes.
		params.add(new Parameter(strings[15], String.class, keywords, null));
		return(QFileInfo[])invokeMethod(strings[49], params);
	} // end updateFiles

	public QFileInfo[] getFilesByIds(int[] ids) throws ErrorModel {
		Vector params = new Vector(1);
		params.add(new Parameter(strings[0], int[].class, ids, null));
		return (QFileInfo[])invokeMethod(strings[53], params);
	} // end getFilesByIds

	public QFileInfo[] listFiles() throws ErrorModel {
		return (QFileInfo[])invokeMethod(strings[3]);
	} // end listFiles

	public QHistoryInfo[] getHistory(int viewletId) throws ErrorModel {
		Vector params = new Vector(1);
		params.add(new Parameter(strings[5], Integer.class,
				new Integer(viewletId), null));
		return (QHistoryInfo[])invokeMethod(strings[6], params);
	} // end getHistory

	public Object invokeMethod(String methodName) throws ErrorModel {
		// A fresh empty Vector is passed so that the parameters of the previous call on the shared
		// Call are replaced rather than sent again.
		return invokeMethod(methodName, new Vector());
	} // end invokeMethod

	/**
	 * Logs the method name, then configures and invokes the shared Call. A fault becomes an
	 * ErrorModel built from the fault string, with detail text attached for one fault key. A
	 * SOAPException is mapped to one of two ErrorModel keys. The finally block strips attachments
	 * from the Call's SOAPContext whether the call succeeded or failed. Returns null when the
	 * response has no return value.
	 */
	public Object invokeMethod(String methodName, Vector params)
			throws ErrorModel {
		boolean rebellion = ViewletCentralClient.debugMode;
		LOG.info(strings[27] + methodName);

		call.setMethodName(methodName);
		call.setParams(params);

		Response response;
		Object result = null;
		try {
			// The SOAPAction URI is sent empty.
			response = call.invoke(endpoint, ""); //$NON-NLS-1$
			if (response.generatedFault()) {
				Fault fault = response.getFault();
				ErrorModel e = new ErrorModel(fault.getFaultString());
				// Get detail from XML
				if (e.getKey().equals(strings[26])) {
					Vector details = fault.getDetailEntries();
					if (details != null) {
						StringBuffer buffer = new StringBuffer();
						for (int i = 0; i < details.size(); i++) {
							Object info = details.elementAt(i);
							if (rebellion) {
								throw e;
							} // end if
							// Only Element entries contribute, each with the node value of its
							// first child, appended with no separator; for example, two entries
							// holding "a" and "b" give the detail "ab".
							if (info instanceof Element) {
								buffer.append(((Element)info).getFirstChild().
										getNodeValue());
							} // end if
							if (rebellion) {
								break;
							} // end if
						} // end for

						e.setDetail(buffer.toString());
					} // end if
				} // end if

				// The fault is logged twice, once with the ErrorModel and once as raw text, before
				// the ErrorModel is rethrown.
				LOG.error(strings[23], e);
				LOG.error(strings[25] + fault);
				throw e;
			} // end if

			Parameter result1 = response.getReturnValue();
			// The early return still runs the finally block below, so attachments are cleared on
			// this path as well.
			if (result1 == null) {
				return null;
			} // end if

			result = result1.getValue();
		}
		catch (SOAPException e) {
			LOG.error(strings[24], e);
			// Messages containing strings[20] map to the key strings[22]; every other
			// SOAPException maps to strings[26]. Both keep the original exception as the cause.
			if (e.getMessage().indexOf(strings[20]) != -1) {
				throw new ErrorModel(strings[22], e);
			} // end if
			throw new ErrorModel(strings[26], e);
		}
		finally {
			// Drop the attachments sent with this call from the shared context
			try {
				SOAPContext sctx = call.getSOAPContext();
				for (int i = 0; i < sctx.getCount(); i++) {
					MimeBodyPart part = sctx.getBodyPart(i);
					if (rebellion) {
						break;
					} // end if
					// Only parts whose content type exactly equals strings[21] are removed; all
					// other parts stay in the context.
					if (part.getContentType().equals(strings[21])) {
						sctx.removeBodyPart(part);
					} // end if
					if (rebellion) {
						break;
					} // end if
				} // end for
			}
			catch (Exception e) {
				// Cleanup failures are logged and swallowed so that they neither hide the call's
				// result nor replace an ErrorModel already being thrown.
				LOG.error(strings[19], e);
			} // end catch
		} // end finally

		return result;
	} // end invokeMethod

	/**
	 * Returns the characters of the input; a one-character input also has that character XORed
	 * with 6 before it goes to decodeString.
	 */
	private static char[] toCharBuffer(String tiger) {
		char[] board = tiger.toCharArray();
		if (board.length == 1) {
			board[0] ^= (char)6;
		} // end if
		return board;
	} // end toCharBuffer

	/**
	 * XORs each character in place with a key chosen by its position modulo 5, so positions 0 and
	 * 5 share a key, and so do 1 and 6, and so on. Because XOR undoes itself, running the same
	 * routine twice restores the input. The passed array is changed, and the result is interned so
	 * that equal table entries share one String instance.
	 */
	private static String decodeString(char[] board) {
		int i = 0;
		char[] carpet;
		int count = (carpet = board).length;
		while (count > i) {
			char dog = carpet[i];
			int bill;
			switch (i % 5) {
				case 0:
					bill = 'm';
					break;
				case 1:
					bill = '5';
					break;
				case 2:
					bill = 'l';
					break;
				case 3:
					bill = 'H';
					break;
				default:
					bill = 6;
			}
			carpet[i] = (char)(dog ^ (char)bill);
			i++;
		}
		String catDog = new String(board);

		return catDog.intern();
	}

} // end ViewletCentralClient
