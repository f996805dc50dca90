package com.lorrodor.shasta.model;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;

import org.jdom.Element;

/**
 * Container of ControlFlags items placed one after another; offsets are sums of their frame counts.
 */
public class MovieContainer extends Node
{
    public static final String TYPE_NAME = decode(toChars(""));
    public static final String DESCRIPTION = QResourceManager.getInstance()
            .getString(decode(toChars("")));

    public MovieContainer()
    {
        super();

        // disable resizing, moving and rotating
        setResizable(false);
        setMovable(false);
        setRotatable(false);
    }

    /**
     * Query the width of this component.
     */
    @Override
    public int getWidth()
    {
        return getBounds().getWidth();
    }

    /**
     * Set the width of this component.
     */
    @Override
    public void setWidth(int size)
    {
        getBounds().setWidth(size);
    }

    /**
     * Query the height of this component.
     */
    @Override
    public int getHeight()
    {
        return getBounds().getHeight();
    }

    /**
     * Set the height of this component.
     */
    @Override
    public void setHeight(int size)
    {
        getBounds().setHeight(size);
    }

    /**
     * Produce the unique internal kind-id name.
     */
    @Override
    public String getName()
    {
        return TYPE_NAME;
    }

    /**
     * Produce a description as a chosen specific kind of layout element.
     */
    @Override
    public String getDescription()
    {
        return DESCRIPTION;
    }

    /**
     * Get the child at the given index if it is a ControlFlags item.
     *
     * @param n  is the child index
     * @return the item, or null if the child is of another kind
     */
    public ControlFlags getItem(int n)
    {
        Node c = getChildAt(n);
        if (c instanceof ControlFlags)
            return (ControlFlags) c;
        return null;
    }

    /**
     * Get the enabled item that covers a specific offset.
     *
     * @param offset  is the offset summed over the frame counts of the items
     * @return the item found at the offset; else the last child item, or null if empty
     */
    public ControlFlags getItemAt(int offset)
    {
        return findItemAt(offset, false);
    }

