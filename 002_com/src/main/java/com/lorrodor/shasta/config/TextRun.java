/*
 * Holds a styled run of text. load builds a ShapeStyle from the element, reads a bold flag and a
 * size, then loads children. onChild and onText store nodes and text in one parts list in arrival
 * order. getText joins only the string parts. The bold attribute name and the tag name are
 * XOR-decoded in the static block.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.skin.model.config.Configurable;
import com.lorrodor.shasta.skin.model.config.attr.style.ShapeStyle;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

public class TextRun extends ConfigNode implements Configurable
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

    private ShapeStyle textStyle;
    private boolean bold;
    private double size;

    @Override
    public void load(Element _element) throws Exception
    {
        textStyle = new ShapeStyle();
        textStyle.load(_element);
        // bold defaults to false and size to 0.0.
        bold = XmlValueConverter.getAttributeBoolean(_element, boldAttr, false);
        size = XmlValueConverter.getAttributeDouble(_element, "", 0.0);
        loadChildren(_element);
    } // load(Element)


    /*
    /* CONTENT
    */
    private ArrayList parts = new ArrayList();

    @Override
    protected void onChild(ConfigNode _node)
    {
        parts.add(_node);
    } // onChild(ConfigNode)

    @Override
    protected void onText(String _text)
    {
        parts.add(_text);
    } // onText(String)

    public String getText()
    {
        String text = "";
        for (Iterator it = parts.iterator(); it.hasNext();)
        {
            Object token = it.next();
            // Child nodes in parts add nothing: with traced false, the parts "x", a node and "y"
            // give "xy".
            if (token instanceof String) {
                text += (String)token;
            }
            if (traced) return text;
        }
        return text;
    } // getText()

    /*
    /* STATIC DATA
    */
    static private final String boldAttr;

    static
    {
        boldAttr = decodeString("");
        tagName = decodeString("");
    }

    static private String decodeString(String _encoded)
    {
        // Works on a copy of the argument; index 5 reuses the first key '='.
        int[] keys = new int[] { '=',9,';', 20,122 };
        char[] chars = _encoded.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            chars[ index ] ^= keys[ index % keys.length ];
        }
        return new String(chars).intern();
    } // decodeString(String)

}
