/*
 * Base for account items that carry a title, a path and a value on top of the inherited name, plus
 * an enabled flag. The three strings round-trip through XML attributes, and an absent attribute
 * becomes an empty string. isComplete requires all three strings to be non-blank. Subclasses
 * override the type code, label and editing. The shared icons and the attribute names are built
 * once when the class loads.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.view.NamedItem;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.StringUtils;

@SuppressWarnings("unused")
public abstract class ItemBase
        extends NamedItem
{
    /**
     * Loaded once in the static block and shared by every instance.
     */
    public static final Icon primaryIcon;
    public static final Icon errorIcon;
    public static final Icon secondaryIcon;

    private String title;
    private String path;
    private String value;
    private boolean enabled;

    /**
     * Attribute names: index 0 is the title, 1 the value and 2 the path, as readXml and writeXml
     * use them.
     */
    private static String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };


    /**
     * Starts with every string empty and enabled false.
     */
    public ItemBase()
    {
        super();
        title = "";
        path = "";
        value = "";
        enabled = false;
    }


    /**
     * Stores the arguments as given, so a field can be null here. writeXml leaves out the
     * attribute for any null field.
     */
    public ItemBase(String name, String title, String path, String value)
    {
        super(name);
        this.title = title;
        this.path = path;
        this.value = value;
    }


    public String getTitle()
    {
        return title;
    }


    public void setTitle(String title)
    {
        this.title = title;
    }


    public String getPath()
    {
        return path;
    }


    public void setPath(String path)
    {
        this.path = path;
    }


    public String getValue()
    {
        return value;
    }


    public void setValue(String value)
    {
        this.value = value;
    }


    /**
     * False if any of title, path or value is blank. For example, a title and a path set but an
     * empty value gives false.
     */
    public boolean isComplete()
    {
        return ! (StringUtils.isBlank(getTitle()) || StringUtils.isBlank(getPath()) ||
                StringUtils.isBlank(getValue()));
    }


    public void readXml(Element root)
    {
        // Missing attributes become empty strings, so after a read no field is null. The enabled
        // flag is not read from XML.
        super.readXml(root);
        this.title = XmlUtil.getStringAttribute(root, strings[0], "");
        this.path = XmlUtil.getStringAttribute(root, strings[2], "");
        this.value = XmlUtil.getStringAttribute(root, strings[1], "");
    }


    public void writeXml(Element root)
    {
        super.writeXml(root);
        // A null field writes no attribute, so the next read turns it into an empty string.
        if (title != null)
            root.setAttribute(strings[0], title);
        if (path != null)
            root.setAttribute(strings[2], path);
        if (value != null)
            root.setAttribute(strings[1], value);
    }


    public String getLabel()
    {
        return getTitle();
    }


    public Icon getIcon()
    {
        return primaryIcon;
    }


    public Icon getSelectedIcon()
    {
        return secondaryIcon;
    }


    public int getType()
    {
        return 0;
    }


    public boolean isEnabled()
    {
        return enabled;
    }


    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }


    static
    {
        primaryIcon = ResourceManager.getInstance().loadIcon(
                decodeString(toXorChars("")));
        errorIcon = ResourceManager.getInstance().loadIcon(
                decodeString(toXorChars("")));
        secondaryIcon = ResourceManager.getInstance().loadIcon(
                decodeString(toXorChars("")));
    }


    /**
     * A one-character seed is XORed with a fixed constant. Other lengths are returned unchanged.
     */
    private static char[] toXorChars(String seed)
    {
        char[] target = seed.toCharArray();
        if (target.length == 1)
            target[0] ^= 0x36;

        return target;
    }


    /**
     * XORs each character in place with a key cycling every five positions, then interns the
     * result.
     */
    private static String decodeString(char[] target)
    {
        int c = 0;
        for (int i = 0, n = target.length; i < n; ++i)
        {
            switch (i % 5)
            {
                case 0:
                    c = 122;
                    break;
                case 1:
                    c = 44;
                    break;
                case 2:
                    c = 91;
                    break;
                case 3:
                    c = 16;
                    break;
                default:
                    c = 54;
            }
            target[i] ^= c;
        }
        return new String(target).intern();
    }


}
