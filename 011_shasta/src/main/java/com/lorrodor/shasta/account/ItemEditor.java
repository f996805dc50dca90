/*
 * Account item that adds a login domain to the base title, path and value. The domain is kept
 * non-null because both the setter and the XML read turn null into an empty string, so writeXml
 * can always store it. Editing goes through a modal LoginDialog.
 */
package com.lorrodor.shasta.account;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

@SuppressWarnings("unused")
public class ItemEditor
        extends ItemBase
{
    public static final String typeName;
    private static final String domainAttribute;

    // the domain of the login, entered in the LoginDialog beside the user and password
    private String domain = "";

    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain != null ? domain : "";
    }

    public void readXml(org.jdom.Element root)
    {
        super.readXml(root);
        String value = root.getAttributeValue(domainAttribute);
        this.domain = value != null ? value : "";
    }

    public void writeXml(org.jdom.Element root)
    {
        super.writeXml(root);
        root.setAttribute(domainAttribute, domain);
    }

    /**
     * Returns true only when the owner is a Dialog or Frame and the user confirms. In that case
     * the dialog's data is saved into this item. Otherwise the item is left untouched.
     */
    public boolean edit(Window owner)
    {
        LoginDialog dialog = null;
        if (owner instanceof Dialog)
            dialog = new LoginDialog((Dialog)owner, true);
        else if (owner instanceof Frame)
            dialog = new LoginDialog((Frame)owner, true);
        
        if (dialog != null)
        {
            dialog.loadData(this);
            if (dialog.showModal())
            {
                dialog.saveData(this);
                return true;
            }
        }
        
        return false;

    }


    /**
     * Both names are built directly from character arrays, with no single-character seed step
     * before the XOR.
     */
    static
    {
        typeName = decodeString("".toCharArray());
        domainAttribute = decodeString("".toCharArray());
    }


    /**
     * XORs each character in place with a key cycling every five positions and interns the result.
     */
    private static String decodeString(char[] target)
    {
        int c = 0;
        for (int i = 0, n = target.length; i < n; ++i)
        {
            switch (i % 5)
            {
                case 0:
                    c = 114;
                    break;
                case 1:
                    c = 118;
                    break;
                case 2:
                    c = 22;
                    break;
                case 3:
                    c = 83;
                    break;
                default:
                    c = 3;
            }
            target[i] ^= c;
        }
        return new String(target).intern();
    }


}
