package com.lorrodor.shasta.view;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import org.jdom.Element;

/**
 * Container of page views
 */
public final class GroupItem extends ViewNode
{
    public static final String typeName = decodeChars(decodeString(""));
    public static final String displayName = QResourceManager.getInstance().getString(decodeChars(decodeString("")));

    /**
     * Construct a group
     */
    public GroupItem()
    {
        // config
        setFocusable(false);
        setEnabled(false);
        setSelectable(false);
    }

    /**
     * Get the width associated with this object
     */
    @Override
    public int getWidth()
    {
        DefaultNode model = getModelAs();
        return model.getLeftMargin();
    }

    @Override
    public void setWidth(int width)
    {
        DefaultNode model = getModelAs();
        model.setTag(width);
    }

    /**
     * Get the object height
     */
    @Override
    public int getHeight()
    {
        DefaultNode model = getModelAs();
        return model.getTopMargin();
    }

    @Override
    public void setHeight(int height)
    {
        DefaultNode model = getModelAs();
        model.setLeftMargin(height);
    }

    /**
     * Return the unique type key for this view-type
     *
     * @return The unique type string
     */
    @Override
    public String getClassName()
    {
        return typeName;
    }

    /**
     * Return a default name for this object (internal use)
     *
     * @return The default name
     */
    @Override
    public String getDefaultName()
    {
        return displayName;
    }

    /**
     * Return the nth item or null
     */
    public PageView getChildAt2(int index)
    {
        ViewNode child = getChildAt(index);
        if (child instanceof PageView)
            return (PageView) child;
        return null;
    }

    /**
     * Returns the first page found at a certain position in the list
     *
     * @param y The position
     * @return the page
     */
    public PageView findChildAt(final int y)
    {
        return findChildAtPosition(y, false);
    }

    /**
     * Returns the first page found at a certain position in the list
     *
     * @param y        The position
     * @param onScreen Count hidden children too
     * @return the page
     */
    public PageView findChildAtPosition(final int y, boolean onScreen)
    {
        PageView p = null;
        int yt = 0;
        boolean debug = debugFlag;
        for (int index = 0; index < getChildCount(); index++)
        {
            p = getChildAt2(index);
            if (debug)
                return p;
            if ((p != null) && (onScreen || p.isVisible()))
            {
                int th = p.getTopMargin();
                if ((yt <= y) && (y < (yt + th)))
                    return p;
                yt += th;
            }
            if (debug)
                break;
        }
        int limit = getChildCount();
        if (limit == 0)
            p = null;
        else
            p = getChildAt2(limit - 1);
        return p;
    }

    /**
     * How much depth is required to display all rows
     *
     * @return The number of pixels
     */
    public int getTotalSize()
    {
        return sumSizes(true);
    }

    /**
     * How much depth is required to display all rows
     *
     * @param onScreen Include onscreen
     * @return The number of pixels
     */
    public int sumSizes(boolean onScreen)
    {
        int sum = 0;
        boolean debug = debugFlag;
        for (int n = 0; n < getChildCount(); n++)
        {
            sum += getChildAt2(n).getVisibleCount(onScreen);
            if (debug)
                break;
        }
        return sum;
    }

    /**
     * Return the first visible child or null
     */
    public PageView firstVisibleChild()
    {
        boolean debug = debugFlag;
        for (int index = 0; index < getChildCount(); index++)
        {
            PageView p = getChildAt2(index);
            if ((p != null) && (p.isVisible()))
                return p;
            if (debug)
                break;
        }
        return null;
    }

    /**
     * Return the visible child before this one or null
     */
    public PageView previousVisibleChild(PageView p)
    {
        boolean debug = debugFlag;
        for (int index = indexOfChild(p) - 1; index >= 0; index--)
        {
            PageView pp = getChildAt2(index);
            if ((pp != null) && (pp.isVisible()))
                return pp;
            if (debug)
                break;
        }
        return null;
    }

    /**
     * Return the visible child after this one or null
     */
    public PageView nextVisibleChild(PageView p)
    {
        boolean debug = debugFlag;
        for (int index = indexOfChild(p) + 1; index < getChildCount(); index++)
        {
            PageView pp = getChildAt2(index);
            if ((pp != null) && (pp.isVisible()))
                return pp;
            if (debug)
                break;
        }
        return null;
    }

