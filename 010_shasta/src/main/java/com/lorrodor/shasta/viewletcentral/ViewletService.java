/*
 * Wraps a SOAP RPC endpoint for viewlets, files, history and user accounts behind typed Java
 * methods. The constructor builds one Call with bean serializers for the Q result types. Login
 * then sets the endpoint URL that every later request goes to. Each public operation packs its
 * arguments into a Vector of Parameters and passes them through invokeMethod. That method sets the
 * method name and parameters on the shared Call, turns SOAP faults and transport errors into
 * ViewletException, and afterwards strips matching MIME parts from the call context.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.soap.CallFactory;
import com.lorrodor.shasta.soap.SoapConnection;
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

public class ViewletService {
	private static final int maxRetries = 2;
	/**
	 * Static fields initialize in textual order, so this and namespaceUri call decodeString
	 * directly; indexing decodedStrings here would still see null.
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(decodeString(toXorChars("")));

	private static final String namespaceUri = decodeString(toXorChars(""));
	/**
	 * Set only after login gets a reply other than FALSE, and cleared by logout; no operation
	 * checks it before sending.
	 */
	private boolean loggedIn = false;
	/**
	 * Null until login builds it, and nulled again by logout; every invokeMethod call sends to
	 * whatever value it holds at that moment.
	 */
	private URL endpoint;
	/**
	 * One Call is reused by every request and invokeMethod overwrites its method name and
	 * parameters, so two overlapping requests on one instance would overwrite each other's
	 * settings.
	 */
	private Call call;
	private SoapConnection config;

	public ViewletService() {
		// One registry and one BeanSerializer serve all seven types, each mapped under
		// namespaceUri with the encoding style from entry 43, so replies carrying these QNames
		// deserialize into the matching Q classes and arguments such as QFileInfo serialize back.
		SOAPMappingRegistry smr = new SOAPMappingRegistry();
		BeanSerializer beanSer = new BeanSerializer();
		smr.mapTypes(decodedStrings[43], new QName(
				namespaceUri, decodedStrings[42]),
				com.lorrodor.shasta.viewletcentral.QFileInfo.class, beanSer,
				beanSer);
		smr.mapTypes(decodedStrings[43], new QName(
				namespaceUri, decodedStrings[41]),
				com.lorrodor.shasta.viewletcentral.QHistoryInfo.class, beanSer,
				beanSer);
		smr.mapTypes(decodedStrings[43], new QName(
				namespaceUri, decodedStrings[40]),
				com.lorrodor.shasta.viewletcentral.QUserAccountInfo.class,
				beanSer, beanSer);
		smr.mapTypes(decodedStrings[43], new QName(
				namespaceUri, decodedStrings[37]),
				com.lorrodor.shasta.viewletcentral.QViewletInfo.class, beanSer,
				beanSer);
		smr.mapTypes(decodedStrings[43], new QName(
				namespaceUri, decodedStrings[39]),
				com.lorrodor.shasta.viewletcentral.QViewletStatInfo.class,
				beanSer, beanSer);
		smr.mapTypes(decodedStrings[43], new QName(
				namespaceUri, decodedStrings[38]),
				com.lorrodor.shasta.viewletcentral.QViewletStats.class, beanSer,
				beanSer);
		smr.mapTypes(decodedStrings[43], new QName(
				namespaceUri, decodedStrings[36]),
				com.lorrodor.shasta.viewletcentral.QViewletSize.class, beanSer,
				beanSer);

		// The transport must exist before the Call that is created with it; the registry is
		// attached afterwards so the mappings above apply to every request.
		config = CallFactory.createTransport();
		call = CallFactory.createCall(namespaceUri, config);
		call.setSOAPMappingRegistry(smr);

		// When the static debugMode is nonzero at construction time, each new instance increments
		// LoggerFactory.stopFlag once.
		if (debugMode != 0) {
			com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
		}
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public SoapConnection getConfig() {
		return config;
	}

	/**
	 * The URL is table entry 52, then host, then entry 51; if that URL is malformed the method
	 * fails before any request is sent, and the old endpoint is kept because it is assigned only
	 * on success.
	 */
	public void login(String host, String login, String password)
			throws ViewletException {

		try {
			endpoint = new URL(decodedStrings[52] + host
					+ decodedStrings[51]);
		} catch (MalformedURLException e) {

			throw new ViewletException(decodedStrings[47], e);
		}

		Vector params = new Vector(2);
		params.add(new Parameter(decodedStrings[50], String.class,
				login, null));
		params.add(new Parameter(decodedStrings[48], String.class,
				password, null));

		Boolean res = (Boolean) invokeMethod(decodedStrings[46],
				params);

		// Only an explicit FALSE reply rejects the credentials; a null return value still counts
		// as a successful login.
		if (res != null && res.equals(Boolean.FALSE)) {
			throw new ViewletException(
					decodedStrings[49]);
		}

		loggedIn = true;
	}

	/**
	 * callMethod runs before the state is cleared, so if the server call throws, loggedIn and
	 * endpoint keep their values.
	 */
	public void logout() throws ViewletException {
		callMethod(decodedStrings[32]);
		loggedIn = false;
		endpoint = null;
	}

	public QUserAccountInfo getCurrentUserAccount() throws ViewletException {

		Application app = Application.getInstance();

		// Plan is fixed at 2, and the other three arguments come from the Application singleton:
		// label as name, suffix as company and level as numUsers.
		return getUserAccount(2, app.getLabel(), app.getSuffix(), app
				.getLevel());

	}

	public QUserAccountInfo getUserAccount(int plan, String name,
			String company, int numUsers) throws ViewletException {

		// Parameters go out in the order they are added, with the int arguments wrapped as Integer
		// objects for the SOAP encoding.
		Vector params = new Vector(4);
		params.add(new Parameter(decodedStrings[3], Integer.class,
				new Integer(plan), null));
		params.add(new Parameter(decodedStrings[5], String.class, name,
				null));
		params.add(new Parameter(decodedStrings[2], String.class,
				company, null));
		params.add(new Parameter(decodedStrings[6], Integer.class,
				new Integer(numUsers), null));

		return (QUserAccountInfo) invokeMethod(decodedStrings[4],
				params);

	}

	public QViewletInfo uploadViewlet(DataHandler dh)
			throws ViewletException {
		Vector params = new Vector(1);
		// Entry 24 is the same parameter name that uploadFile uses for its DataHandler.
		params.add(new Parameter(decodedStrings[24],
				javax.activation.DataHandler.class, dh, null));

		return (QViewletInfo) invokeMethod(decodedStrings[29],
				params);
	}

	public QViewletSize getViewletSize(int id) throws ViewletException {

		Vector params = new Vector(1);

		params.add(new Parameter(decodedStrings[54], Integer.class,
				new Integer(id), null));

		return (QViewletSize) invokeMethod(decodedStrings[53],
				params);

	}

	public QViewletStatInfo[] getViewletStats() throws ViewletException {

		// The cast relies on the server answering with an array that the registry maps to
		// QViewletStatInfo; a missing return value yields null.
		return (QViewletStatInfo[]) callMethod(decodedStrings[16]);

	}

	public void deleteViewlets(int[] ids) throws ViewletException {
		Vector params = new Vector(1);
		params.add(new Parameter(decodedStrings[18], int[].class, ids,
				null));

		invokeMethod(decodedStrings[17], params);
	}

	public void refresh() throws ViewletException {
		callMethod(decodedStrings[20]);
	}

	public QFileInfo[] queryFiles(QFileInfo query) throws ViewletException {
		Vector params = new Vector(1);

		params.add(new Parameter(decodedStrings[44],
				QFileInfo.class, query, null));

		return (QFileInfo[]) invokeMethod(decodedStrings[45],
				params);

	}

	public QFileInfo uploadFile(String name, String type, String description,
			String parentId, DataHandler dh) throws ViewletException {

		Vector params = new Vector(5);

		params.add(new Parameter(decodedStrings[23], String.class,
				name, null));
		params.add(new Parameter(decodedStrings[25], String.class,
				type, null));

		params.add(new Parameter(decodedStrings[21], String.class,
				description, null));

		params.add(new Parameter(decodedStrings[26], String.class,
				parentId, null));

		params.add(new Parameter(decodedStrings[24],
				javax.activation.DataHandler.class, dh, null));

		return (QFileInfo) invokeMethod(decodedStrings[22], params);

	}

	public void deleteFiles(int[] fileIds) throws ViewletException {

		Vector params = new Vector(1);

		// Entry 0 names the id array here and also in searchFiles and getFileInfos.
		params.add(new Parameter(decodedStrings[0], int[].class, fileIds,
				null));

		invokeMethod(decodedStrings[1], params);
	}

	public QFileInfo[] searchFiles(int[] fileIds, String text)
			throws ViewletException {
		Vector params = new Vector(2);

		params.add(new Parameter(decodedStrings[0], int[].class, fileIds,
				null));

		params.add(new Parameter(decodedStrings[31], String.class,
				text, null));

		return (QFileInfo[]) invokeMethod(decodedStrings[30],
				params);
	}

	public QFileInfo[] updateFiles(QFileInfo[] files, String accountKey)
			throws ViewletException {
		Vector params = new Vector(2);

		params.add(new Parameter(decodedStrings[28],
				QFileInfo[].class, files, null));

		// The account key is sent under entry 21, the same parameter name that uploadFile uses for
		// description.
		params.add(new Parameter(decodedStrings[21], String.class,
				accountKey, null));

		return (QFileInfo[]) invokeMethod(decodedStrings[27], params);
	}

	public QFileInfo[] getFileInfos(int[] fileIds) throws ViewletException {

		Vector params = new Vector(1);

		params.add(new Parameter(decodedStrings[0], int[].class, fileIds,
				null));

		return (QFileInfo[]) invokeMethod(decodedStrings[19],
				params);
	}

	public QFileInfo[] getAllFiles() throws ViewletException {
		return (QFileInfo[]) callMethod(decodedStrings[35]);
	}

	public QHistoryInfo[] getHistory(int fileId) throws ViewletException {
		Vector params = new Vector(1);
		params.add(new Parameter(decodedStrings[33], Integer.class,
				new Integer(fileId), null));

		return (QHistoryInfo[]) invokeMethod(decodedStrings[34],
				params);
	}

	/**
	 * Static and shared by every instance; a nonzero value changes the constructor, the
	 * fault-detail loop and the attachment cleanup in invokeMethod.
	 */
	public static int debugMode;

	/**
	 * Used for operations that take no parameters; the empty Vector clears any parameters left on
	 * the shared Call by the previous request.
	 */
	public Object callMethod(final String methodName) throws ViewletException {
		return invokeMethod(methodName, new Vector());
	}

	/**
	 * Returns the reply's return value, or null when the reply carries none. Faults and
	 * SOAPExceptions both surface as ViewletException, and the finally block runs on every path.
	 */
	public Object invokeMethod(final String methodName, Vector actualParameters)
			throws ViewletException {
		logger.info(decodedStrings[7] + methodName);
		Object theResult = null;

		call.setMethodName(methodName);
		call.setParams(actualParameters);

		try {

			Response resp = call.invoke(endpoint, "");

			if (resp.generatedFault()) {

				Fault fault = resp.getFault();

				ViewletException ex = new ViewletException(fault
						.getFaultString());

				/*
				 * Collect the fault's detail entries into the exception
				 */
				if (ex.getKey().equals(decodedStrings[11])) {

					// Detail entries are gathered only when the exception key equals entry 11, the
					// same key used below for generic SOAP failures.
					Vector details = fault.getDetailEntries();

					if (details != null) {

						StringBuffer detailMsg = new StringBuffer();

						for (int i = 0; i < details.size(); ++i) {
							Object o = details.elementAt(i);
							// With debugMode nonzero, the first detail entry causes the bare
							// exception to be thrown here, which skips setDetail and both error
							// logs.
							if(debugMode != 0) throw ex;
							if (o instanceof Element) {
								Element e = (Element) o;
								// Only Element entries contribute, and only the value of their
								// first child; the values are joined without separators, so two
								// entries "a" and "b" give "ab".
								detailMsg.append(e.getFirstChild()
										.getNodeValue());
							}
							if(debugMode != 0) break;
						}

						ex.setDetail(detailMsg.toString());
					}

				}

				logger.error(decodedStrings[15], ex);

				logger.error(decodedStrings[9] + fault);

				throw ex;

			}
			if (resp.getReturnValue() != null) {

				theResult = resp.getReturnValue().getValue();

			}
		} catch (SOAPException se) {

			logger.error(decodedStrings[14], se);
			// A SOAPException whose message contains entry 13 maps to key 10, and every other one
			// maps to key 11; both keep the original exception as the cause.
			if (se.getMessage().indexOf(decodedStrings[13]) != -1) {
				throw new ViewletException(
						decodedStrings[10], se);
			} else {
				throw new ViewletException(
						decodedStrings[11],
						se);
			}

		} finally {
			// Cleanup errors are only logged, so they never replace the result or an exception
			// already leaving the try block.
			try {
				SOAPContext ctx = call.getSOAPContext();

				for (int i = 0; i < ctx.getCount(); ++i) {

					MimeBodyPart b = ctx.getBodyPart(i);

					// With debugMode nonzero, the loop stops at the first part before checking any
					// content type.
					if(debugMode != 0) break;

					// Parts whose content type exactly equals entry 8 are removed from the shared
					// Call's context, so they do not remain in it for the next request.
					if (b.getContentType().equals(
							decodedStrings[8])) {

						ctx.removeBodyPart(b);
					}

				}
			} catch (Exception ce) {
				logger.error(decodedStrings[12], ce);
			}
		}

		return theResult;

	}

	/**
	 * Only a one-character input has that character XORed with 85; input of any other length is
	 * returned as a char array with its values unchanged.
	 */
	private static char[] toXorChars(String st) {

		char[] chars = st.toCharArray();

		if (chars.length == 1) {
			chars[0] = (char) (((int) chars[0]) ^ 85);
		}

		return chars;
	}

	/**
	 * XORs each char in place with a key that cycles by position mod 5 through 60, 26, 87, 118 and
	 * 85; for example, index 7 uses 87 because 7 mod 5 is 2. The result is interned, so equal
	 * entries share one String.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			chars[i] = (char) (((int) chars[i]) ^ (((i % 5 == 0) ? 60
					: (i % 5 == 1) ? 26 : (i % 5 == 2) ? 87 : (i % 5 == 3) ? 118
							: 85)));
		}

		return new String(chars).intern();
	}

	/**
	 * Indices are fixed, and each method reaches its SOAP names by position, so reordering or
	 * inserting entries changes which names are sent. Because this array is declared last, it is
	 * filled only after logger and namespaceUri.
	 */
	private static final String[] decodedStrings = new String[] {
			// 0
			decodeString(toXorChars("")),
			// 1
			decodeString(toXorChars("")),
			// 2
			decodeString(toXorChars("")),
			// 3
			decodeString(toXorChars("")),
			// 4
			decodeString(toXorChars("")),
			// 5
			decodeString(toXorChars("")),
			// 6
			decodeString(toXorChars("")),
			// 7
			decodeString(toXorChars("")),
			// 8
			decodeString(toXorChars("")),
			// 9
			decodeString(toXorChars("")),
			// 10
			decodeString(toXorChars("")),
			// 11
			decodeString(toXorChars("")),
			// 12
			decodeString(toXorChars("")),
			// 13
			decodeString(toXorChars("")),
			// 14
			decodeString(toXorChars("")),
			// 15
			decodeString(toXorChars("")),
			// 16
			decodeString(toXorChars("")),
			// 17
			decodeString(toXorChars("")),
			// 18
			decodeString(toXorChars("")),
			// 19
			decodeString(toXorChars("")),
			// 20
			decodeString(toXorChars("")),
			// 21
			decodeString(toXorChars("")),
			// 22
			decodeString(toXorChars("")),
			// 23
			decodeString(toXorChars("")),
			// 24
			decodeString(toXorChars("")),
			// 25
			decodeString(toXorChars("")),
			// 26
			decodeString(toXorChars("")),
			// 27
			decodeString(toXorChars("")),
			// 28
			decodeString(toXorChars("")),
			// 29
			decodeString(toXorChars("")),
			// 30
			decodeString(toXorChars("")),
			// 31
			decodeString(toXorChars("")),
			// 32
			decodeString(toXorChars("")),
			// 33
			decodeString(toXorChars("")),
			// 34
			decodeString(toXorChars("")),
			// 35
			decodeString(toXorChars("")),
			// 36
			decodeString(toXorChars("")),
			// 37
			decodeString(toXorChars("")),
			// 38
			decodeString(toXorChars("")),
			// 39
			decodeString(toXorChars("")),
			// 40
			decodeString(toXorChars("")),
			// 41
			decodeString(toXorChars("")),
			// 42
			decodeString(toXorChars("")),
			// 43
			decodeString(toXorChars("")),
			// 44
			decodeString(toXorChars("")),
			// 45
			decodeString(toXorChars("")),
			// 46
			decodeString(toXorChars("")),
			// 47
			decodeString(toXorChars("")),
			// 48
			decodeString(toXorChars("")),
			// 49
			decodeString(toXorChars("")),
			// 50
			decodeString(toXorChars("")),
			// 51
			decodeString(toXorChars("")),
			// 52
			decodeString(toXorChars("")),
			// 53
			decodeString(toXorChars("")),
			// 54
			decodeString(toXorChars("")) };

}
