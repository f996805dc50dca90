/*
 * Describes a named display mode, meaning its pixel size, color depth and refresh rate. It
 * converts to and from the attributes of a JDOM Element. encode writes all five values as
 * attributes, and decode reads them back with fixed fallback values. Equality compares all four
 * fields, while compareTo orders by name alone.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;

import org.jdom.Element;

public final class QResolution
{
    private String    name;
    private Dimension size;
    private int       colorDepth;
    private int       refreshRate;

    /**
     * These element and attribute names are the keys that encode and decode use, so both sides
     * must use the same constants.
     */
    public static final String elementName       = "".intern();

    public static final String nameAttribute     = "".intern();

    public static final String widthAttribute    = "".intern();

    public static final String heightAttribute   = "".intern();

    public static final String colorDepthAttribute = "".intern();
    public static final String refreshRateAttribute = "".intern();

    private static final String separators[] =
    { "".intern(), "".intern() };

    public QResolution()
    {
        // Gives a mode with zero width, height, depth and rate.
        this("".intern(), 0, 0, 0, 0);
    }

    public QResolution(String name, int width, int height)
    {
        this(name, width, height, 0, 0);
    }

    public QResolution(int width, int height, int colorDepth, int refreshRate)
    {
        this("".intern(), width, height, colorDepth, refreshRate);
    }

    public QResolution(String name, int width, int height, int colorDepth, int refreshRate)
    {
        this.name = name;
        size = new Dimension(width, height);
        this.colorDepth = colorDepth;
        this.refreshRate = refreshRate;
    }

    public boolean equals(Object obj)
    {
        if( !(obj instanceof QResolution) )
        {
            return false;
        }
        else
        {
            QResolution qresolution = (QResolution) obj;
            // All four fields must match. name must be non-null here, or equals throws
            // NullPointerException.
            return name.equals(qresolution.name) && size.equals(qresolution.size) && colorDepth == qresolution.colorDepth && refreshRate == qresolution.refreshRate;
        }
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getColorDepth()
    {
        return colorDepth;
    }

    public void setColorDepth(int colorDepth)
    {
        this.colorDepth = colorDepth;
    }

    public int getRefreshRate()
    {
        return refreshRate;
    }

    public void setRefreshRate(int refreshRate)
    {
        this.refreshRate = refreshRate;
    }

    public Dimension getSize()
    {
        return size;
    }

    public void setSize(Dimension dimension)
    {
        size = dimension;
    }

    public int getWidth()
    {
        return size.width;
    }

    public void setWidth(int width)
    {
        // Changes the held Dimension in place, so a Dimension obtained earlier from getSize or
        // passed to setSize changes too.
        size.width = width;
    }

    public int getHeight()
    {
        return size.height;
    }

    public void setHeight(int height)
    {
        size.height = height;
    }

    public int compareTo(Object obj)
    {
        // Compares names only, ignoring case, size, depth and rate, so two unequal modes with the
        // same name compare as 0. Any argument that is not a QResolution throws
        // ClassCastException.
        return name.compareToIgnoreCase(((QResolution) obj).getName());
    }

    public void encode(Element element)
    {
        element.setAttribute(nameAttribute, name);
        // Numbers are written as decimal strings.
        element.setAttribute(widthAttribute, Integer.toString(size.width));
        element.setAttribute(heightAttribute, Integer.toString(size.height));
        element.setAttribute(colorDepthAttribute, Integer.toString(colorDepth));
        element.setAttribute(refreshRateAttribute, Integer.toString(refreshRate));
    }

    public void decode(Element element)
    {
        name = element.getAttributeValue(nameAttribute, "".intern());
        // The fallbacks passed here are width 640, height 480, depth 24 and refresh 24.
        int width = XmlUtils.getIntAttribute(element, widthAttribute, 640);
        int height = XmlUtils.getIntAttribute(element, heightAttribute, 480);
        // A new Dimension replaces size, so one returned earlier by getSize no longer follows this
        // object.
        size = new Dimension(width, height);
        colorDepth = XmlUtils.getIntAttribute(element, colorDepthAttribute, 24);
        refreshRate = XmlUtils.getIntAttribute(element, refreshRateAttribute, 24);
    }

    public String toString()
    {
        // Joins name, width and height with the two separator strings, in that order.
        return name + separators[0] + size.width + separators[1] + size.height;
    }
}
