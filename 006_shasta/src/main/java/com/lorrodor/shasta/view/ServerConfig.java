package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringCipher;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * This class is a bean that represents configuration options
 * for a server.
 */
public class ServerConfig
    extends ProfileItem
{
    /**
     * The small icon of this type.
     */
    public static final Icon smallIcon =
        QResourceManager.getInstance().getImage(decode(prepare("")));

    /**
     * The medium icon of this type.
     */
    public static final Icon mediumIcon =
        QResourceManager.getInstance().getImage(decode(prepare("")));

    /**
     * The big icon of this type.
     */
    public static final Icon largeIcon =
        QResourceManager.getInstance().getImage(decode(prepare("")));

    /**
     * The symbolic name.
     */
    public static final String typeName =
        decode(prepare(""));

    /**
     * The port number by default.
     */
    public static final int defaultPort = 21;

    /**
     * The empty default text.
     */
    public static final String emptyText = "";

    /**
     * The internal name.
     */
    private String name6;

    /**
     * The host name.
     */
    private String host;

    /**
     * The password.
     */
    private String password;

    /**
     * The URL.
     */
    private String url;

    /**
     * The port number.
     */
    private int port;

    /**
     * The status.
     */
    private boolean enabled3;

    /**
     * Creates an option bean with default values.
     */
    public ServerConfig()
    {
        super();

        this.name6 = emptyText;
        this.host = emptyText;
        this.password = emptyText;
        this.url = emptyText;
        this.port = defaultPort;

        this.enabled3 = false;
    }

    /**
     * Creates a new option bean with given values.
     *
     * @param type  the type.
     * @param name  the name.
     * @param host  the host.
     * @param password  the password.
     * @param url  the URL.
     * @param port  the port.
     * @param enabled  the status.
     */
    public ServerConfig(String type, String name, String host,
                        String password, String url, int port, boolean enabled)
    {
        super(type);

        this.name6 = name;
        this.host = host;
        this.password = password;
        this.url = url;
        this.port = port;

        this.enabled3 = enabled;
    }

    /**
     * Retrieves the server's url.
     *
     * @return a server's url.
     */
    public String getUrl()
    {
        return this.url;
    }

    /**
     * Sets a server's URL.
     *
     * @param url  new url.
     */
    public void setUrl(String url)
    {
        this.url = url;
    }


    /**
     * Retrieves the server's host.
     *
     * @return a server's host.
     */
    public String getHost()
    {
        return this.host;
    }

    /**
     * Sets a server's host.
     *
     * @param host new host.
     */
    public void setHost(String host)
    {
        this.host = host;
    }

    /**
     * Retrieves the server's password.
     *
     * @return a server's password.
     */
    public String getPassword()
    {
        return this.password;
    }

    /**
     * Sets a server's password.
     *
     * @param password new password.
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * Retrieves the server's port number.
     *
     * @return a server's port number.
     */
    public int getPort()
    {
        return this.port;
    }

    /**
     * Sets the server's port number.
     *
     * @param i new port number.
     */
    public void setPort(int i)
    {
        port = i;
    }


    /**
     * Retrieves the server's name.
     *
     * @return a server's name.
     */
    public String getName8()
    {
        return this.name6;
    }

    /**
     * Sets a server's name.
     *
     * @param name new name.
     */
    public void setName2(String name)
    {
        this.name6 = name;
    }

    /**
     * Retrieves the status.
     *
     * @return a status.
     */
    public boolean isEnabled()
    {
        return this.enabled3;
    }

    /**
     * Sets a server's status.
     *
     * @param enabled new status.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled3 = enabled;
    }

    /**
     * Loads a configuration option from an XML source.
     *
     * @param root  the root element.
     */
    @Override
    public void load(Element root)
    {
        super.load(root);

        name6 = XmlValueConverter.getAttributeString(root, strings[4], emptyText);
        host = XmlValueConverter.getAttributeString(root, strings[5], emptyText);
        password = StringCipher.decrypt(
            XmlValueConverter.getAttributeString(root, strings[1], emptyText));
        url = XmlValueConverter.getAttributeString(root, strings[3], emptyText);
        port = XmlValueConverter.getAttributeInt(root, strings[0], defaultPort);
        enabled3 = XmlValueConverter.getAttributeBoolean(root, strings[2], false);
    }

    /**
     * Saves the configuration option to attributes of an XML element.
     *
     * @param root  the root element.
     */
    @Override
    public void save(final Element root)
    {
        super.save(root);

        if (name6 != null)
        {
            root.setAttribute(strings[4], name6);
        }
        if (host != null)
        {
            root.setAttribute(strings[5], host);
        }
        if (password != null)
        {
            String enc = StringCipher.encrypt(password);
            root.setAttribute(strings[1], enc);
        }
        if (url != null)
        {
            root.setAttribute(strings[3], url);
        }
        root.setAttribute(strings[0], Integer.toString(port));
        root.setAttribute(strings[2], Boolean.toString(enabled3));
    }

    /**
     * Returns a text that represents this object in tree view.
     *
     * @return the path element text.
     */
    @Override
    public String getPathText()
    {
        return getName8();
    }

    /**
     * Returns an icon for tree view.
     *
     * @return the icon reference.
     */
    @Override
    public Icon getIcon()
    {
        return smallIcon;
    }

    /**
     * Returns an alternative, larger icon.
     *
     * @return the icon reference.
     */
    @Override
    public Icon getAltIcon()
    {
        return largeIcon;
    }

    /**
     * Shows a custom configuration dialog.
     *
     * @param w  parental window
     *
     * @return true if configuration is accepted.
     */
    @Override
    public boolean showEditor(Window w)
    {
        ServerSettingsDialog dlg = null;

        if (w instanceof Dialog)
        {
            dlg = new ServerSettingsDialog((Dialog) w, true);
        }
        else if (w instanceof Frame)
        {
            dlg = new ServerSettingsDialog((Frame) w, true);
        }

        if (dlg != null)
        {
            dlg.load(this);

            if (dlg.showModal())
            {
                dlg.save(this);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns type of the option.
     *
     * @return option type.
     */
    @Override
    public int getKind()
    {
        return 2;
    }

    private static final String[] strings = new String[]{decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    private static char[] prepare(final String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) chars[0] ^= 10;
        return chars;
    }

    // Decodes an obfuscated string literal with a repeating XOR key.
    private static String decode(final char[] chars) {
        final int length = chars.length;
        char[] buffer = chars;
        for (int index = 0; (buffer = buffer).length > index;) {
            buffer[index] =(char)(buffer[index] ^ (index % 5 == 0 ? 97 : index % 5 == 1 ? 26 : index % 5 == 2 ? 53 : index % 5 == 3 ? 62 : 10));
            index++;
        }
        return new String(chars, 0, length).intern();
    }


}
