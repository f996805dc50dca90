/*
 * Models a group with title, subtitle and footer strings read from attributes, plus one Section
 * header and one Gauge taken from its children through onChild. getGauge exposes the gauge. The
 * tag name, attribute names and logger name come from the static block, which runs them through
 * decodeChars and decodeString.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.skin.model.config.Configurable;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class Group extends ConfigNode implements Configurable
{
    static private Logger log;

    public static final String tagName;

    @Override
    public String getKind()
    {
        return tagName;
    } // getKind()


    /*
    /* ATTRIBUTES
    */
    private String title;
    private String subtitle;
    private String footer;

    @Override
    public void load(Element _element) throws Exception
    {
        // attrNames index 2 is the title, 0 is the subtitle and 1 is the footer; each defaults to
        // an empty string.
        title = XmlValueConverter.getAttributeString(_element, attrNames[ 2 ], "");
        subtitle = XmlValueConverter.getAttributeString(_element, attrNames[ 0 ], "");
        footer = XmlValueConverter.getAttributeString(_element, attrNames[ 1 ], "");
        loadChildren(_element);
    } // load(..)


    /*
    /* CHILDREN
    */
    private Section header;
    private Gauge gauge;

    @Override
    protected void onChild(ConfigNode aChild)
    {
        // Each slot holds one node, so a second Section or Gauge child replaces the first.
        if (aChild instanceof Section) {
            header = (Section)aChild;
            if (!traced) return;
        }
        if (aChild instanceof Gauge) {
            gauge = (Gauge)aChild;
        }
    } // onChild(ConfigNode)

    /**
     * Returns null until a Gauge child has been seen, since the field has no initializer.
     */
    public Gauge getGauge() {
        return gauge;
    }


    /*
    /* STATIC DATA
    */
    static private final String[] attrNames;
    static
    {
        tagName = decodeString(decodeChars(""));
        attrNames = new String[]
                {
                        decodeString(decodeChars(""))
                        , decodeString(decodeChars(""))
                        , decodeString(decodeChars(""))
                };
        log = LoggerFactory.getLogger(decodeString(decodeChars("")));
    }
    static private String decodeString(char[] _encoded)
    {
        final int keys[] = new int[] { 13,'e','k','l', 2 };
        int length = _encoded.length;
        for (int index = 0; index < length; index++)
        {
            _encoded[ index ] ^= keys[ index % keys.length ];
        }
        return new String(_encoded).intern();
    } // decodeString(char[])

    static private char[] decodeChars(String _encoded)
    {
        char[] chars = _encoded.toCharArray();
        int length = chars.length;
        // A single-character input is XORed with 2 first; longer strings pass through untouched.
        if (length == 1) chars[ 0 ] ^= 2;
        return chars;
    } // decodeChars(String)


} // class
