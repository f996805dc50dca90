/*
 * Holds margin values and a padding style for one XML element. load reads top, right and bottom as
 * doubles, each defaulting to 0.0, then builds a PaddingStyle from the same element. The right
 * attribute name and the tag name are XOR-decoded in the static block.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.skin.model.config.attr.style.PaddingStyle;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class Margins extends ConfigNode
{

    static public final String tagName;

    @Override
    public String getKind()
    {
        return tagName;
    } // getKind()


    /*
    /* ATTRIBUTES
    */
    private PaddingStyle paddingStyle;
    private double top;
    private double right;
    private double bottom;

    @Override
    public void load(Element _source) throws Exception
    {
        top = XmlValueConverter.getAttributeDouble(_source, "", 0.0);
        right = XmlValueConverter.getAttributeDouble(_source, rightAttr, 0.0);
        bottom = XmlValueConverter.getAttributeDouble(_source, "", 0.0);
        paddingStyle = new PaddingStyle();
        paddingStyle.load(_source);
    } // load(Element)


    /*
    /* STATIC DATA
    */
    static private final String rightAttr;
    static
    {
        rightAttr = decodeString("");
        tagName = decodeString("");
    }

    /**
     * Works on a copy made by toCharArray, so the argument string is untouched. Keys cycle by
     * index % 5, so index 8 uses keys[3].
     */
    static private String decodeString(String _encoded)
    {
        int[] keys = new int[] { ':','$','^','$',51 };
        char[] chars = _encoded.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            chars[ index ] ^= keys[ index % keys.length ];
        }
        return new String(chars).intern();
    } // decodeString(String)

} // class
