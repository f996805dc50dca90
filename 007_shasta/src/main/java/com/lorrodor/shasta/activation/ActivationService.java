package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.error.RpcCallFactory;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringDecryptor;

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
 * A <code>ActivationService</code> object represents a location from which
 * application key operations can be invoked. Instances of this class
 * invoke Apache SOAP method calls.
 */
public class ActivationService {
	private static final Logger LOG;

	public static final int MODE_ONE = 0;
	public static final int MODE_TWO = 1;
	public static final int MODE_THREE = 2;
	public static final int MODE_THREE_ALIAS = 2;

	private static final String NAMESPACE;

	private static final String DEFAULT_URL;

	private String endpointUrl;

	private static final String[] STRINGS;

	static {
		STRINGS = new String[21];
		DEFAULT_URL = fromXorChars(toXorChars(""));
		NAMESPACE = fromXorChars(toXorChars(""));

		STRINGS[0] = fromXorChars(toXorChars(""));
		STRINGS[1] = fromXorChars(toXorChars(""));
		STRINGS[2] = fromXorChars(toXorChars(""));
		STRINGS[3] = fromXorChars(toXorChars(""));
		STRINGS[4] = fromXorChars(toXorChars(""));
		STRINGS[5] = fromXorChars(toXorChars(""));
		STRINGS[6] = fromXorChars(toXorChars(""));
		STRINGS[7] = fromXorChars(toXorChars(""));
		STRINGS[8] = fromXorChars(toXorChars(""));
		STRINGS[9] = fromXorChars(toXorChars(""));
		STRINGS[10] = fromXorChars(toXorChars(""));
		STRINGS[11] = fromXorChars(toXorChars(""));
		STRINGS[12] = fromXorChars(toXorChars(""));
		STRINGS[13] = fromXorChars(toXorChars(""));
		STRINGS[14] = fromXorChars(toXorChars(""));
		STRINGS[15] = fromXorChars(toXorChars(""));
		STRINGS[16] = fromXorChars(toXorChars(""));
		STRINGS[17] = fromXorChars(toXorChars(""));
		STRINGS[18] = fromXorChars(toXorChars(""));
		STRINGS[19] = fromXorChars(toXorChars(""));
		STRINGS[20] = fromXorChars(toXorChars(""));

		LOG = LoggerFactory.getLogger(fromXorChars(toXorChars("")));
	}

	/**
	 * Creates a SOAP service interface using the default endpoint.
	 */
	public ActivationService() {
		this(DEFAULT_URL);
	}

	/**
	 * Creates a service interface that reaches the web service at the given
	 * URL.
	 * 
	 * @param url
	 */
	public ActivationService(String url) {
		endpointUrl = url;
	}

	/**
	 * Sends an app key together with the given details to the web service and
	 * returns the activation parsed from the reply.
	 * 
	 * @param mode
	 *          the app mode
	 * @param key
	 *          the app key to activate
	 * @return A QActivation object parsed from SOAP XML reply
	 * @throws Exception
	 *           SOAP faults or IO exceptions.
	 */
	public QActivation activate(String mode, String key, String company, String eMail, String contact,
			int throttle, int version, String product, String licenseMode, String expDate,
			String equalitySure, int type, boolean enabled) throws Exception {
		int i = LoggerFactory.stopFlag;

		LOG.debug(STRINGS[6] + endpointUrl);
		URL url = new URL(endpointUrl);

		// build parameter registry - register QActivation deserializer
		SOAPMappingRegistry smr = new SOAPMappingRegistry();

		BeanSerializer beanSer = new BeanSerializer();
		smr.mapTypes(STRINGS[4], new QName(NAMESPACE, STRINGS[1]), QActivation.class,
				beanSer, beanSer);

		Call service = RpcCallFactory.createCall(NAMESPACE, RpcCallFactory.createTransport());
		service.setSOAPMappingRegistry(smr);

		// encode the parameters
		Vector params = new Vector();
		params.addElement(new Parameter(STRINGS[11], Integer.class, new Integer(MODE_THREE), null));
		params.addElement(new Parameter(STRINGS[10], String.class, mode, null));

		params.addElement(new Parameter(STRINGS[2], String.class, StringDecryptor.decrypt(key), null));
		params.addElement(new Parameter(STRINGS[16], String.class, company, null));
		params.addElement(new Parameter(STRINGS[8], String.class, eMail, null));
		params.addElement(new Parameter(STRINGS[14], String.class, contact, null));
		params.addElement(new Parameter(STRINGS[15], Integer.class, new Integer(throttle), null));
		params.addElement(new Parameter(STRINGS[18], Integer.class, new Integer(version), null));
		params.addElement(new Parameter(STRINGS[9], String.class, product, null));
		params.addElement(new Parameter(STRINGS[12], String.class, licenseMode, null));
		params.addElement(new Parameter(STRINGS[0], String.class, expDate, null));
		params.addElement(new Parameter(STRINGS[3], String.class, equalitySure, null));
		params.addElement(new Parameter(STRINGS[5], Integer.class, new Integer(type), null));
		params.addElement(new Parameter(STRINGS[13], Boolean.class, enabled, null));
		service.setParams(params);

		// encode the method call
		service.setMethodName(STRINGS[7]);

		Response rp = service.invoke(url, "");

		if (rp.generatedFault()) {
			LOG.error(STRINGS[17] + rp.getFault().toString());
			throw new Exception(rp.getFault().toString());
		}

		QActivation act = (QActivation) rp.getReturnValue().getValue();
		if (i != 0) {
			i = BaseAction.invocationCount;
			i++;
			BaseAction.invocationCount = i;
		}
		return act;
	}

