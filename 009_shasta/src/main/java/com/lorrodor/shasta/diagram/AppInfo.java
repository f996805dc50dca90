/*
 * Captures the running application's identity and activation state and moves it to and from XML
 * attributes. The constructor fills every field through load(), which reads from the Application
 * singleton, PlatformUtils and the QActivationManager singleton. writeItem copies the fields onto
 * an element. readItem replaces them with stored values and lets an enclosing PARENT_TAG element
 * override the activation flag and machine id.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.activation.QActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.PlatformUtils;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class AppInfo implements XmlSerializer, Cloneable {
	
	public static final String ATTR_VERSION = xorToString("".toCharArray());
	public static final String ATTR_APP_NAME = xorToString("".toCharArray());
	public static final String ATTR_MODE = xorToString("".toCharArray());
	public static final String ATTR_DATA_DIR = xorToString("".toCharArray());
	public static final String ATTR_EDITION = xorToString("".toCharArray());
	public static final String ATTR_COMPANY = xorToString("".toCharArray());
	public static final String ATTR_ACTIVATED = xorToString("".toCharArray());
	public static final String ATTR_LICENSE_KEY = xorToString("".toCharArray());
	public static final String ATTR_MACHINE_ID = xorToString("".toCharArray());
	
	private String appName;
	private String company;
	private String edition;
	private int mode;
	private String dataDir;
	private boolean activated;
	private String licenseKey;
	private String machineId;
	
	
	/**
	 * A new instance reflects the live application, not a saved state; call readItem afterwards to
	 * replace it with stored values.
	 */
	public AppInfo() {
		load();
	}
	
	
	/**
	 * Object.clone copies field by field, and every field is a String or a primitive. The catch
	 * cannot run because the class implements Cloneable.
	 */
	@Override
	public Object clone() {
		AppInfo object = null;
		try {
			object = (AppInfo)super.clone();
		} catch (CloneNotSupportedException exception) {
			// Ignore
		}
		
		return object;
	}
	
	
	/**
	 * licenseKey is reset to empty and only filled from getLicense when isActivated is true, so a
	 * reload after deactivation keeps no older key.
	 */
	public void load() {
		Application app = Application.getInstance();
		
		appName = app.getAppName();
		company = app.getGroup();
		edition = app.getSuffix();
		mode = app.getLevel();
		dataDir = PlatformUtils.getDataDirName();
		
		activated = QActivationManager.getInstance().isActivated();
		licenseKey = "";
		if (activated) {
			licenseKey = QActivationManager.getInstance().getLicense().getLicenseKey();
		}
		machineId = QActivationManager.getInstance().getMachineId();
	}
	
	
	public String getAppName() {
		return appName;
	}
	
	
	public String getCompany() {
		return company;
	}
	
	
	public String getEdition() {
		return edition;
	}
	
	
	public int getMode() {
		return mode;
	}
	
	
	public String getDataDir() {
		return dataDir;
	}
	
	
	public boolean isActivated() {
		return activated;
	}
	
	
	public String getLicenseKey() {
		return licenseKey;
	}
	
	
	public String getMachineId() {
		return machineId;
	}
	
	
	/**
	 * mode is written as decimal text and activated as "true" or "false", matching the int and
	 * boolean readers in readItem.
	 */
	public void writeItem(DocumentItem context, Element element) {
		element.setAttribute(ATTR_APP_NAME, appName);
		element.setAttribute(ATTR_COMPANY, company);
		element.setAttribute(ATTR_EDITION, edition);
		element.setAttribute(ATTR_MODE, Integer.toString(mode));
		element.setAttribute(ATTR_DATA_DIR, dataDir);
		element.setAttribute(ATTR_ACTIVATED, Boolean.toString(activated));
		element.setAttribute(ATTR_LICENSE_KEY, licenseKey);
		element.setAttribute(ATTR_MACHINE_ID, machineId);
	}
	
	
	/**
	 * Missing attributes fall back to empty strings, 0 and false. If the parent element's name
	 * equals PARENT_TAG and it carries an activated or machine id attribute, that value wins. For
	 * example, a parent with activated="false" turns a child's activated="true" into false. The
	 * cast assumes element sits under another element.
	 */
	public void readItem(DocumentItem context, Element element) throws Exception {
		appName = element.getAttributeValue(ATTR_APP_NAME, "");
		company = element.getAttributeValue(ATTR_COMPANY, "");
		edition = element.getAttributeValue(ATTR_EDITION, "");
		mode = XmlUtils.getAttributeInt(element, ATTR_MODE, 0);
		dataDir = element.getAttributeValue(ATTR_DATA_DIR, "");
		
		activated = XmlUtils.getAttributeBoolean(element, ATTR_ACTIVATED, false);
		licenseKey = element.getAttributeValue(ATTR_LICENSE_KEY, "");
		machineId = element.getAttributeValue(ATTR_MACHINE_ID, "");
		
		Element parentNode = (Element) element.getParent();
		if (parentNode.getName().equals(PARENT_TAG)) {
			if (parentNode.getAttribute(ATTR_ACTIVATED) != null) {
				activated = XmlUtils.getAttributeBoolean(parentNode, ATTR_ACTIVATED, false);
			}
			if (parentNode.getAttribute(ATTR_MACHINE_ID) != null) {
				machineId = parentNode.getAttributeValue(ATTR_MACHINE_ID, "");
			}
		}
	}
	
	private static String PARENT_TAG = xorToString("".toCharArray());
	
	/**
	 * XORs each character with keyBuffer[i % 5], so index 7 uses keyBuffer[2], and interns the
	 * result. The key is a local array, so the method works during static initialisation.
	 */
	private static String xorToString(char[] chrBuffer) {
		int[] keyBuffer = {24, 52, 39, 97, 23};
		for (int i = 0, limit = chrBuffer.length; i < limit; i++) {
			chrBuffer[i] = (char)(chrBuffer[i] ^ keyBuffer[i % 5]);
		}
		return new String(chrBuffer).intern();
	}
}
