/*
 * Describes a section with no attributes of its own. load only loads children, and onChild keeps
 * the FilterConfig ones in arrival order while ignoring every other node type. Its tag name and
 * logger name are XOR-decoded in the static block.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.util.LoggerFactory;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class Section extends ConfigNode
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

    @Override
    public void load(Element _source) throws Exception
    {
        loadChildren(_source);
    } // load(..)

    /*
    /* CHILDREN
    */
    private ArrayList<FilterConfig> items = new ArrayList<FilterConfig>();

    @Override
    protected void onChild(ConfigNode aChild)
    {
        if (aChild instanceof FilterConfig) {
            items.add((FilterConfig)aChild);
        }
    } // onChild(ConfigNode)


    /*
    /* STATIC DATA
    */
    static
    {
        // Both names pass through decodeChars and then decodeString, with tagName set before the
        // logger.
        tagName = decodeString(decodeChars(""));
        log = LoggerFactory.getLogger(decodeString(decodeChars("")));
    }

    static private String decodeString(char[] _encoded)
    {
        // The key is picked by index % 5, so index 4 uses keys[4], 'S'.
        final int keys[] = new int[] { '!','S',2, 'k','S' };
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
        // Only a one-character input gets this extra XOR with 0x53 first.
        if (length == 1) chars[ 0 ] ^= 0x53;
        return chars;
    } // decodeChars(String)

}
