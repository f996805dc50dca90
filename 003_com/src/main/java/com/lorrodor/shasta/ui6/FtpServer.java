/*
 * Holds one connection profile's server name, host, password, path, port and passive flag. load
 * and save round-trip these fields through attributes of a JDOM Element, and each calls the
 * ProfileItem base first. The password is written Base64-encoded and decoded again on load.
 * showEditor copies the fields into a modal ConnectionDialog and copies them back only when the
 * dialog is accepted. The attribute keys, label and icons are built once in the static
 * initializer, using encodeChars and then decodeString.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.resource.QResourceManager;
import java.util.Base64;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

public class FtpServer extends ProfileItem {
	public static final Icon icon;
	public static final Icon hoverIcon;
	public static final Icon disabledIcon;
	public static final String label;
	/**
	 * Used by the no-argument constructor, and by load when the port attribute is absent.
	 */
	public static final int DEFAULT_PORT = 21;
	public static final String EMPTY = "";
	
	private String name;
	private String host;
	private String password;
	private String path;
	private int port;
	private boolean passive;
	
	public FtpServer() {
		name = EMPTY;
		host = EMPTY;
		password = EMPTY;
		path = EMPTY;
		port = DEFAULT_PORT;
		passive = false;
	}
	
	public FtpServer(String caption, String name, String host, String password, String path, int port, boolean passive) {
		super(caption);
		
		this.name = name;
		this.host = host;
		this.password = password;
		this.path = path;
		this.port = port;
		this.passive = passive;
	}
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getServer() {
		return name;
	}
	public void setServer(String name) {
		this.name = name;
	}
	public boolean isPassive() {
		return passive;
	}
	public void setPassive(boolean passive) {
		this.passive = passive;
	}
	
	@Override
	public void load(Element element) {
		super.load(element);
		
		// Each field reads from the same strings index that save writes it to (name 1, host 4,
		// password 5, path 3, port 0, passive 2). Keep the two methods in step when changing keys.
		name = XmlUtils.getAttributeString(element, strings[1], EMPTY);
		host = XmlUtils.getAttributeString(element, strings[4], EMPTY);
		// Base64.getDecoder throws IllegalArgumentException if the stored value is not valid
		// Base64. new String uses the platform default charset, which matches getBytes in save.
		password = new String(Base64.getDecoder().decode(XmlUtils.getAttributeString(element, strings[5], EMPTY)));
		path = XmlUtils.getAttributeString(element, strings[3], EMPTY);
		port = XmlUtils.getAttributeInt(element, strings[0], DEFAULT_PORT);
		passive = XmlUtils.getAttributeBoolean(element, strings[2], false);
	}

	@Override
	public void save(Element element) {
		super.save(element);
		
		// A null field is skipped, so the element keeps any earlier value under that key. Port and
		// passive are always written.
		if (name != null) {
			element.setAttribute(strings[1], name);
		}
		if (host != null) {
			element.setAttribute(strings[4], host);
		}
		if (password != null) {
			String encoded = Base64.getEncoder().encodeToString(password.getBytes());
			element.setAttribute(strings[5], encoded);
		}
		if (path != null) {
			element.setAttribute(strings[3], path);
		}
		element.setAttribute(strings[0], Integer.toString(port));	
		element.setAttribute(strings[2], Boolean.toString(passive));	
	}

	@Override
	public String getPathText() {
		// The profile's path text shows the server name, not the path field.
		return getServer();
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	@Override
	public Icon getAltIcon() {
		return disabledIcon;
	}
	
	@Override
	public boolean showEditor(Window window) {
		ConnectionDialog dialog = null;
		if (window instanceof Dialog) {
			dialog = new ConnectionDialog((Dialog)window, true);
		}
		else if (window instanceof Frame) {
			dialog = new ConnectionDialog((Frame)window, true);
		}
		if (dialog != null) {
			dialog.populateFields(this);
			if (dialog.showModal()) {
				dialog.applyFields(this);
				return true;
			}
		}
		return false;
	}

	@Override
	public int getKind() {
		return 2;
	}
	
	private static final String[] strings;
	static {
		label = decodeString(encodeChars(""));
		String [] arr = new String [6];
		int index = 0;
		arr[index++]=decodeString(encodeChars(""));
		arr[index++]=decodeString(encodeChars(""));
		arr[index++]=decodeString(encodeChars(""));
		arr[index++]=decodeString(encodeChars(""));
		arr[index++]=decodeString(encodeChars(""));
		arr[index++]=decodeString(encodeChars(""));
		strings = arr;
		icon = QResourceManager.getInstance().getImage(decodeString(encodeChars("")));
		hoverIcon = QResourceManager.getInstance().getImage(decodeString(encodeChars("")));
		disabledIcon = QResourceManager.getInstance().getImage(decodeString(encodeChars("")));
	}
	/**
	 * A one-character input is XORed here and then again at index 0 in decodeString, so the two
	 * keys stack. Longer inputs pass through unchanged.
	 */
	private static char [] encodeChars(String s) {
		char [] arr = s.toCharArray();
		if (arr.length == 1) {
			arr[0] ^= 0x35;		// single-character strings get an extra XOR
		}
	    return arr;
	}
	/**
	 * Rewrites the given array in place, XORing each char with a key chosen by its index modulo 5.
	 * It returns an interned String, so equal results share one instance.
	 */
	private static String decodeString(char [] arr) {
	    char [] nmds = arr;
		for (int n = 0, nLen = nmds.length; n < nLen; ++n) {
			switch (n % 5) {
				case 0: nmds[n] ^= 0x50; break;
				default:
				case 1: nmds[n] ^= 0x7a; break;
				case 2: nmds[n] ^= 0x63; break;
				case 3: nmds[n] ^= 0x20; break;
				case 4: nmds[n] ^= 0x35; break;
			}
		}
		return (new String(nmds)).intern();
	}
}
