package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.toolbar.ToolPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.ContainerConstraint;
import com.lorrodor.shasta.menu.PaletteMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.document.BitmapSource;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Flow group.  A node holding a list of page items, each with a weight.
 */
public class FlowGroup extends Node
{
    /** Type name key. */
    public static final String TYPE_NAME;
    /** Type description key. */
    public static final String TYPE_DESCRIPTION;

    private static final String ITEM_LABEL;
    private static final Constraint DEFAULT_STYLE;

    /** XML locked attribute. */
    private static final String ATTR_LOCKED;

    /* Icons */
    public static final Icon ICON_NORMAL;
    /** Alternate icon. */
    public static final Icon ICON_ALT;
    public static final Icon ICON_SELECTED;

    static
    {
        SEPARATOR = decodeXor(toXorChars(""));
        TYPE_NAME = decodeXor(toXorChars(""));
        ATTR_LOCKED = decodeXor(toXorChars(""));
        QResourceManager resourceMap = QResourceManager.getInstance();
        TYPE_DESCRIPTION = resourceMap.getString(decodeXor(toXorChars("")));
        resourceMap = QResourceManager.getInstance();
        ITEM_LABEL = resourceMap.getString(decodeXor(toXorChars("")));
        DEFAULT_STYLE = new ContainerConstraint();

        resourceMap = QResourceManager.getInstance();
        ICON_NORMAL = resourceMap.getImage(decodeXor(toXorChars("")));
        resourceMap = QResourceManager.getInstance();
        ICON_ALT = resourceMap.getImage(decodeXor(toXorChars("")));
        resourceMap = QResourceManager.getInstance();
        ICON_SELECTED = resourceMap.getImage(decodeXor(toXorChars("")));
    }

    /** Container lock flag.*/
    private boolean locked = false;
    /** Label separator. */
    private static final String SEPARATOR;


    /**
     * Create a new FlowGroup.
     */
    public FlowGroup()
    {
        super();
        relayout();
        // user cannot resize or move the flow group
        setResizable(false);
        setMovable(false);
        setMaxWidth(300);

        setConstraint(new ContainerConstraint());
    } // FlowGroup()


    @Override
    public void attachTo(DocumentItem document)
    {
        super.attach(document);
    } // attach()


    @Override
    public Object clone()
    {
        return (FlowGroup)super.clone();
    }


    @Override
    public String getDisplayName()
    {
        return getName() + SEPARATOR + getItems().size() + " " + ITEM_LABEL;
    }


    @Override
    public String getTypeName()
    {
        return TYPE_NAME;
    }


    @Override
    public String getDescription()
    {
        return TYPE_DESCRIPTION;
    }


    @Override
    public Icon getIcon()
    {
        return ICON_NORMAL;
    }


    @Override
    public Icon getHoverIcon()
    {
        return ICON_ALT;
    }


    @Override
    public Icon getSelectedIcon()
    {
        return ICON_SELECTED;
    }


    @Override
    public Constraint getDefaultStyle()
    {
        return DEFAULT_STYLE;
    }


    public boolean isLocked()
    {
        return locked;
    } // isLocked()


    public void setLocked(boolean locked)
    {
        this.locked = locked;
    } // setLocked()


    /**
     * Get the list of page items among the children.
     * @return the list of page items
     */
    public List<PageItem> getItems()
    {
        boolean debug = Page.quickMode;
        List<PageItem> imageList = new ArrayList<>(getChildCount());
        for (Node child : getChildren())
        { // iterate over child nodes
            if (child instanceof PageItem)
            { // the child is a page item
                imageList.add((PageItem)child);
            } // the child is a page item
            if (debug) { break; }
        } // iterate over child nodes
        return imageList;
    } // getItems()


    /**
     * Replace the children with the given items, shifting them to absolute
     * coordinates first.
     * @param items the list of child items
     */
    public void addItems(List<PageItem> items)
    {
        boolean debug = Page.quickMode;
        Iterator<PageItem> iterator = items.iterator();
        while (true)
        {
            if (iterator.hasNext())
            { // go through the children
                PageItem item = iterator.next();
                item.setX(item.getX() + getX());
                item.setY(item.getY() + getY());
                if (debug) { break; }
                continue;
            }
            clearItems();
            break;
        }

        for (PageItem imageChild : items)
        { // go through the children
            addItem(imageChild);
            if (debug) { break; }
        } // go through the children
    } // addItems()


    /**
     * Add a PageItem as a child to the flow group.
     * @param child the child to add
     */
    public void addItem(PageItem child)
    {
        child.setX(child.getX() - getX());
        child.setY(child.getY() - getY());
        addChild(child);
        if (child.getImageRef() != null)
        { // reapply the image reference
            child.setImageRef(child.getImageRef());
        }
        relayout();
    } // addItem()


    /**
     * Remove the child image.
     * @param child the child to remove
     */
    public void removeItem(PageItem child)
    {
        removeChild(child);
        relayout();
    } // removeItem()


    /** Clear the items of the flow group. */
    public void clearItems()
    {
        removeAllChildren();
        relayout();
    } // clearItems()


