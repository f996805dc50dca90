/*
 * Palette setting that holds one Color, stores it as a hex attribute on its XML element and owns a
 * ColorChooserAction that edits it. The action goes through the package-level colorOf and
 * setColorOf helpers rather than through the public accessors.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;

import org.jdom.Element;

public class ColorSetting extends AbstractColorSetting
{
    public static final String TYPE_NAME;

    private static final String COLOR_ATTRIBUTE;

    private Color color;

    static {
        TYPE_NAME = decodeString("");
        COLOR_ATTRIBUTE = decodeString("");
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(String s) {
        // XORs each char with 86, 44, 119, 64 or 112, picked by its index modulo 5.
        char[] a = s.toCharArray();
        for (int i = 0, ln = a.length; i < ln; i++) {
            char c = a[i];
            switch(i % 5) {
            case 0:
                c = (char) (c ^ 'V');
                break;
            case 1:
                c = (char) (c ^ ',');
                break;
            case 2:
                c = (char) (c ^ 'w');
                break;
            case 3:
                c = (char) (c ^ '@');
                break;
            default:
                c = (char) (c ^ 'p');
                break;
            }
            a[i] = c;
        }
        return (new String(a)).intern();
    }

    public ColorSetting()
    {
        // A setting built with no argument starts blue; readItem later replaces that with the
        // stored color or with gray.
        this(Color.BLUE);
    }

    @Override
    public String getTypeName()
    {
        return TYPE_NAME;
    }

    public ColorSetting(Color color)
    {
        this.color = color;
        // Each setting gets its own chooser action, built with this so that the action can reach
        // the color.
        setOwner(new ColorChooserAction(this));
    }

    public Color getColor()
    {
        return color;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    @Override
    public void readItem(DocumentItem doc, Element ele)
        throws Exception
    {
        super.readItem(doc, ele);
        // Color.GRAY is the default handed to parseColorOrDefault together with the
        // COLOR_ATTRIBUTE value, which is null when the attribute is missing.
        setColor(XmlUtils.parseColorOrDefault(ele.getAttributeValue(COLOR_ATTRIBUTE), Color.GRAY));
    }

    @Override
    public void writeItem(DocumentItem doc, Element ele)
    {
        super.writeItem(doc, ele);
        ele.setAttribute(COLOR_ATTRIBUTE, XmlUtils.colorToHex(getColor()));
    }

    static Color colorOf(ColorSetting setting)
    {
        return setting.color;
    }

    static Color setColorOf(ColorSetting setting, Color color)
    {
        return setting.color = color;
    }

}
