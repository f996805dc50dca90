/*
 * Abstract base for profile items that carry a user, host and password. They are stored as three
 * XML attributes, handled after the ProfileItem base in load and save. Unlike FtpServer, the
 * password attribute is written and read as plain text. The enabled flag lives only in memory,
 * because load and save never touch it. Icons and attribute keys are built by the static
 * initializer.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class ServerItem extends ProfileItem {
	public static final Icon icon;
	public static final Icon hoverIcon;
	public static final Icon disabledIcon;
	
	private String user;
	private String host;
	private String password;
	
	private boolean enabled;
	
	public ServerItem() {
		super();
		user = ""; //$NON-NLS-1$
		host = ""; //$NON-NLS-1$
		password = ""; //$NON-NLS-1$
		enabled = false;
	}
	
	/**
	 * enabled is not assigned here, so it keeps the Java field default, false.
	 */
	public ServerItem(String displayName, String user, String host, String password) {
		super(displayName);
		this.user = user;
		this.host = host;
		this.password = password;
	}
	
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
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
	
	public boolean hasCredentials() {
		// True only when all three fields are non-empty according to TextUtils.isEmpty. A blank
		// password alone makes it false.
		return !TextUtils.isEmpty(getUser()) && !TextUtils.isEmpty(getHost()) && !TextUtils.isEmpty(getPassword());
	}
	
	@Override
	public void load(Element element) {
		super.load(element);
		
		// A missing attribute becomes an empty string, not null, so a loaded item never has null
		// fields.
		user = XmlUtils.getAttributeString(element, strings[0], ""); //$NON-NLS-1$
		host = XmlUtils.getAttributeString(element, strings[1], ""); //$NON-NLS-1$
		password = XmlUtils.getAttributeString(element, strings[2], ""); //$NON-NLS-1$
	}

	@Override
	public void save(Element element) {
		super.save(element);
		
		// Null fields are skipped, leaving any existing attribute in place.
		if (user != null) {
			element.setAttribute(strings[0], user);
		}
		if (host != null) {
			element.setAttribute(strings[1], host);
		}
		if (password != null) {
			element.setAttribute(strings[2], password);
		}			
	}

	@Override
	public String getPathText() {
		// The path text shows the user name.
		return getUser();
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
	public int getKind() {
		// FtpServer returns 2 here.
		return 0;
	}
	
	/**
	 * Reads this instance's own flag, not the static ProfileItem.enabled that ProgressPage checks.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private static final String[] strings;
	static {
		String [] arr = new String [3];
		int index = 0;
		arr[index++]=decodeString(encodeChars(""));
		arr[index++]=decodeString(encodeChars(""));
		arr[index++]=decodeString(encodeChars(""));
		strings = arr;
		icon = QResourceManager.getInstance().getImage(decodeString(encodeChars("")));
		hoverIcon = QResourceManager.getInstance().getImage(decodeString(encodeChars("")));
		disabledIcon = QResourceManager.getInstance().getImage(decodeString(encodeChars("")));
	}
	private static char [] encodeChars(String s) {
		char [] arr = s.toCharArray();
		if (arr.length == 1) {
			arr[0] ^= 0x6d;		// single-character strings get an extra XOR
		}
	    return arr;
	}
	/**
	 * Same in-place, index-modulo-5 XOR scheme as the other classes, but with this class's keys.
	 */
	private static String decodeString(char [] arr) {
	    char [] nmds = arr;
		for (int n = 0, nLen = nmds.length; n < nLen; ++n) {
			switch (n % 5) {
				case 0: nmds[n] ^= 0x2e; break;
				default:
				case 1: nmds[n] ^= 0x46; break;
				case 2: nmds[n] ^= 0x63; break;
				case 3: nmds[n] ^= 0x7c; break;
				case 4: nmds[n] ^= 0x6d; break;
			}
		}
		return (new String(nmds)).intern();
	}
}
