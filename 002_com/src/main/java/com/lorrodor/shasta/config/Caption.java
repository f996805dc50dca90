/*
 * Holds a caption's color style and label, both read by load from the same XML element. The label
 * attribute name and the tag name are XOR-decoded once in the static block.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.skin.model.config.Configurable;
import com.lorrodor.shasta.skin.model.config.attr.style.ColorStyle;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class Caption extends ConfigNode implements Configurable
{

    static public final String tagName;

    @Override
    public String getKind()
    {
        return tagName;
    } // getKind()

    @Override
    public void load(Element _source) throws Exception
    {
        // A fresh ColorStyle is built on each load, so reloading drops earlier style values. The
        // label falls back to an empty string when the attribute is missing.
        colorStyle = new ColorStyle();
        colorStyle.load(_source);
        label = XmlValueConverter.getAttributeString(_source, labelAttribute, "");
    } // load(Element)


    /*
    /* PROPERTIES & ATTRIBS
    */
    private ColorStyle colorStyle;
    private String label;

    static private final String labelAttribute;


    /*
    /* STATIC DATA
    */
    static
    {
        labelAttribute = decodeString("".toCharArray());
        tagName = decodeString("".toCharArray());
    }

    static private String decodeString(char[] _encoded)
    {
        // Keys cycle by index % 5, so index 6 uses keys[1], the backslash.
        final int keys[] = new int[] { 'w','\\','8', 1,14 };
        int length = _encoded.length;
        for (int index = 0; index < length; index++)
        {
            _encoded[ index ] ^= keys[ index % keys.length ];
        }
        return new String(_encoded).intern();
    } // decodeString(char[])

} // class
