package com.lorrodor.shasta.view;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.database.ImageProperty;
import com.lorrodor.shasta.database.PropertyHolder;
import com.lorrodor.shasta.images.CacheStorage;
import com.lorrodor.shasta.images.NormalImageSet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Representation of an image
 */
public final class ImageItem extends AbstractIconItem
{
    public static final String typeName = decodeChars(decodeString(""));
    public static final String displayName = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
    public static final String categoryName = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
    public static final String flagAttr = decodeChars(decodeString(""));
    public static final String imageAttr = decodeChars(decodeString(""));
    private boolean alternate;
    private NormalImageSet image;
    public static Icon icon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));

    public ImageItem()
    {
        // config
        setFocusable(false);
        setImage(CacheStorage.getInstance().getBookmarkEntry());
    }

    /**
     * Load any stored resources into the context
     *
     * @param context The context to apply
     */
    @Override
    public void attachContext(Node context)
    {
        super.attachContext(context);
        ImageItem.this.setImage(getImage4());
    }

    /**
     * Return a copy of this object
     */
    @Override
    public Object clone()
    {
        ImageItem obj = (ImageItem) super.clone();
        obj.image = (NormalImageSet) image.clone();
        return obj;
    }

    @Override
    public String getTypeName()
    {
        return typeName;
    }

    /**
     * Get the default name for this object
     */
    @Override
    public String getDefaultName()
    {
        return displayName;
    }

    /**
     * Get the title name (for display to user)
     */
    @Override
    public String getTitle()
    {
        return categoryName;
    }

    /**
     * Get the nominal icon
     */
    @Override
    public Icon getIcon3()
    {
        return icon;
    }

    /**
     * Take the image from the host's image property
     */
    @Override
    public void loadFromHost(PropertyHolder host)
    {
        ImageProperty property = (ImageProperty) host.findProperty(ImageProperty.class);
        if (property != null)
            setImage(property.getImageSet());
    }

    /**
     * Store a copy of the image in the host's image property
     */
    @Override
    public void saveToHost(PropertyHolder host)
    {
        ImageProperty property = (ImageProperty) host.findProperty(ImageProperty.class);
        if (property != null)
            property.setImageSet((NormalImageSet) getImage4().clone());
    }

    public boolean isAlternate()
    {
        return alternate;
    }

    public void setAlternate(boolean newOne)
    {
        alternate = newOne;
    }

    public NormalImageSet getImage4()
    {
        return image;
    }

    /**
     * Install a new image object
     *
     * @param newOne An image cache entry object
     */
    public void setImage(NormalImageSet newOne)
    {
        DefaultNode model = getModelAs();
        if (model != null)
            newOne = (NormalImageSet) model.addChild(newOne);
        image = newOne;
    }

    @Override
    public int getHeight()
    {
        return image.getFourthIcon().getIconHeight();
    }

    @Override
    public void setHeight(int height)
    {
    }

    @Override
    public int getWidth()
    {
        return image.getFourthIcon().getIconWidth();
    }

    @Override
    public void setWidth(int width)
    {
    }

    /**
     * Match the visible props of another item
     */
    @Override
    public void copyFrom(AbstractIconItem other)
    {
        super.copyFrom(other);
        if (other instanceof ImageItem)
        {
            ImageItem o = (ImageItem) other;
            setAlternate(o.isAlternate());
        }
    }

    /**
     * Render at specified depth and margins
     *
     * @param g0    Graphics context
     * @param depth Nest levels
     */
    @Override
    public void paintAt(Graphics g0, int depth)
    {
        super.paintAt(g0, depth);
        // paint image into space
        int x = getX();
        int y = getY();
        if (alternate)
        {
            image.getFirstIcon().paintIcon(null, g0, x, y);
            if (!debugFlag)
                return;
        }
        image.getFourthIcon().paintIcon(null, g0, x, y);
    }

    /**
     * Persist this object and its children
     *
     * @param parent The parent document - internal key names added here
     * @param node   The outpur XML element
     */
    @Override
    public void writeXml(Node parent, Element node)
    {
        super.writeXml(parent, node);
        node.setAttribute(flagAttr, Boolean.toString(alternate));
        parent.removeChild(image);
        node.setAttribute(imageAttr, image.getKey());
    }

    /**
     * Load data into this object and its children
     *
     * @param parent The parent document - used to resolve internal key names
     * @param node   The input XML element
     * @throws Exception
     */
    @Override
    public void readXml(Node parent, Element node) throws Exception
    {
        super.readXml(parent, node);
        alternate = XmlUtils.getBooleanAttribute(node, flagAttr, false);
        // set image
        String imageId = node.getAttributeValue(imageAttr);
        if (imageId != null)
            image = (NormalImageSet) parent.getChild(imageId);
    }

    private static char[] decodeString(String input)
    {
        char data[] = input.toCharArray();
        if (data.length == 1)
        {
            data[0] ^= 64;
            return data;
        } else
        {
            return data;
        }
    }

    private static String decodeChars(char data[])
    {
        int len = data.length;
        char lastKey = (char) 64;
        for (int index = 0; index < len; index++)
            switch (index % 5)
            {
                case 0: // '\0'
                    data[index] ^= '\\';
                    break;

                case 1: // '\001'
                    data[index] ^= 'J';
                    break;

                case 2: // '\002'
                    data[index] ^= '\001';
                    break;

                case 3: // '\003'
                    data[index] ^= '\004';
                    break;

                default:
                    data[index] ^= lastKey;
                    break;
            }
        return (new String(data)).intern();
    }
}
