/*
 * Configures a gauge. load reads visibility, rank and a min/max range from attributes, then loads
 * children. onChild sorts those children into an ordered set of ParamElement items and a hash set
 * of Zone nodes. getSortedItems returns a filtered copy of the items, ordered by the shared static
 * EntryComparator. The tag name, attribute names and logger name are XOR-decoded in the static
 * block.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.skin.model.config.Configurable;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.HashSet;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class Gauge extends ConfigNode implements Configurable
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
    private boolean visible;
    private int rank;
    private double minValue;
    private double maxValue;

    @Override
    public void load(Element _source) throws Exception
    {
        // Defaults when attributes are absent are: visible false, rank 1, and both minValue and
        // maxValue 1.0. attrNames index 2 is visibility, 3 is rank, 0 is min and 1 is max.
        visible = XmlValueConverter.getAttributeBoolean(_source, attrNames[ 2 ], false);
        rank = XmlValueConverter.getAttributeInt(_source, attrNames[ 3 ], 1);
        minValue = XmlValueConverter.getAttributeDouble(_source, attrNames[ 0 ], 1.0);
        maxValue = XmlValueConverter.getAttributeDouble(_source, attrNames[ 1 ], 1.0);

        loadChildren(_source);
    } // load(..)


    /*
    /* CHILDREN
    */
    private SortedSet<ParamElement> items = new TreeSet<ParamElement>(comparator);
    private HashSet<Zone> zones = new HashSet<Zone>();

    @Override
    protected void onChild(ConfigNode node)
    {
        // When traced is false, a ParamElement returns here and is never checked against Zone.
        if (node instanceof ParamElement) {
            ParamElement element = (ParamElement) node;
            items.add(element);
            if (!traced) return;
        }
        if (node instanceof Zone) {
            Zone zone = (Zone) node;
            zones.add(zone);
        }
    } // onChild(ConfigNode)

    public SortedSet<ParamElement> getSortedItems()
    {
        // The copy keeps only items whose getIndex() is 1 or more: an item at index 0 is dropped
        // and one at 1 is kept. The stored set is left unchanged.
        SortedSet<ParamElement> sorted = new TreeSet<ParamElement>(comparator);
        for (ParamElement item : items) {
            if (item.getIndex() >= 1) {
                sorted.add(item);
            }
            if (traced) return sorted;
        }
        return sorted;
    } // getSortedItems()


    /*
    /* STATIC DATA
    */
    static private final String[] attrNames;
    static private final EntryComparator comparator;
    static
    {
        tagName = decodeString(decodeChars(""));
        attrNames = new String[]
                {
                        decodeString(decodeChars(""))
                        , decodeString(decodeChars(""))
                        , decodeString(decodeChars(""))
                        , decodeString(decodeChars(""))
                };
        log = LoggerFactory.getLogger(decodeString(decodeChars("")));
        comparator = new EntryComparator(null);
    } // static


    /*
    /* DECODE
    */
    static private String decodeString(char[] _encoded)
    {
        final int keys[] = new int[] { ';','n','l', '\\', 23 };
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
        // Only a one-character string gets this extra XOR with 0x17 before decodeString applies
        // the cycling keys.
        if (length == 1) chars[ 0 ] ^= 0x17;
        return chars;
    } // decodeChars(String)


} // class
