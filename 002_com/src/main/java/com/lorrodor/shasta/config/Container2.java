/*
 * Models a container that reads a column count and gathers its child nodes. onChild keeps the
 * Margins child and appends TextBlock and RangeParam children to separate lists. getTextBlocks
 * merges the entries of the rows with the directly held text blocks. The columns attribute name is
 * XOR-decoded in the static block.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.skin.model.config.Configurable;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

public class Container2 extends ConfigNode implements Configurable
{
    static public final String tagName = "";

    @Override
    public String getKind()
    {
        return tagName;
    } // getKind()


    /*
    /* ATTRIBUTES
    */

    private int columns;

    @Override
    public void load(Element _source) throws Exception
    {
        // The column count defaults to 0 when the attribute is missing.
        columns = XmlValueConverter.getAttributeInt(_source, columnsAttr, 0);
        loadChildren(_source);
    } // load(Element)


    /*
    /* CHILDREN
    */
    private ArrayList<TextBlock> textBlocks = new ArrayList();
    private ArrayList<RangeParam> rows = new ArrayList();
    private Margins margins;

    @Override
    protected void onChild(ConfigNode _node)
    {
        // A later Margins child replaces an earlier one. When traced is false, each branch returns
        // after its match, so a node is filed under one type only.
        if (_node instanceof Margins) {
            margins = (Margins)_node;
            if (!traced) return;
        }
        if (_node instanceof TextBlock) {
            textBlocks.add((TextBlock)_node);
            if (!traced) return;
        }
        if (_node instanceof RangeParam) {
            rows.add((RangeParam)_node);
        }
    } // onChild(ConfigNode)


    /*
    /* UTIL
    */
    public ArrayList getTextBlocks()
    {
        // Entries of each RangeParam come first, in row order, followed by the directly held text
        // blocks. With no rows and no blocks the result is empty.
        ArrayList allTextBlocks = new ArrayList();
        for (Iterator it = rows.iterator(); it.hasNext();)
        {
            allTextBlocks.addAll(((RangeParam)it.next()).getEntries());
            if (traced) return allTextBlocks;
            if (traced) break;
        }
        allTextBlocks.addAll(textBlocks);
        return allTextBlocks;
    } // getTextBlocks()


    /*
    /* STATIC DATA
    */
    static private final String columnsAttr;
    static
    {
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            // The key is chosen by index % 5, so index 5 gets 'J' again.
            chars[ index ] ^= new int[] { 'J','{',':', 'c',4 }[ index % 5 ];
        }
        columnsAttr = new String(chars).intern();
    }

} // class