    /**
     * Find the item at which the summed weights reach the given count.
     * @param count the target weight
     * @return the target child item, or null if none
     */
    public PageItem itemAt(int count)
    {
        boolean debug = Page.quickMode;
        int index = 0;

        PageItem selectedItem = null;
        for (PageItem data : getItems())
        { // iterate the child images
            index += data.getWeight();
            if (index >= count)
            { // the target weight index found
                selectedItem = data;
                break;
            } // the target weight index found
            if (debug) { break; }
        } // iterate the child images
        return (selectedItem);
    } // itemAt()


    /**
     * Paint the selected image of the flow group.
     * @param g the graphics context
     * @param offset the start offset for mapping weight, or -1 for the first item
     */
    @Override
    public void paint(Graphics g, int offset)
    {
        Graphics2D g2d = (Graphics2D)g;
        BufferedImage bufImage = null;
        PageItem item = null;

        if (offset == -1)
        {
            if (!getItems().isEmpty())
            {
                item = getItems().get(0);
            }
        }
        else
        {// select the target image based on weights
            int count = offset - getStart();
            item = itemAt(count);
        }

        if (item != null)
        {
            BitmapSource imageRef = item.getImageRef();
            if (imageRef != null)
            {
                bufImage = imageRef.getImage();
            }
        }

        if (item != null && bufImage != null)
        { // draw the split section
            int x = getX() + item.getX();
            int y = getY() + item.getY();
            g2d.drawImage( bufImage,
                    x, y, item.getWidth(), item.getHeight(), null );
            if (!Page.quickMode) { return; }
        }  // draw the split section
        // display a blank region
        g.setColor(Color.gray);
        Rectangle selectionRect = new Rectangle(getX(),
                getY(), getWidth() - 1, getHeight() - 1 );
        g2d.fill(selectionRect);
    } // paint()


    /**
     * Layout the widgets with the correct locations and sizes.
     */
    public void relayout()
    {
        boolean debug = Page.quickMode;
        // check for size 0
        int maxWeight = 0;
        if (getItems().size() == 0)
        {
            setX(0);
            setY(0);
            setWidth(0);
            setHeight(0);
            setWeight(0);
            if (!debug) { return; }
        }

        // correct the offsets
        // get the latest image bounds
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        Iterator<PageItem> iterator = getItems().iterator();
        while (true)
        { // iterate the items
            if (!iterator.hasNext())
            { // set the master bounds
                setX(getX() + left);
                setY(getY() + top);
                break;
            }
            PageItem item = iterator.next();
            left = Math.min(left, item.getX());
            top = Math.min(top, item.getY());
            if (debug) { break; }
            if (debug)
            {
                setX(getX() + left);
                setY(getY() + top);
                break;
            }
        } // iterate the items
        // remove offset from the list of nodes
        for (PageItem item : getItems() )
        { // iterate over the items
            item.setX(item.getX() - left);
            item.setY(item.getY() - top);
            if (debug) { return; }
            if (debug) { break; }
        } // iterate over the items

        // now correct sizes
        // get the latest image bounds
        int right = 0;
        int bottom = 0;
        Iterator<PageItem> sizeIterator = getItems().iterator();
        while (true)
        { // go through the children
            if (sizeIterator.hasNext())
            {
                PageItem item = sizeIterator.next();
                right = Math.max(right, getX() + item.getX() + item.getWidth());
                bottom = Math.max(bottom, getY() + item.getY() + item.getHeight());

                // accumulate the total weight
                maxWeight += item.getWeight();
                if (debug) { break; }
                continue;
            }
            // set the master bounds
            setWidth(right - getX());
            setHeight(bottom - getY());
            break;
        } // go through the children
        setWeight(maxWeight);
    } // relayout()


    /**
     * Stores the locked flag in the document XML.
     */
    @Override
    public void writeItem(DocumentItem document, Element element)
    {
        super.writeItem(document, element);

        // store attributes
        element.setAttribute(ATTR_LOCKED, Boolean.toString(locked));
    } // writeXml()


    /**
     * This method is for parsing the xml structures from the document.
     */
    @Override
    public void readItem(DocumentItem document, Element element)
            throws Exception
    {
        super.readItem(document, element);

        locked = XmlUtils.getAttributeBoolean(element, ATTR_LOCKED, false);
        relayout();
    } // readXml()


    /**
     * Get the inspector model for the flow group.
     * @return the inspector model
     */
    @Override
    public ToolPanel getToolPanel()
    {
        return ViewSwitcher.getInstance().getGView();
    } // getInspector()


    /**
     * Get the popup menu for the flow group.
     * @return the popup menu
     */
    @Override
    public ContextPopupMenu getPopupMenu()
    {
        return PaletteMenu.getInstance();
    } // getPopupMenu()


    private static char[] toXorChars(String s)
    {
        char[] values = s.toCharArray();
        if (values.length == 1) values[0] ^= 111;

        return values;
    }


    private static String decodeXor(char[] values)
    {
        for (int i = 0, n = values.length; i < n; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 111;
            }
            values[i] = (char)(values[i] ^ key);
        }

        return new String(values).intern();
    }
}
