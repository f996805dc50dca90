/*
 * Holds a shape's display settings: three flags, a mode, a color, a size and a text, and saves
 * them to and loads them from attributes of an XML element. The attribute names, the stored value
 * for each mode and two default texts are all built once in the static block, and those must be
 * set before any instance exists, because the text field starts from one of them. When saving,
 * each flag is written as true or false, and the mode is written as one of its three stored
 * values. Color, size and text are written after the mode in every path.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.Persistable;
import com.lorrodor.shasta.document.XmlContext;
import com.lorrodor.shasta.util.XmlAttributes;

import java.awt.Color;

import org.jdom.Element;

public final class ShapeStyle implements Persistable
{
    private static final String enabledAttribute;        // Attribute for enabled flag
    private static final String lockedAttribute;         // Attribute for locked flag
    private static final String hiddenAttribute;         // Attribute for hidden flag
    /**
     * Names of the mode, color, size and text attributes; these are also set in the static block.
     */
    private static final String modeAttribute;
    private static final String colorAttribute;
    private static final String sizeAttribute;
    private static final String textAttribute;

    // Modes
    public final static int MODE_FIRST = 0 ;             // First mode
    public final static int MODE_SECOND = 1 ;            // Second mode
    public final static int MODE_THIRD = 2 ;             // Third mode
    /**
     * Written to and matched against the mode attribute; equality decides the mode on load.
     */
    private final static String modeFirstValue, modeSecondValue, modeThirdValue ; // Values stored for each mode

    /////////////////////////////////////////////////////////////////
    // Fields

    private boolean enabled = false ;
    private boolean locked = false ;
    private boolean hidden = false ;
    private int mode = MODE_FIRST ;
    private Color color = Color.BLACK ;
    /**
     * Loading sets the size to 0, not 12, when the attribute is absent.
     */
    private int size = 12 ;
    /**
     * defaults is set in the static block, which runs before the first instance is made, so this
     * reads a value that is already set.
     */
    private String text = defaults[1] ;

    /////////////////////////////////////////////////////////////////
    // Accessors

    public int getMode() { return mode ; }
    /**
     * No range check is made. Any value other than the three constants makes every isMode method
     * false, and saveTo then writes no mode attribute.
     */
    public void setMode(final int mode) { this.mode = mode ; }

    public boolean isModeFirst() { return mode == MODE_FIRST ; }
    public boolean isModeSecond() { return mode == MODE_SECOND ; }
    public boolean isModeThird() { return mode == MODE_THIRD ; }

    public void setModeFirst() { this.mode = MODE_FIRST ; }
    public void setModeSecond() { this.mode = MODE_SECOND ; }
    public void setModeThird() { this.mode = MODE_THIRD ; }

    public boolean isHidden() { return hidden ; }
    public void setHidden(final boolean hidden) { this.hidden = hidden ; }

    public String getText() { return text ; }
    public void setText(final String text) { this.text = text ; }

    public int getSize() { return size ; }
    public void setSize(final int size) { this.size = size ; }

    public boolean isEnabled() { return enabled ; }
    public void setEnabled(final boolean enabled) { this.enabled = enabled ; }

    public Color getColor() { return color ; }
    public void setColor(final Color color) { this.color = color ; }

    public boolean isLocked() { return locked ; }
    public void setLocked(final boolean locked) { this.locked = locked ; }

    /////////////////////////////////////////////////////////////////
    // XML persistence

    public void saveTo(final XmlContext ctx, final Element node)
    {
        node.setAttribute(enabledAttribute, Boolean.toString(enabled)) ;
        node.setAttribute(lockedAttribute, Boolean.toString(locked)) ;
        node.setAttribute(hiddenAttribute, Boolean.toString(hidden)) ;

        // The first and second modes each write their own value and then color, size and text, and
        // return. When stopFlag is set they fall through to the shared writes at the end, which
        // give the same attributes.
        if (mode == MODE_FIRST)
        {
            node.setAttribute(modeAttribute, modeFirstValue) ;

            if (!Node.stopFlag)
            {
                node.setAttribute(colorAttribute, XmlAttributes.formatColor(color)) ;
                node.setAttribute(sizeAttribute, Integer.toString(size)) ;
                node.setAttribute(textAttribute, text) ;
                return ;
            }
        }

        if (mode == MODE_SECOND)
        {
            node.setAttribute(modeAttribute, modeSecondValue) ;

            if (!Node.stopFlag)
            {
                node.setAttribute(colorAttribute, XmlAttributes.formatColor(color)) ;
                node.setAttribute(sizeAttribute, Integer.toString(size)) ;
                node.setAttribute(textAttribute, text) ;
                return ;
            }
        }

        if (mode == MODE_THIRD)
        {
            node.setAttribute(modeAttribute, modeThirdValue) ;
        }

        // Reached for the third mode or for a mode outside the three constants.
        node.setAttribute(colorAttribute, XmlAttributes.formatColor(color)) ;
        node.setAttribute(sizeAttribute, Integer.toString(size)) ;
        node.setAttribute(textAttribute, text) ;
    }

    public void loadFrom(final XmlContext ctx, final Element node) throws Exception
    {
        // Each flag is false when its attribute is absent.
        enabled = XmlAttributes.getBooleanAttribute(node, enabledAttribute, false) ;
        locked = XmlAttributes.getBooleanAttribute(node, lockedAttribute, false) ;
        hidden = XmlAttributes.getBooleanAttribute(node, hiddenAttribute, false) ;

        final String modeValue = node.getAttributeValue(modeAttribute) ;

        // An element without a mode attribute loads as the first mode.
        if (modeValue == null)
            mode = MODE_FIRST ;

        else if (modeValue.equals(modeFirstValue))
        {
            mode = MODE_FIRST ;

            if (!Node.stopFlag)
            {
                color = XmlAttributes.parseColor(node.getAttributeValue(colorAttribute), Color.BLACK) ;
                size = XmlAttributes.getIntAttribute(node, sizeAttribute, 0) ;
                text = node.getAttributeValue(textAttribute, defaults[0]) ;
                return ;
            }
        }

        else if (modeValue.equals(modeSecondValue))
        {
            mode = MODE_SECOND ;

            if (!Node.stopFlag)
            {
                color = XmlAttributes.parseColor(node.getAttributeValue(colorAttribute), Color.BLACK) ;
                size = XmlAttributes.getIntAttribute(node, sizeAttribute, 0) ;
                text = node.getAttributeValue(textAttribute, defaults[0]) ;
                return ;
            }
        }

        else if (modeValue.equals(modeThirdValue))
        {
            mode = MODE_THIRD ;
            // While stopFlag is set, a stored third mode loads as the first mode.
            if (Node.stopFlag) mode = MODE_FIRST ;
        }

        // Reached for the third mode, a missing mode attribute, or a mode value that matches none
        // of the three stored values; in that last case the mode is left unchanged. Color falls
        // back to black, size to 0 and text to defaults[0].
        color = XmlAttributes.parseColor(node.getAttributeValue(colorAttribute), Color.BLACK) ;
        size = XmlAttributes.getIntAttribute(node, sizeAttribute, 0) ;
        text = node.getAttributeValue(textAttribute, defaults[0]) ;
    }

    /**
     * defaults[1] is the text of a new instance, and defaults[0] is used when a loaded element has
     * no text attribute.
     */
    private final static String defaults[] ;

    static
    {
        defaults = new String[2] ;

        modeThirdValue =        decodeString("".toCharArray()) ;
        modeSecondValue =       decodeString("".toCharArray()) ;
        modeFirstValue =        decodeString("".toCharArray()) ;
        textAttribute =         decodeString("".toCharArray()) ;
        lockedAttribute =       decodeString("".toCharArray()) ;
        enabledAttribute =      decodeString("".toCharArray()) ;
        hiddenAttribute =       decodeString("".toCharArray()) ;
        sizeAttribute =         decodeString("".toCharArray()) ;
        colorAttribute =        decodeString("".toCharArray()) ;
        modeAttribute =         decodeString("".toCharArray()) ;

        defaults[0] = decodeString("".toCharArray()) ;
        defaults[1] = decodeString("".toCharArray()) ;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, then interns the
     * result so equal names share one String.
     */
    private static String decodeString(final char[] a) {
        for (int i = 0 ; i < a.length ; i++) {
            a[i] ^= ((i % 5) == 2) ? 'D' : ((i % 5) == 3) ? 0x1a : ((i % 5) == 0) ? 'E' : ((i % 5) == 1) ? 'D' : 'n' ;
        }
        return (new String(a)).intern() ;
    }
}
