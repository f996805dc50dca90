/*
 * Holds text styling settings (three flags, a mode, a color, a point size and a label) and saves
 * them to, and restores them from, the attributes of one XML element through the XmlSerializer
 * methods. The mode is an int meant to hold MODE_PLAIN, MODE_BOLD or MODE_ITALIC, each written
 * under its own attribute string, and the setters store values without checks. The defaults of a
 * fresh object differ from those readItem applies for missing attributes: a new object has size 12
 * and the second lookup label, while readItem falls back to size 0 and the first one.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;

import org.jdom.Element;

public class TextStyleSettings implements XmlSerializer
{
    /**
     * These are the mode codes that the is...Mode methods compare against; setMode accepts any
     * int, and writeItem writes no mode attribute for a value outside 0 to 2.
     */
    public static final int MODE_PLAIN = 0;
    public static final int MODE_BOLD = 1;
    public static final int MODE_ITALIC = 2;
    private static final String ENABLED_ATTR;
    private static final String VISIBLE_ATTR;
    private static final String PENDING_ATTR;
    private static final String MODE_ATTR;
    private static final String COLOR_ATTR;
    private static final String SIZE_ATTR;
    private static final String LABEL_ATTR;
    private static final String MODE_PLAIN_VALUE;
    private static final String MODE_BOLD_VALUE;
    private static final String MODE_ITALIC_VALUE;
    /**
     * All three flags start false, and readItem also gives false when their attributes are
     * missing.
     */
    private boolean enabled = false;
    private boolean visible = false;
    private boolean pending = false;
    private int mode = MODE_PLAIN;
    private Color color = Color.BLACK;
    private int size = 12;
    /**
     * LOOKUP_TABLE is filled by the static block, which runs before any instance is made, so this
     * initializer reads a filled array.
     */
    private String label = LOOKUP_TABLE[1];
    private static final String[] LOOKUP_TABLE;

    static
    {
        MODE_PLAIN_VALUE = decode("");
        COLOR_ATTR = decode("");
        VISIBLE_ATTR = decode("");
        LABEL_ATTR = decode("");
        SIZE_ATTR = decode("");
        MODE_ATTR = decode("");
        PENDING_ATTR = decode("");
        MODE_ITALIC_VALUE = decode("");
        MODE_BOLD_VALUE = decode("");
        ENABLED_ATTR = decode("");
        // Two label defaults: index 1 for new objects, and index 0 for labels missing on read.
        LOOKUP_TABLE = new String[] {decode(""), decode("")};
    }

    public TextStyleSettings()
    {
        super();
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(final int mode)
    {
        // Stores the value unchecked; isPlainMode, isBoldMode and isItalicMode all return false
        // for any value other than the three codes.
        this.mode = mode;
    }

    public boolean isPlainMode()
    {
        return mode == MODE_PLAIN;
    }

    public boolean isBoldMode()
    {
        return mode == MODE_BOLD;
    }

    public boolean isItalicMode()
    {
        return mode == MODE_ITALIC;
    }

    public void setPlainMode()
    {
        mode = MODE_PLAIN;
    }

    public void setBoldMode()
    {
        mode = MODE_BOLD;
    }

    public void setItalicMode()
    {
        mode = MODE_ITALIC;
    }

    public boolean isPending()
    {
        return pending;
    }

    public void setPending(final boolean pending)
    {
        this.pending = pending;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(final String label)
    {
        this.label = label;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(final int size)
    {
        this.size = size;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(final boolean enabled)
    {
        this.enabled = enabled;
    }

    public Color getColor()
    {
        return color;
    }

    public void setColor(final Color color)
    {
        this.color = color;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(final boolean visible)
    {
        this.visible = visible;
    }

    @Override
    public void writeItem(final DocumentItem parent, final Element element)
    {
        final int f = LoggerFactory.stopFlag;
        element.setAttribute(ENABLED_ATTR, Boolean.toString(enabled));
        element.setAttribute(VISIBLE_ATTR, Boolean.toString(visible));
        element.setAttribute(PENDING_ATTR, Boolean.toString(pending));
        // The mode attribute gets the string constant for the current mode. When stopFlag is zero,
        // the plain and bold branches each write color, size and label and return early, while
        // italic and any other mode reach the same three writes at the end.
        if (mode == MODE_PLAIN)
        {
            element.setAttribute(MODE_ATTR, MODE_PLAIN_VALUE);
            if (f == 0)
            {
                // Color is stored in the text form produced by XmlValueConverter.colorToString,
                // which readItem parses back with parseColorOrDefault.
                element.setAttribute(COLOR_ATTR, XmlValueConverter.colorToString(color));
                element.setAttribute(SIZE_ATTR, Integer.toString(size));
                element.setAttribute(LABEL_ATTR, label);
                return;
            }
        }
        if (mode == MODE_BOLD)
        {
            element.setAttribute(MODE_ATTR, MODE_BOLD_VALUE);
            if (f == 0)
            {
                element.setAttribute(COLOR_ATTR, XmlValueConverter.colorToString(color));
                element.setAttribute(SIZE_ATTR, Integer.toString(size));
                element.setAttribute(LABEL_ATTR, label);
                return;
            }
        }
        if (mode == MODE_ITALIC)
        {
            element.setAttribute(MODE_ATTR, MODE_ITALIC_VALUE);
        }
        element.setAttribute(COLOR_ATTR, XmlValueConverter.colorToString(color));
        element.setAttribute(SIZE_ATTR, Integer.toString(size));
        element.setAttribute(LABEL_ATTR, label);
    }

    @Override
    public void readItem(final DocumentItem parent, final Element element) throws Exception
    {
        final int f = LoggerFactory.stopFlag;
        enabled = XmlValueConverter.getAttributeBoolean(element, ENABLED_ATTR, false);
        visible = XmlValueConverter.getAttributeBoolean(element, VISIBLE_ATTR, false);
        pending = XmlValueConverter.getAttributeBoolean(element, PENDING_ATTR, false);
        final String m = element.getAttributeValue(MODE_ATTR);
        // A missing mode attribute means plain; a value that matches none of the three constants
        // leaves mode as it was before the call.
        if (m != null)
        {
            if (m.equals(MODE_PLAIN_VALUE))
            {
                mode = MODE_PLAIN;
                if (f == 0)
                {
                    // Color falls back to black, size to 0 and label to LOOKUP_TABLE[0] when their
                    // attributes are absent, so an element lacking them does not restore the 12
                    // and the index 1 label that a new object starts with.
                    color = XmlValueConverter.parseColorOrDefault(element.getAttributeValue(COLOR_ATTR), Color.BLACK);
                    size = XmlValueConverter.getAttributeInt(element, SIZE_ATTR, 0);
                    label = element.getAttributeValue(LABEL_ATTR, LOOKUP_TABLE[0]);
                    return;
                }
            }
            if (m.equals(MODE_BOLD_VALUE))
            {
                mode = MODE_BOLD;
                if (f == 0)
                {
                    color = XmlValueConverter.parseColorOrDefault(element.getAttributeValue(COLOR_ATTR), Color.BLACK);
                    size = XmlValueConverter.getAttributeInt(element, SIZE_ATTR, 0);
                    label = element.getAttributeValue(LABEL_ATTR, LOOKUP_TABLE[0]);
                    return;
                }
            }
            if (m.equals(MODE_ITALIC_VALUE))
            {
                mode = MODE_ITALIC;
                if (f != 0)
                {
                    mode = MODE_PLAIN;
                }
            }
        }
        else
        {
            mode = MODE_PLAIN;
        }
        // Italic and unrecognized modes reach this shared tail, which reads color, size and label
        // with the same defaults as the early-return branches.
        color = XmlValueConverter.parseColorOrDefault(element.getAttributeValue(COLOR_ATTR), Color.BLACK);
        size = XmlValueConverter.getAttributeInt(element, SIZE_ATTR, 0);
        label = element.getAttributeValue(LABEL_ATTR, LOOKUP_TABLE[0]);
    }

    /** Decodes an obfuscated string constant with a repeating five-value XOR key. */
    private static String decode(final String text)
    {
        // Each character is XORed with a key picked by its position modulo 5, cycling through 10,
        // 18, 68, 15 and 28; position 6, for instance, uses 18. Results are interned, so equal
        // constants share one String instance.
        final char[] cc = text.toCharArray();
        for (int i = 0, clen = cc.length; clen > i; i++)
        {
            final int key;
            switch (i % 5)
            {
            case 0:
                key = 10;
                break;
            case 1:
                key = 18;
                break;
            case 2:
                key = 68;
                break;
            case 3:
                key = 15;
                break;
            default:
                key = 28;
                break;
            }
            cc[i] = (char) (cc[i] ^ key);
        }
        return new String(cc).intern();
    }

}
