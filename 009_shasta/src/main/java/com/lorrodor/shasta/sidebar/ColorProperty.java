package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;

import org.jdom.Element;

/**
 * A color property
 */
public class ColorProperty extends PropertyBase
{
    /**
     * The key of this property
     */
    public static final String KEY;

    /**
     * The attribute holding the color
     */
    private static final String COLOR_ATTR;

    /**
     * The color
     */
    private Color color;

    static
    {
        COLOR_ATTR = decode("");
        KEY = decode("");
    }

    /**
     * Constructor
     */
    public ColorProperty()
    {
        this(Color.BLUE);
    }

    /**
     * The key of this property
     */
    @Override
    public String getKey()
    {
        return KEY;
    }

    /**
     * Constructor
     */
    public ColorProperty( Color color )
    {
        this.color = color;
        setModel(new ColorChooserAction(this));
    }

    /**
     * The color
     */
    public Color getColor()
    {
        return color;
    }

    /**
     * The color
     */
    public void setColor( Color color )
    {
        this.color = color;
    }

    /**
     * Initializes attributes from node
     */
    @Override
    public void readItem( DocumentItem owner, Element ve ) throws Exception
    {
        super.readItem(owner, ve);
        setColor(XmlUtils.parseColorOrDefault(ve.getAttributeValue(ColorProperty.COLOR_ATTR), Color.GRAY));
    }

    /**
     * Writes to a DOM representation
     */
    @Override
    public void writeItem( DocumentItem owner, Element ve )
    {
        super.writeItem(owner, ve);
        ve.setAttribute(ColorProperty.COLOR_ATTR, XmlUtils.colorToHex(
            getColor()));
    }

    /**
     * Reads the color of a property
     */
    static Color colorOf( ColorProperty property )
    {
        return property.color;
    }

    /**
     * Sets the color of a property
     */
    static Color setColorOf( ColorProperty property, Color color )
    {
        property.color = color;
        return color;
    }

    /**
     * Reverses the XOR masking of a string constant
     */
    private static String decode( String text )
    {
        char[] chars = text.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
