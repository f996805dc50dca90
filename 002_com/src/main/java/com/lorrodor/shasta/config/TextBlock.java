/*
 * Represents a block of mixed text. load reads a column style, a wrap flag and an indent, then
 * loads children. onChild and onText append nodes and text to one content list in arrival order.
 * getText walks that list and concatenates the text of string, Phrase2 and TextRun entries. The
 * wrap attribute name is XOR-decoded in the static block.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.skin.model.config.Configurable;
import com.lorrodor.shasta.skin.model.config.attr.style.ColumnSpec;
import com.lorrodor.shasta.skin.model.config.node.text.Phrase2;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

public class TextBlock extends ConfigNode implements Configurable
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

    private ColumnSpec style;
    private boolean wrap;
    private double indent;

    @Override
    public void load(Element _source) throws Exception
    {
        style = new ColumnSpec();
        style.load(_source);
        // wrap defaults to false and indent to 0.0. A new ColumnSpec is built on each load.
        wrap = XmlValueConverter.getAttributeBoolean(_source, bodyAttr, false);
        indent = XmlValueConverter.getAttributeDouble(_source, "", 0.0);
        loadChildren(_source);
    } // load(Element)


    /*
    /* CONTENT
    */
    private ArrayList content = new ArrayList();

    @Override
    protected void onChild(ConfigNode _node)
    {
        content.add(_node);
    } // onChild(node)

    @Override
    protected void onText(String _text)
    {
        content.add(_text);
    } // onText(String)


    /*
    /* UTIL
    */
    public String getText()
    {
        String text = "";
        for (Iterator it = content.iterator(); it.hasNext(); )
        {
            Object token = it.next();
            // When traced is false, each match continues to the next token, and tokens of other
            // types add nothing. For example, content of "a", a TextRun yielding "b" and a Margins
            // node gives "ab".
            if (token instanceof String) {
                text += (String)token;
                if (!traced) continue;
            }
            if (token instanceof Phrase2) {
                text += ((Phrase2)token).getText();
                if (!traced) continue;
            }
            if (token instanceof TextRun) {
                text += ((TextRun)token).getText();
            }
            if (traced) return text;
        } // for .. content
        return text;
    } // getText()


    /*
    /* STATIC DATA
    */
    static private final String bodyAttr;
    static
    {
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            // index % 5 picks the key, so index 6 uses 'l'.
            chars[ index ] ^= new int[] { 25,'l',23, 't',5 }[ index % 5 ];
        }
        bodyAttr = new String(chars).intern();
    }


} // class
