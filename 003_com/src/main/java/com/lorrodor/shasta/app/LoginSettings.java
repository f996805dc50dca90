/*
 * Keeps login settings for a remote server in XmlPreferences rather than in fields: the enable
 * flag, user name, server, port, the save-password choice and the password. A single instance is
 * created at class load and at once calls applyAuthentication, which copies user name and port
 * into JVM system properties and builds an authorization header. The setters do not recompute that
 * header, so callers must call applyAuthentication again after changing settings.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.util.DebugLog;

import java.util.Properties;

import org.apache.log4j.Logger;

import java.util.Base64;

/**
 * Login settings for access to remote systems/services.
 */

public class LoginSettings {

	protected static Logger log;
	private final static LoginSettings instance;
	private final static String enabledKey;
	private final static String userNameKey;
	private final static String portKey;
	private final static String savePasswordKey;
	private final static String serverKey;
	private final static String passwordKey;
	/**
	 * The only value cached in memory; it is null until applyAuthentication runs with saving on,
	 * and is set back to null when saving is off.
	 */
	private String authHeader;
	private static final String[] strings;

	static {
		portKey = decodeString(xorChars(""));
		savePasswordKey = decodeString(xorChars(""));
		passwordKey = decodeString(xorChars(""));
		serverKey = decodeString(xorChars(""));
		userNameKey = decodeString(xorChars(""));
		enabledKey = decodeString(xorChars(""));

		strings = new String[7];
		strings[0] = decodeString(xorChars(""));
		strings[1] = decodeString(xorChars(""));
		strings[2] = decodeString(xorChars(""));
		strings[3] = decodeString(xorChars(""));
		strings[4] = decodeString(xorChars(""));
		strings[5] = decodeString(xorChars(""));
		strings[6] = decodeString(xorChars(""));

		log = DebugLog.getLogger(decodeString(xorChars("")));
		// Must stay last, because the constructor calls applyAuthentication, which needs the keys,
		// the string table and the logger assigned above.
		instance = new LoginSettings();
	}


	public static LoginSettings getInstance() {
		return(instance);
	}

	private LoginSettings() {
		applyAuthentication();
	}

	public boolean isEnabled() {
		return XmlPreferences.getInstance().getBooleanOrDefault(enabledKey, false);
	}


	public void setEnabled(boolean b) {
		XmlPreferences.getInstance().setBoolean(enabledKey, b);
	}

	public String getUserName() {
		return XmlPreferences.getInstance().getStringOrDefault(userNameKey, "");
	}


	public void setUserName(String userName) {
		XmlPreferences.getInstance().setAttribute(userNameKey, userName);
	}

	public int getPort() {
		// 0 is returned when no port is stored.
		return XmlPreferences.getInstance().getIntOrDefault(portKey, 0);
	}


	public void setPort(int port) {
		XmlPreferences.getInstance().setInt(portKey, port);
	}

	public boolean isSavePassword() {
		return XmlPreferences.getInstance().getBooleanOrDefault(savePasswordKey, false);
	}


	public void setSavePassword(boolean b) {
		XmlPreferences.getInstance().setBoolean(savePasswordKey, b);
	}

	public String getServer() {
		return XmlPreferences.getInstance().getStringOrDefault(serverKey, "");
	}


	public void setServer(String server) {
		XmlPreferences.getInstance().setAttribute(serverKey, server);
	}

	public String getPassword() {
		// The stored text is Base64, decoded with the platform default charset; an empty stored
		// value gives an empty password, and malformed Base64 throws IllegalArgumentException.
		return(new String(Base64.getDecoder().decode(XmlPreferences.getInstance().getStringOrDefault(passwordKey, ""))));
	}


	public void setPassword(String pw) {
		// Encodes with the platform default charset before Base64, mirroring getPassword; a null
		// argument throws NullPointerException.
		XmlPreferences.getInstance().setAttribute(passwordKey, Base64.getEncoder().encodeToString(pw.getBytes()));
	}

	public String getAuthHeader() {
		return(authHeader);	
	}
	
	/**
	 * Does nothing when disabled, which leaves authHeader and any system properties from an
	 * earlier call in place.
	 */
	public void applyAuthentication() {
		try {
			if (isEnabled()) {
				Properties p = System.getProperties();
				// System properties are process-wide, so every component in the JVM sees these;
				// the port is stored as text, e.g. 8080 becomes "8080".
				p.put(strings[4], getUserName());
				
				p.put(strings[3], Integer.toString(getPort()));
				
				if (isSavePassword()) {
					// The header is a fixed prefix plus Base64 of the server text joined to the
					// password, rebuilt from current preferences on each call.
					String t = getServer() + "" + getPassword();
					String enc = Base64.getEncoder().encodeToString(t.getBytes());
					authHeader = strings[2] + enc;
					p.put(strings[1], strings[6]);
				}
				else
					authHeader = null;
				
				log.info(strings[0]
						+ getUserName() + ""
						+ getPort());
			}
		} catch (Exception e) {
			// Every failure is wrapped with a fixed message and reported, so the static
			// initializer never fails from here.
			ExceptionHandler.getInstance().reportException(new Exception(strings[5], e));
		}
	}

	private static char[] xorChars(String s) {
		char[] a = s.toCharArray();
		if (a.length == 1) {
			a[0] ^= 82;
		}
		return a;
	}


	/**
	 * XORs each character in place with masks 120, 74, 74, 76, 82 chosen by position modulo 5,
	 * then interns the result; xorChars first flips a one-character string with 82.
	 */
	private static String decodeString(char[] a) {
		for (int i = 0, len = a.length; len > i; i++) {
			final char mask;
			switch(i % 5) {
				// default never happens, but is necessary for compilation
				default:
				case 0: mask = 120; break;
				case 1: mask = 74; break;
				case 2: mask = 74; break;
				case 3: mask = 76; break;
				case 4: mask = 82; break;
			}
			a[i] ^= mask;
		}
		return new String(a).intern();
	}
}
