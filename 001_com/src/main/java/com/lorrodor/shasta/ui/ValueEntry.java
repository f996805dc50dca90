package com.lorrodor.shasta.ui;

import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.SyncManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.Node;

/**
 * Indexed setting that carries a value produced by a spacing rule.
 *
 */

public abstract class ValueEntry
extends IndexedSetting
{

    /**
     * Attribute storing the spacing rule name.
     *
     */

    public static final String profileAttribute = decodeText(encodeChars(""));

    /**
     * Attribute storing the value.
     *
     */

    public static final String valueAttribute = decodeText(encodeChars(""));

    /**
     * Spacing rule assigned to this line setting.
     *
     */

    private SpacingRule profile;

    /**
     * Value produced by applying the profile.
     *
     */

    private int value;

    /**
     * Decoded strings for the index attribute name and the debug message.
     *
     */

    private static final String[] decodedStrings = { decodeText(encodeChars("")),
                                                     decodeText(encodeChars("")) };

    /**
     * Log instance for this class.
     *
     */

    private static Logger log = LoggerFactory.getLogger(decodeText(encodeChars("")));


    /**
     * Initialize a default entry.
     *
     */

    public ValueEntry()
    {
        profile           = null;
        value             = 0;
    }


    /**
     * Create an entry at the specified index.
     *
     * @param index position of the entry
     */

    public ValueEntry(int index)
    {
        super(index);
        profile           = null;
        value             = 0;
    }


    /**
     * Duplicate this node setting.
     *
     * @return Object clone
     */

    @Override
    public Object clone()
    {
        ValueEntry entry    = (ValueEntry) super.clone();
        if (profile != null)
            entry.profile = (SpacingRule) profile.clone();
        else
            entry.profile = null;
        return entry;
    }


    /**
     * Return the value of the associated profile.
     *
     * @return int value
     */

    public int getValue()
    {
        return value;
    }


    /**
     * Set the value of the associated profile.
     *
     * @param value new value
     */

    public void setValue(int value)
    {
        log.debug(decodedStrings[1] + value);
        this.value        = value;
    }


    /**
     * Return the profile assigned to this entry, taking the node's default if none is set.
     *
     * @return SpacingRule profile
     */

    public SpacingRule getProfile()
    {
        if (profile == null)
        {
            Node node     = getNode();
            if (node != null)
                profile   = node.getDefaultBehavior();
        }
        return profile;
    }


    /**
     * Assign a new profile to this entry, or remove the existing rule.
     *
     * @param profile rule assigned, may be null
     */

    public void setProfile(SpacingRule profile)
    {
        this.profile      = profile;
    }


    /**
     * Apply the profile to a copy of the node and store the resulting value.
     *
     */

    protected void applyProfile()
    {
        Node node         = getNode();
        if (node != null)
        {
            node          = (Node) node.clone();
            SpacingRule rule
                          = getProfile();
            if (rule.supportsBreak())
                node.setSpan(value);
            rule.setNode(node);
            rule.apply();
            value         = node.getSpan();
        }
    }


    /**
     * Returns the attribute name to use for the index value.
     *
     * @return String attribute name
     */

    @Override
    protected String getIndexAttributeName()
    {
        return decodedStrings[0];
    }


    /**
     * Rearrange references in this node setting.
     *
     * @param table mapping of old indexes to new elements
     * @param all true if entire list receives new index values
     */

    @Override
    public void refreshItems(Map<Integer, Node> table, boolean all)
    {
        super.refreshItems(table, all);
        if (profile != null)
            profile.distribute(table, all);
    }


    /**
     * Store the node setting details in the given element.
     *
     * @param context XML processing context
     * @param element element written to
     */

    @Override
    public void writeItem(DocumentItem context, Element element)
    {
        super.writeItem(context, element);
        applyProfile();
        element.setAttribute(valueAttribute, Integer.toString(value));
        if (profile != null)
            element.setAttribute(profileAttribute, profile.getName());
    }


    /**
     * Load the node setting details from the given element.
     *
     * @param context XML processing context
     * @param element element read from
     * @exception Exception if the element cannot be read
     */

    @Override
    public void readItem(DocumentItem context, Element element)
    throws Exception
    {
        super.readItem(context, element);
        value             = XmlValueConverter.getAttributeInt(element, valueAttribute, 0);
        if (element.getAttribute(profileAttribute) != null)
        {
            String name   = element.getAttributeValue(profileAttribute);
            SpacingRule rule
                          = SyncManager.getInstance().createAction(name);
            if (rule != null)
                profile   = rule;
        }
    }


    /**
     * Returns an XORed-array substitute for hard-coded text.
     *
     * @param text String text to XOR
     * @return char[] array of encoded characters
     */

    private static char[] encodeChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 't';
        return chars;
    }


    /**
     * Returns an interned hard-coded string decoded from XOR-ed bytes.
     *
     * @param chars char[] of XOR-ed values
     * @return String hard-coded string to use
     */

    private static String decodeText(char[] chars)
    {
        for (int index = 0, len = chars.length; len > index; index ++)
        {
            char value          = chars[index];
            switch (index % 5)
            {
                case 0:
                    value      ^= '`';
                    break;
                case 1:
                    value      ^= '\013';
                    break;
                case 2:
                    value      ^= 'K';
                    break;
                case 3:
                    value      ^= 'J';
                    break;
                default:
                    value      ^= 't';
                    break;
            }
            chars[index]        = value;
        }
        return new String(chars).intern();
    }

}