	/**
	 * This method calls the web service to convert an app key into a
	 * QActivation object containing the validation/activation results.
	 * 
	 * @param mode
	 *          the app mode to activate
	 * @param key
	 *          a string representing an application key
	 * @return a {@link QActivation} object containing results
	 * @throws Exception
	 */
	public QActivation activateByKey(String mode, String key) throws Exception {
		int i = LoggerFactory.stopFlag;

		LOG.debug(STRINGS[6] + endpointUrl);
		URL url = new URL(endpointUrl);

		// build parameter registry - register QActivation deserializer
		SOAPMappingRegistry smr = new SOAPMappingRegistry();

		BeanSerializer beanSer = new BeanSerializer();
		smr.mapTypes(STRINGS[4], new QName(NAMESPACE, STRINGS[1]), QActivation.class,
				beanSer, beanSer);
		Call service = RpcCallFactory.createCall(NAMESPACE, RpcCallFactory.createTransport());
		service.setSOAPMappingRegistry(smr);

		// encode the parameters
		Vector params = new Vector();
		params.addElement(new Parameter(STRINGS[11], Integer.class, new Integer(MODE_THREE), null));
		params.addElement(new Parameter(STRINGS[10], String.class, mode, null));
		params.addElement(new Parameter(STRINGS[2], String.class, StringDecryptor.decrypt(key), null));
		service.setParams(params);

		// encode the method call
		service.setMethodName(STRINGS[19]);

		Response rp = service.invoke(url, "");
		if (rp.generatedFault()) {
			throw new Exception(rp.getFault().toString());
		}

		QActivation act = (QActivation) rp.getReturnValue().getValue();
		if (BaseAction.invocationCount != 0) {
			i++;
			LoggerFactory.stopFlag = i;
		}
		return act;
	}

	/**
	 * This method calls the web service to convert an app token into a
	 * QActivation object containing the validation/activation results.
	 * 
	 * @param token
	 *          the app token to activate
	 * @return a {@link QActivation} object containing results
	 * @throws Exception
	 */
	public QActivation activateByToken(String token) throws Exception {
		LOG.info(STRINGS[6] + endpointUrl);
		URL url = new URL(endpointUrl);

		// build parameter registry - register QActivation deserializer
		SOAPMappingRegistry smr = new SOAPMappingRegistry();
		BeanSerializer beanSer = new BeanSerializer();
		smr.mapTypes(STRINGS[4], new QName(NAMESPACE, STRINGS[1]), QActivation.class,
				beanSer, beanSer);
		Call service = RpcCallFactory.createCall(NAMESPACE, RpcCallFactory.createTransport());
		service.setSOAPMappingRegistry(smr);

		// encode the parameters
		Vector params = new Vector();
		params.addElement(new Parameter(STRINGS[10], String.class, token, null));
		service.setParams(params);

		// encode the method call
		service.setMethodName(STRINGS[20]);

		Response rp = service.invoke(url, "");
		if (rp.generatedFault()) {
			throw new Exception(rp.getFault().toString());
		}

		QActivation act = (QActivation) rp.getReturnValue().getValue();
		return act;
	}

	private static char[] toXorChars(String input) {
		char[] base = input.toCharArray();
		if (base.length == 1) {
			base[0] ^= 111;
		}
		return base;
	}

	private static String fromXorChars(char[] input) {
		for (int i = 0; i < input.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 113;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 3;
				break;
			case 3:
				key = 4;
				break;
			default:
				key = 111;
				break;
			}
			input[i] ^= key;
		}

		return new String(input).intern();
	}

}
