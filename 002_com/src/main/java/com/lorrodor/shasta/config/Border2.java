/*
 * Describes a bordered element read from one XML element: load takes a tab alignment and a
 * bordered flag from two attributes. Those attribute names and the tag name returned by getKind
 * are built once, at class initialization, by XOR-decoding character arrays.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.skin.model.config.Configurable;
import com.lorrodor.shasta.validation.TabAlignment;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class Border2 extends ConfigNode implements Configurable
{

    static public final String tagName = decodeString(decodeChars(""));

    @Override
    public String getKind()
    {
        return tagName;
    } // getKind()

    @Override
    public void load(Element _source)
    {
        // attrNames index 1 names the alignment attribute, with TabAlignment.tab passed to
        // readEnum as the fallback; index 0 names the bordered flag, which defaults to false.
        tabAlignment = (TabAlignment) readEnum(_source, attrNames[1], TabAlignment.tab);
        bordered = XmlValueConverter.getAttributeBoolean(_source, attrNames[0], false);
    } // load(Element)

    /*
    /* ATTRIBUTES
    */

    private TabAlignment tabAlignment;
    private boolean bordered;


    /*
    /* STATIC DATA
    */
    static private final String[] attrNames;
    static
    {
        attrNames = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")) };
    } // static


    /*
    /* DECODE
    */
    static private String decodeString(char[] _encoded)
    {
        // Each character is XORed with keys[index % 5], so index 5 reuses the first key 'i'. The
        // array passed in is changed in place.
        final int keys[] = new int[] { 'i',6,20, '+','p' };
        int length = _encoded.length;
        for (int index = 0; index < length; index++)
        {
            _encoded[ index ] ^= keys[ index % keys.length ];
        }
        return new String(_encoded).intern();
    } // decodeString(char[])

    static private char[] decodeChars(String _encoded)
    {
        // toCharArray returns a new array, so the in-place XOR in decodeString never touches the
        // source string.
        char[] chars = _encoded.toCharArray();
        return chars;
    } // decodeChars(String)


} // class