    /**
     * Get the item that covers a specific offset.
     *
     * @param offset  is the offset summed over the frame counts of the items
     * @param untested  indicates whether to include the enabled==false items in the scan
     * @return the item found at the offset; else the last child item, or null if empty
     */
    public ControlFlags findItemAt(int offset, boolean untested)
    {
        int flowState = LoggerFactory.stopFlag;
        int position = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            ControlFlags item = getItem(i);
            if (flowState != 0)
                return item;
            // process enabled items only, unless untested
            if (item != null && (untested || item.isEnabled()))
            {
                // accumulate the distance
                int end = position + item.getLength();
                if (position <= offset && offset < end)
                {
                    return item;
                }
                position = end;
            }
        }
        int n = getChildCount();
        return n == 0 ? null : getItem(n - 1);
    }

    /**
     * Get the total distance across the layout track.  Only enabled items are added into the total length.
     */
    public int getTotalSize()
    {
        return computeSize(false);
    }

    /**
     * Get the total distance across the layout track.
     *
     * @param untested  indicates that all the items are included in the scan
     * @return the summed frame counts of the items, except as decided by <code>untested</code>
     */
    public int computeSize(boolean untested)
    {
        int flowState = LoggerFactory.stopFlag;
        int position = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            ControlFlags flags = getItem(i);
            if (flowState != 0)
                return untested ? 1 : 0;
            if (untested == false && flags.isEnabled() == false)
                continue;
            int d = flags.getLength();
            position += d;
        }
        return position;
    }

    /**
     * Get the first 'enabled' item in the collection
     */
    public ControlFlags getFirstEnabled()
    {
        int flowState = LoggerFactory.stopFlag;
        for (int i = 0; i < getChildCount(); i++)
        {
            ControlFlags flags = getItem(i);
            if (flags != null)
            {
                if (flags.isEnabled() == true)
                    return flags;
            }
            if (flowState != 0)
                break;
        }
        return null;
    }

    /**
     * Get the preceding 'enabled' item in the collection
     *
     * @param flags  is the starting item in the collection, at a known position
     */
    public ControlFlags getPreviousEnabled(ControlFlags flags)
    {
        int flowState = LoggerFactory.stopFlag;
        int i = indexOf(flags);
        i--;
        while (i >= 0)
        {
            flags = getItem(i);
            if (flags != null && flags.isEnabled() == true)
                return flags;
            i--;
            if (flowState != 0)
                break;
        }
        return null;
    }

    /**
     * Get the next 'enabled' item in the collection
     *
     * @param flags  is the starting item in the collection, at a known position
     */
    public ControlFlags getNextEnabled(ControlFlags flags)
    {
        int flowState = LoggerFactory.stopFlag;
        int i = indexOf(flags);
        i++;
        while (i < getChildCount())
        {
            flags = getItem(i);
            if (flags != null && flags.isEnabled() == true)
                return flags;
            i++;
            if (flowState != 0)
                break;
        }
        return null;
    }

    /**
     * Get the summed frame counts of the items before the given item.
     *
     * @param flags  is the item whose offset is computed
     * @param unchecked  indicates that disabled items are included too
     */
    public int computeOffset(ControlFlags flags, boolean unchecked)
    {
        int flowState = LoggerFactory.stopFlag;
        int position = 0;
        int end = indexOf(flags);
        for (int i = 0; i < end; i++)
        {
            flags = getItem(i);
            if (flowState != 0)
                return unchecked ? 1 : 0;
            if (unchecked == false && flags.isEnabled() == false)
                continue;
            int d = flags.getLength();
            position += d;
        }
        return position;
    }

    /**
     * Get the nearest ConnectorPath held by an enabled item before the given item.
     *
     * @param flags  is the starting item
     * @return the connector found, or null if the item is not a child or none is found
     */
    public ConnectorPath getPreviousLink(ControlFlags flags)
    {
        int flowState = LoggerFactory.stopFlag;
        int start = indexOf(flags);
        if (start == -1)
            return null;
        for (int i = start - 1; i >= 0; i--)
        {
            flags = getItem(i);
            if (flags.isEnabled() == true)
            {
                ConnectorPath item = (ConnectorPath) flags.findChild(ConnectorPath.class);
                if (item != null)
                    return item;
            }
            if (flowState != 0)
                break;
        }
        return null;
    }

    /**
     * Get the nearest ConnectorPath held by an enabled item after the given item.
     *
     * @param flags  is the starting item
     * @return the connector found, or null if the item is not a child or none is found
     */
    public ConnectorPath getNextLink(ControlFlags flags)
    {
        int flowState = LoggerFactory.stopFlag;
        int start = indexOf(flags);
        if (start == -1)
            return null;
        for (int i = start + 1; i < getChildCount(); i++)
        {
            flags = getItem(i);
            if (flags.isEnabled() == true)
            {
                ConnectorPath item = (ConnectorPath) flags.findChild(ConnectorPath.class);
                if (item != null)
                    return item;
            }
            if (flowState != 0)
                break;
        }
        return null;
    }

    /**
     * Write out the child elements into <code>e</code>.
     *
     * @param e the element to contain the output content.
     */
    @Override
    public void writeItem(DocumentItem owner, Element e)
    {
        writeChildren(owner, e);
    }

    /**
     * Read in the child elements from <code>e</code>.
     *
     * @param e the element provides the input content.
     */
    @Override
    public void readItem(DocumentItem owner, Element e) throws Exception
    {
        readChildren(owner, e);
    }

    /**
     * First decoding step for the stored strings.
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x62;
        return chars;
    }

    /**
     * Second decoding step for the stored strings: xor with a five-value key.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0 :
                key = 35;
                break;
            case 1 :
                key = 87;
                break;
            case 2 :
                key = 39;
                break;
            case 3 :
                key = 96;
                break;
            default :
                key = 98;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
