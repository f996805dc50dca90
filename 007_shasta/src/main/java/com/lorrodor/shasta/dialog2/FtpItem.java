/*
 * Models one FTP site entry: connection fields with defaults, persistence to and from a JDOM
 * element, and editing through a modal SiteEditDialog. readXml and writeXml address the shared
 * attribute-name table by index, not in field order, so both must agree on which slot holds which
 * field. Icons, the protocol name and the attribute names are built at class load by passing char
 * arrays through encodeChars and then decodeString. WizardDialog checks for this type when
 * deciding whether to offer its form and import pages.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.util.StringDecryptor;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Adds host, user, password, path, port and a passive flag to the key and XML handling inherited
 * from BaseEntry.
 */
public class FtpItem extends BaseEntry {
    public static final Icon normalIcon = QResourceManager.getInstance().getImage(decodeString(encodeChars("")));
    public static final Icon selectedIcon = QResourceManager.getInstance().getImage(decodeString(encodeChars("")));
    public static final Icon disabledIcon = QResourceManager.getInstance().getImage(decodeString(encodeChars("")));
    public static final String protocolName = decodeString(encodeChars(""));
    public static final int DEFAULT_PORT = 21;
    public static final String EMPTY = "";
    private String host;
    private String user;
    private String password;
    private String path;
    private int port;
    private boolean passive;
    /**
     * Indexed by readXml and writeXml as host 0, password 1, passive 2, user 3, path 4, port 5;
     * both methods must keep the same index for each field, or saved sites load into the wrong
     * fields.
     */
    private static final String[] attributeNames = new String[]{decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};

    /**
     * A blank site uses empty strings rather than nulls, so writeXml emits every attribute; it
     * starts on port 21 in active (non-passive) mode.
     */
    public FtpItem() {
        this.host = "";
        this.user = "";
        this.password = "";
        this.path = "";
        this.port = 21;
        this.passive = false;
    }

    /**
     * Stores the arguments as given with no checks; a null string here makes writeXml leave out
     * that attribute.
     */
    public FtpItem(String key, String host, String user, String password, String path, int port, boolean passive) {
        super(key);
        this.host = host;
        this.user = user;
        this.password = password;
        this.path = path;
        this.port = port;
        this.passive = passive;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUser() {
        return this.user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public boolean isPassive() {
        return this.passive;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    @Override
    public void readXml(Element element) {
        super.readXml(element);
        this.host = XmlUtils.getAttributeString(element, attributeNames[0], "");
        this.user = XmlUtils.getAttributeString(element, attributeNames[3], "");
        String text = XmlUtils.getAttributeString(element, attributeNames[1], "");
        this.password = StringDecryptor.decryptSecondary(text);
        this.path = XmlUtils.getAttributeString(element, attributeNames[4], "");
        this.port = XmlUtils.getAttributeInt(element, attributeNames[5], 21);
        this.passive = XmlUtils.getAttributeBoolean(element, attributeNames[2], false);
    }

    @Override
    public void writeXml(Element element) {
        super.writeXml(element);
        if(this.host != null) {
            element.setAttribute(attributeNames[0], this.host);
        }

        if(this.user != null) {
            element.setAttribute(attributeNames[3], this.user);
        }

        // The stored password is run through StringDecryptor.decrypt and that result is written;
        // readXml applies decryptSecondary to the same attribute, so the two calls have to be
        // changed together.
        if(this.password != null) {
            String password = StringDecryptor.decrypt(this.password);
            element.setAttribute(attributeNames[1], password);
        }

        if(this.path != null) {
            element.setAttribute(attributeNames[4], this.path);
        }

        // Port and passive are written unconditionally, unlike the string fields, so every saved
        // element carries them.
        element.setAttribute(attributeNames[5], Integer.toString(this.port));
        element.setAttribute(attributeNames[2], Boolean.toString(this.passive));
    }

    @Override
    public String getDisplayName() {
        // Joins user, host and path; under Java string concatenation a null field shows up as the
        // text null.
        return this.getUser() + "" + this.getHost() + "" + this.getPath();
    }

    @Override
    public String getLocation() {
        return this.getHost();
    }

    @Override
    public Icon getIcon() {
        return normalIcon;
    }

    @Override
    public Icon getBadgeIcon() {
        return disabledIcon;
    }

    @Override
    public boolean edit(Window owner) {
        SiteEditDialog dialog = null;
        if(owner instanceof Dialog) {
            dialog = new SiteEditDialog((Dialog)owner, true);
        } else if(owner instanceof Frame) {
            dialog = new SiteEditDialog((Frame)owner, true);
        }

        if(dialog != null) {
            dialog.fillFields(this);
            if(dialog.showModal()) {
                dialog.readFields(this);
                return true;
            }
        }

        return false;
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * Returns the characters of text, XOR-ing the single char with 0x54 only when the input is
     * exactly one character long; input of any other length passes through unchanged.
     */
    private static char[] encodeChars(String text) {
        char[] c = text.toCharArray();
        if(c.length == 1) {
            c[0] ^= 0x54;
        }

        return c;
    }

    // Reverses the XOR mask applied to the string constants.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for(int i = 0; i < length; ++i) {
            char key;
            // Five keys cycle by position, so positions 0, 5 and 10 share a key; the array is
            // changed in place, and interning lets equal constants share one String.
            switch(i%5) {
                case 0:
                    key = 'V';
                    break;
                case 1:
                    key = '\'';
                    break;
                case 2:
                    key = 'h';
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 84;
            }

            chars[i] ^= key;
        }

        return (new String(chars)).intern();
    }
}
