package com.lorrodor.shasta.account;

import com.lorrodor.shasta.view.NamedItem;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.TextCipher;

/**
 * Represents a generic network connection entry in the application's
 * configuration settings.
 *
 */

public class ConnectionEntry extends NamedItem
{
	////////////////////////////////////
	// Constants
	////////////////////////////////////

	public static final Icon fileIcon = ResourceManager.getInstance().loadIcon(decode(toXorChars("")));
	public static final Icon warningIcon = ResourceManager.getInstance().loadIcon(decode(toXorChars("")));
	public static final Icon deleteIcon = ResourceManager.getInstance().loadIcon(decode(toXorChars("")));
	public static final int defaultPort = 21;
	public static final String emptyText = "";
	public static final String defaultName = decode(toXorChars(""));

	////////////////////////////////////
	// Private Data
	////////////////////////////////////

	private String name;
	private String host;
	private String url;

	private String user;
	private int port;
	private boolean secure;

	private static String[] names =
	{
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
	};

	////////////////////////////////////
	// Constructor(s)
	////////////////////////////////////

	/**
	 * Creates an empty connection setting.
	 */
	public ConnectionEntry()
	{
		name = emptyText;
		host = emptyText;
		url = emptyText;

		user = emptyText;
		port = defaultPort;
		secure = false;
	}

	/**
	 * Creates a connection entry with the given values.
	 * 
	 * @param title The item's title.
	 * @param name The connection's display name.
	 * @param host The connection's host name.
	 * @param url The connection's URL.
	 * @param user The name of the user who is associated with this
	 * connection.
	 * @param port The optional network port number.
	 * @param secure Indicates whether the URL is a secure URL.
	 */
	public ConnectionEntry(
		String title,
		String name, String host, String url,
		String user, int port, boolean secure)
	{
		super(title);

		this.name = name;
		this.host = host;
		this.url = url;

		this.user = user;
		this.port = port;
		this.secure = secure;
	}

	/**
	 * Gets the name of the user who is associated with this connection setting.
	 * 
	 * @return The account name.
	 */
	public String getUser()
	{
		return user;
	}

	/**
	 * Sets the name of the user who is associated with this connection setting.
	 * 
	 * @param user The account name.
	 */
	public void setUser(String user)
	{
		this.user = user;
	}

	/**
	 * Gets the name of the host that is associated with this connection
	 * setting.
	 * 
	 * @return A string that contains the host name.
	 */
	public String getHost()
	{
		return host;
	}

	/**
	 * Sets the name of the host that is associated with this connection
	 * setting.
	 * 
	 * @param host A string that contains the host name.
	 */
	public void setHost(String host)
	{
		this.host = host;
	}

	/**
	 * Gets the URL associated with this connection setting.
	 * 
	 * @return The URL.
	 */
	public String getUrl()
	{
		return url;
	}

	/**
	 * Sets the URL associated with this connection setting.
	 * 
	 * @param url The URL.
	 */
	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * Gets the network port number that is associated with this connection
	 * 
	 * @return The network port number.
	 */
	public int getPort()
	{
		return port;
	}

	/**
	 * Sets the network port number that is associated with this connection.
	 * 
	 * @param port The network port number.
	 */
	public void setPort(int port)
	{
		this.port = port;
	}

	/**
	 * The connection's display name.
	 * 
	 * @return The connection's name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the connection's display name.
	 * 
	 * @param name The connection's name.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Indicates whether this connection is secure.
	 * 
	 * @return Is the connection secure.
	 */
	public boolean isSecure()
	{
		return secure;
	}

	/**
	 * Specifies whether a connection is secure.
	 * 
	 * @param secure Is the connection secure.
	 */
	public void setSecure(boolean secure)
	{
		this.secure = secure;
	}

	/**
	 * Reads this object's data from a given XML node.
	 *
	 * @param base The data's root element.
	 */
	@Override
	public void readXml(Element base)
	{
		super.readXml(base);

		name = XmlUtil.getStringAttribute(base, names[0], emptyText);
		host = XmlUtil.getStringAttribute(base, names[5], emptyText);
		url = TextCipher.decryptText(
		    XmlUtil.getStringAttribute(base, names[4], emptyText));

		user = XmlUtil.getStringAttribute(base, names[3], emptyText);
		port = XmlUtil.getIntAttribute(base, names[2], defaultPort);
		secure = XmlUtil.getBooleanAttribute(base, names[1], false);
	}

	/**
	 * Writes this object's data to a given an XML node.
	 *
	 * @param base The data's root element.
	 */
	@Override
	public void writeXml(Element base)
	{
		super.writeXml(base);

		if (name != null)
			base.setAttribute(names[0], name);

		if (host != null)
			base.setAttribute(names[5], host);

		if (url != null) {
			String value = TextCipher.encryptText(url);
			base.setAttribute(names[4], value);
		}

		if (user != null)
			base.setAttribute(names[3], user);

		base.setAttribute(names[2], Integer.toString(port));
		base.setAttribute(names[1], Boolean.toString(secure));
	}

	/**
	 * Gets the item's title.
	 *
	 * @return A string that contains the item's title.
	 */
	@Override
	public String getLabel()
	{
		return getName();
	}

	/**
	 * Gets the item's icon.
	 *
	 * @return The item's icon.
	 */
	@Override
	public Icon getIcon()
	{
		return fileIcon;
	}

	/**
	 * Gets the item's selected icon.
	 *
	 * @return The item's selected icon.
	 */
	@Override
	public Icon getSelectedIcon()
	{
		return deleteIcon;
	}

	/**
	 * Edits this item.
	 * 
	 * @return true if the edit operation was accepted. false otherwise.
	 */
	@Override
	public boolean edit(Window owner)
	{
		//
		// First we create an appropriate modal dialog.
		//
		ConnectionEditDialog dlg=null;
		if (owner instanceof Dialog)
			dlg = new ConnectionEditDialog((Dialog)owner, true);
		else if (owner instanceof Frame)
			dlg = new ConnectionEditDialog((Frame)owner, true);

		//
		// Execute the dialog.
		//
		if (dlg != null) {
			dlg.loadItem(this);
			if (dlg.showModal()) {
				dlg.saveItem(this);
				return true;
			}
		}

		return false;
	}

	@Override
	public int getType()
	{
		return 2;
	}

	private static char[] toXorChars(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length == 1)
			cs[0] ^= 0x4e;
		return cs;
	}

	private static String decode(char[] cs)
	{
		for (int n = 0, len = cs.length; n < len; n++) {
			char current = cs[n];
			switch (n % 5) {
			case 0: current ^= 44; break;
			case 1: current ^= 62; break;
			case 2: current ^= 40; break;
			case 3: current ^= 24; break;
			default: current ^= 78; break;
			}
			cs[n] = current;
		}
		return new String(cs).intern();
	}
}
