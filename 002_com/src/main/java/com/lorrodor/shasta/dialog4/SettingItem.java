package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.util.UuidUtil;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * This is the abstract base class for the setting items.
 *
 */
public abstract class SettingItem
    implements Cloneable, Comparable
{
    /**
     * Flag consulted by the page logic of the settings dialog.
     */
    public static boolean traceEnabled;

    /**
     * The user friendly name of the setting.
     */
    private String name;

    private String uniqueId;



    public SettingItem()
    {
        this("");
    }


    /**
     * Constructor for SettingItem.
     * @param name
     */
    public SettingItem(String name)
    {
        this.name = name;
        this.uniqueId = UuidUtil.nextUuid();
    }

    /**
     * Returns the name.
     * @return String
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name.
     * @param name The name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the unique id.
     * @return String
     */
    public String getUniqueId()
    {
        return uniqueId;
    }

    /**
     * Make a shallow copy of this object, or null if cloning fails.
     */
    @Override
    public Object clone()
    {
        Object result = null;
        try {
            result = super.clone();
        } catch (CloneNotSupportedException ignore) {}
        return result;
    }

    /**
     * Are these two settings the same?
     */
    @Override
    public boolean equals(Object object)
    {
        if (object == null)             return false;
        if (this == object)             return true;
        if (!getClass().equals(object.getClass()))  return false;
        if (object instanceof SettingItem)
            return getUniqueId().equalsIgnoreCase(((SettingItem) object).getUniqueId());
        return false;
    }

    /**
     * Compare based on kind and then name
     */
    @Override
    public int compareTo(Object other)
    {
        if (other instanceof SettingItem)
        {
            SettingItem otherItem = (SettingItem) other;
            if ( getKind() == otherItem.getKind() ) {
                return getName().compareToIgnoreCase(otherItem.getName());
            } else if (getKind() < otherItem.getKind()) {
                return -1;
            } else if (getKind() > otherItem.getKind()) {
                return 1;
            }
        }
        return 1;
    }

    /**
     * This method will load into this setting item all the values that are stored
     * in the specified element.
     * @param element
     */
    public void load(Element element)
    {
        this.name = XmlValueConverter.getAttributeString(element, strings[0], "");
        this.uniqueId = XmlValueConverter.getAttributeString(element, strings[1], "");
        if (uniqueId.equals(""))
            uniqueId = UuidUtil.nextUuid();
    }

    /**
     * This method will save into the specified element all settings that are currently
     * stored in this setting item.
     * @param element
     */
    public void save(Element element)
    {
        // Save the id
        if (this.name != null)
            element.setAttribute(strings[0], this.name);
        element.setAttribute(strings[1], this.uniqueId);
    }

    /**
     * Use a modal dialog to let the user edit this setting.
     * @return true on success, false on failure
     */
    public abstract boolean edit(Window owner);

    /**
     * Get the kind of this setting.  Must be overridden by subclasses.
     */
    public abstract int getKind();

    public abstract Icon getIcon();

    public abstract Icon getDisabledIcon();

    /**
     * Get a user-friendly name for this setting.
     * Must be overridden by subclasses.
     *
     * @return user-friendly name displayed by GUI methods
     */
    public abstract String getDisplayText();

    @Override
    public String toString()
    {
        return strings[2]+getName()+strings[3]+getUniqueId();
    }

    private static final String[] strings = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
    };

    /**
     * Strings are stored XOR-encoded.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }


}