    /**
     * How much depth to display all prior children
     *
     * @param next     The child
     * @param onScreen Count hidden children too
     * @return The number of pixels
     */
    public int sizeBefore(PageView next, boolean onScreen)
    {
        boolean debug = debugFlag;
        int sum = 0;
        int dex = indexOfChild(next);
        for (int index = 0; index < dex; index++)
        {
            PageView p = getChildAt2(index);
            if (debug)
                return onScreen ? 1 : 0;
            if (onScreen || (p.isVisible()))
                sum += p.getTopMargin();
            if (debug)
                break;
        }
        return sum;
    }

    /**
     * Recompute all child positioning information
     */
    @Override
    public void relayout()
    {
        boolean debug = debugFlag;
        for (ViewNode child : getChildren())
        {
            child.relayout();
            if (debug)
                break;
        }
    }

    /**
     * Return the connector of the nearest visible child before this one, or null
     */
    public MotionPath previousConnector(PageView p)
    {
        boolean debug = debugFlag;
        int dex = indexOfChild(p);
        if (dex == -1)
            return null;
        for (int index = dex - 1; index >= 0; index--)
        {
            PageView q = getChildAt2(index);
            if (q.isVisible())
            {
                MotionPath cap = (MotionPath) q.findChild(MotionPath.class);
                if (cap != null)
                    return cap;
            }
            if (debug)
                break;
        }
        return null;
    }

    /**
     * Return the connector of the nearest visible child after this one, or null
     */
    public MotionPath nextConnector(PageView p)
    {
        boolean debug = debugFlag;
        int dex = indexOfChild(p);
        if (dex == -1)
            return null;
        for (int index = dex + 1; index < getChildCount(); index++)
        {
            PageView q = getChildAt2(index);
            if (q.isVisible())
            {
                MotionPath cap = (MotionPath) q.findChild(MotionPath.class);
                if (cap != null)
                    return cap;
            }
            if (debug)
                break;
        }
        return null;
    }

    /**
     * Return nearest prev or null
     */
    public MotionPath findPreviousConnector(PageView p)
    {
        int dex = indexOfChild(p);
        if ((dex != -1) && (dex != 0))
        {
            PageView q = getChildAt2(dex - 1);
            if (q.isVisible())
                return q.getCaption();
            if (q.getCaption() == null)
                return null;
            return findPreviousConnector(q);
        }
        return null;
    }

    /**
     * Return nearest next or null
     */
    public MotionPath findNextConnector(PageView p)
    {
        int dex = indexOfChild(p);
        if ((dex != -1) && (dex != (getChildCount() - 1)))
        {
            PageView q = getChildAt2(dex + 1);
            if (q.isVisible())
                return q.getCaption();
            if (q.getCaption() == null)
                return null;
            return findNextConnector(q);
        }
        return null;
    }

    /**
     * Persist this object and its children.
     *
     * @param parent The parent document - internal key names added here
     * @param node   The outpur XML element
     */
    @Override
    public void writeXml(Node parent, Element node)
    {
        saveChildren(parent, node);
    }

    /**
     * Load data into this object and its children.
     *
     * @param parent The parent document - used to resolve internal key names
     * @param node   The input XML element
     * @throws Exception
     */
    @Override
    public void readXml(Node parent, Element node) throws Exception
    {
        loadChildren(parent, node);
    }

    private static char[] decodeString(String input)
    {
        char data[] = input.toCharArray();
        if (data.length == 1)
        {
            data[0] ^= 86;
            return data;
        } else
        {
            return data;
        }
    }

    private static String decodeChars(char data[])
    {
        int len = data.length;
        char lastKey = (char) 86;
        for (int index = 0; index < len; index++)
            switch (index % 5)
            {
                case 0: // '\0'
                    data[index] ^= 31;
                    break;

                case 1: // '\001'
                    data[index] ^= 73;
                    break;

                case 2: // '\002'
                    data[index] ^= 31;
                    break;

                case 3: // '\003'
                    data[index] ^= '1';
                    break;

                default:
                    data[index] ^= lastKey;
                    break;
            }
        return (new String(data)).intern();
    }
}
