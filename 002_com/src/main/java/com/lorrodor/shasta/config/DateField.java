/*
 * Holds a date field's format, editable flag and date kind, each read by load from an attribute of
 * one XML element. The three attribute names and the tag name are XOR-decoded during class
 * initialization.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.skin.model.config.Configurable;
import com.lorrodor.shasta.validation.DateKind;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class DateField extends ConfigNode implements Configurable
{

    static public final String tagName = decodeString("".toCharArray());

    @Override
    public String getKind()
    {
        return tagName;
    } // getKind()

    @Override
    public void load(Element _source) throws Exception
    {
        // attrsName index 1 is the format (default empty), index 0 is the editable flag (default
        // false), and index 2 is the kind, which falls back to DateKind.date.
        format = XmlValueConverter.getAttributeString(_source, attrsName[ 1 ], "");
        editable = XmlValueConverter.getAttributeBoolean(_source, attrsName[ 0 ], false);
        kind = (DateKind) ConfigNode.readEnum(_source, attrsName[ 2 ], DateKind.date);
    } // load(Element)


    /*
    /* ATTRIBUTES
    */
    private String format;
    private boolean editable;
    private DateKind kind;


    /*
    /* STATIC DATA
    */
    static private final String[] attrsName = new String[]
            {
                    decodeString("".toCharArray())
                    , decodeString("".toCharArray())
                    , decodeString("".toCharArray())
            };

    static private String decodeString(char[] _encoded)
    {
        // index % 5 picks the key, so index 7 uses keys[2], '#'.
        final int keys[] = new int[] { 31,'2','#', 'O','.' };
        int length = _encoded.length;
        for (int index = 0; index < length; index++)
        {
            _encoded[ index ] ^= keys[ index % keys.length ];
        }
        return new String(_encoded).intern();
    } // decodeString(char[])

} // class
