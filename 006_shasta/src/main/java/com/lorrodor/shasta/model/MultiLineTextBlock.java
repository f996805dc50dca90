/*
 * Defines a document item that keeps an ordered list of text strings, plus selectable, editable,
 * wrapping and highlight-kind settings, and paints only the first string inside its bounds. Its
 * size is tied to a ComponentStyle: every setStyle call runs updateSize, which raises the minimum
 * size and grows the current size to match the style. When a host panel is present, setStyle keeps
 * whatever the panel's addItem returns rather than the passed style, and initFromContext repeats
 * that step once the parent is known. writeItem and readItem turn the settings, strings and a
 * style name into XML attributes and child elements, and readItem resolves the style name back
 * through the parent item.
 */
package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.HighlightMode;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.appearance.IconNode;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

/**
 * Movie item holding a list of text lines, of which the first one is drawn.
 */
public class MultiLineTextBlock extends AbstractMovieItem
{
    /** Name. */
    public static final String NAME;
    /** Description. */
    public static final String DESCRIPTION;
    /** Tooltip text. */
    public static final String TOOLTIP;
    /** Icon image. */
    public static Icon ICON;
    /** selectable attribute. */
    public static final String SELECTABLE_ATTR;
    /** editable attribute. */
    public static final String EDITABLE_ATTR;
    /** wrapping attribute. */
    public static final String WRAPPING_ATTR;
    /** kind attribute. */
    public static final String KIND_ATTR;
    /** item element. */
    public static final String ITEM_ELEMENT;
    /** style attribute. */
    public static final String STYLE_ATTR;
    /** Minimum size. */
    private static final Dimension MIN_SIZE;
    /** items. */
    private LinkedList items = new LinkedList();
    /** selectable attribute. */
    private boolean selectable = false;
    /** editable attribute. */
    private boolean editable = false;
    /** wrapping attribute. */
    private boolean wrapping = false;
    /** kind attribute. */
    private HighlightMode kind = HighlightMode.NONE;
    /** style. */
    private ComponentStyle style;
    /** Font name used when the locale manager asks for it. */
    private static final String FONT_NAME;

    /**
     * Fills the static constants at class load. The attribute names, element name, class name and
     * font name come from the two character helpers at the bottom of the class, while the
     * description, tooltip and icon are looked up in QResourceManager under keys built the same
     * way.
     */
    static
    {
        FONT_NAME = xorToString(toCharArrayXor(""));
        WRAPPING_ATTR = xorToString(toCharArrayXor(""));
        SELECTABLE_ATTR = xorToString(toCharArrayXor(""));
        NAME = xorToString(toCharArrayXor(""));
        STYLE_ATTR = xorToString(toCharArrayXor(""));
        KIND_ATTR = xorToString(toCharArrayXor(""));
        EDITABLE_ATTR = xorToString(toCharArrayXor(""));
        ITEM_ELEMENT = xorToString(toCharArrayXor(""));
        DESCRIPTION = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        TOOLTIP = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        ICON = QResourceManager.getInstance().getImage(xorToString(toCharArrayXor("")));
        // Starting size is 250 by 17 pixels; the constructor applies it before the style, so
        // updateSize can only enlarge it from here.
        MIN_SIZE = new Dimension(250, 17);
    }

    /**
     * Constructor.
     */
    public MultiLineTextBlock()
    {
        super();
        // Size is set before the style because setStyle calls updateSize, which only widens or
        // heightens the current size; the item ends at least 250 by 17 and at least the style's
        // own size.
        setSize(MIN_SIZE);
        setStyle(ResourceCache.getInstance().getCachedSheet());
    }

    /** {@inheritDoc} */
    @Override
    public void initFromContext(final DocumentItem parent)
    {
        super.initFromContext(parent);
        // After the superclass has run, getHostPanel may return a panel, so passing the current
        // style back through setStyle lets addItem supply the instance the panel keeps and re-runs
        // the size rules.
        setStyle(getStyle());
    }

    /** {@inheritDoc} */
    @Override
    public Object clone()
    {
        final int f = LoggerFactory.stopFlag;
        final MultiLineTextBlock copy = (MultiLineTextBlock) super.clone();
        // Gives the copy its own list, so adding or removing lines on one item does not change the
        // other; the elements themselves are added by reference, not copied.
        copy.items = new LinkedList();
        for (final Iterator it = items.iterator(); it.hasNext();)
        {
            copy.items.add(it.next());
            if (f != 0)
            {
                return copy;
            }
            if (f != 0)
            {
                break;
            }
        }
        // The style is cloned as well, so style edits on the copy stay local; style must be
        // non-null here.
        copy.style = (ComponentStyle) style.clone();
        return copy;
    }

    /** {@inheritDoc} */
    @Override
    public String getClassName()
    {
        return NAME;
    }

    /** {@inheritDoc} */
    @Override
    public String getDefaultName()
    {
        return DESCRIPTION;
    }

    /** {@inheritDoc} */
    @Override
    public String getCaption()
    {
        return TOOLTIP;
    }

    /** {@inheritDoc} */
    @Override
    public Icon getIcon()
    {
        return ICON;
    }

    /** {@inheritDoc} */
    @Override
    public void onStyleLoaded(final Properties2 section)
    {
        // Only a section that carries an IconNode changes the style; otherwise the current style
        // and size are left as they are.
        final IconNode settingsNode = (IconNode) section.getItem(IconNode.class);
        if (settingsNode != null)
        {
            setStyle(settingsNode.getNode());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onStyleUnloaded(final Properties2 section)
    {
        final IconNode settingsNode = (IconNode) section.getItem(IconNode.class);
        if (settingsNode != null)
        {
            // Stores a clone, so later changes to this item's style do not alter the node kept in
            // the section.
            settingsNode.setNode((ComponentStyle) getStyle().clone());
        }
    }

    /**
     * @return the items
     */
    public LinkedList getItems()
    {
        // Returns the live list, so changes made by the caller are seen by paintIfVisible and
        // writeItem.
        return items;
    }

    /**
     * @param items the items to set
     */
    public void setItems(final LinkedList items)
    {
        // Stores the given list itself, not a copy, so the caller and this item share it
        // afterwards.
        this.items = items;
    }

    /**
     * @return the selectable
     */
    public boolean isSelectable()
    {
        return selectable;
    }

    /**
     * @param selectable the selectable to set
     */
    public void setSelectable(final boolean selectable)
    {
        this.selectable = selectable;
    }

    /**
     * @return the editable
     */
    public boolean isEditable()
    {
        return editable;
    }

    /**
     * @param editable the editable to set
     */
    public void setEditable(final boolean editable)
    {
        this.editable = editable;
    }

    /**
     * @return the wrapping
     */
    public boolean isWrapping()
    {
        return wrapping;
    }

    /**
     * @param wrapping the wrapping to set
     */
    public void setWrapping(final boolean wrapping)
    {
        this.wrapping = wrapping;
    }

    /**
     * @return the kind
     */
    public HighlightMode getKind()
    {
        return kind;
    }

    /**
     * @param kind the kind to set
     */
    public void setKind(final HighlightMode kind)
    {
        this.kind = kind;
    }

    /**
     * @return the style
     */
    public ComponentStyle getStyle()
    {
        return style;
    }

    /**
     * @param style the style to set
     */
    public void setStyle(final ComponentStyle style)
    {
        // With a host panel, the kept style is the object addItem returns, which may be a
        // different instance from the argument; without one, the argument is kept as is. Either
        // way, updateSize then re-applies the size rules.
        if (getHostPanel() != null)
        {
            this.style = (ComponentStyle) getHostPanel().addItem(style);
        }
        else
        {
            this.style = style;
        }
        updateSize();
    }

    /** Updates the minimum size from the style and grows the item to at least that size. */
    protected void updateSize()
    {
        // A null style leaves both the minimum size and the current size untouched.
        if (style != null)
        {
            final Dimension min = style.getSize();
            setMinimumSize(min);
            Dimension real = getSize();
            // Each dimension grows on its own: a 250 by 17 item with a style size of 200 by 24
            // becomes 250 by 24, keeping its wider width and taking the taller height.
            if (real.width < min.width)
            {
                real.width = min.width;
            }
            if (real.height < min.height)
            {
                real.height = min.height;
            }
            setSize(real);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void copyFrom(final AbstractMovieItem item)
    {
        super.copyFrom(item);
        if (item instanceof MultiLineTextBlock)
        {
            final MultiLineTextBlock textBlock = (MultiLineTextBlock) item;
            // The source list is cloned shallowly, so the two items hold separate lists that
            // contain the same string objects.
            setItems((LinkedList) textBlock.getItems().clone());
            setSelectable(textBlock.isSelectable());
            setEditable(textBlock.isEditable());
            setKind(textBlock.getKind());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void paintIfVisible(final Graphics g, final int older)
    {
        super.paintIfVisible(g, older);
        final Rectangle bounds = getBounds();
        // Hands the item's bounds and all nine state icons of the style to ImageUtils before any
        // text is drawn, so the text is painted after them.
        ImageUtils.paintCornerIcons(null, g, bounds,
                style.getNormalIcon(), style.getHoverIcon(),
                style.getPressedIcon(), style.getDisabledIcon(),
                style.getSelectedIcon(), style.getFocusIcon(),
                style.getRolloverIcon(), style.getActiveIcon(),
                style.getDimmedIcon());
        style.getPadding();
        // Only the first string is painted; a null or empty list draws no text at all, and the
        // string is not wrapped or clipped here.
        if (items != null && !items.isEmpty())
        {
            final String text = (String) items.getFirst();
            g.setColor(style.getColor());
            Font font = style.getFont();
            // In a CJK locale, the style's font is replaced by a plain font named FONT_NAME at the
            // same point size, so the style's font family and its bold or italic setting are
            // dropped.
            if (LocaleManager.getInstance().isCjkLocale())
            {
                font = new Font(FONT_NAME, Font.PLAIN, font.getSize());
            }
            g.setFont(font);
            final FontMetrics fm = g.getFontMetrics();
            // Text starts 3 pixels in from the left edge, and its baseline sits 3 pixels plus the
            // font ascent below the top; with bounds at y 100 and an ascent of 12, the baseline is
            // at 115.
            g.drawString(text, bounds.x + 3, bounds.y + 3 + fm.getAscent());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void writeItem(final DocumentItem parent, final Element element)
    {
        final int f = LoggerFactory.stopFlag;
        super.writeItem(parent, element);
        // Flags are written as the strings true or false and the kind as its getName value, which
        // readItem matches back against HighlightMode.values().
        element.setAttribute(SELECTABLE_ATTR, Boolean.toString(selectable));
        element.setAttribute(EDITABLE_ATTR, Boolean.toString(editable));
        element.setAttribute(WRAPPING_ATTR, Boolean.toString(wrapping));
        element.setAttribute(KIND_ATTR, kind.getName());
        if (items != null)
        {
            for (final Iterator it = items.iterator(); it.hasNext();)
            {
                final String item = (String) it.next();
                // Each string becomes its own child element, in list order, wrapped in CDATA so
                // that markup characters in the text survive; readItem trims this text, so leading
                // and trailing spaces are lost on reload.
                final Element child = new Element(ITEM_ELEMENT);
                final CDATA cdata = new CDATA(item);
                child.addContent(cdata);
                element.addContent(child);
                if (f != 0)
                {
                    return;
                }
            }
        }
        // The style is saved by name only, after it is removed from the parent; readItem later
        // resolves the same name through parent.getItem.
        parent.removeItem(style);
        element.setAttribute(STYLE_ATTR, style.getName());
    }

    /** {@inheritDoc} */
    @Override
    public void readItem(final DocumentItem parent, final Element element) throws Exception
    {
        final int f = LoggerFactory.stopFlag;
        super.readItem(parent, element);
        // Each missing flag attribute reads as false.
        selectable = XmlValueConverter.getAttributeBoolean(element, SELECTABLE_ATTR, false);
        editable = XmlValueConverter.getAttributeBoolean(element, EDITABLE_ATTR, false);
        wrapping = XmlValueConverter.getAttributeBoolean(element, WRAPPING_ATTR, false);
        final String kindStr = element.getAttributeValue(KIND_ATTR);
        // Kind is reset first, so an absent attribute or a name with no matching HighlightMode
        // leaves it at NONE rather than at the previous value.
        kind = HighlightMode.NONE;
        kindLookup:
        {
            if (kindStr != null)
            {
                final HighlightMode[] kinds = HighlightMode.values();
                for (int i = 0, len = kinds.length; i < len; i++)
                {
                    final HighlightMode t = kinds[i];
                    if (f != 0)
                    {
                        break kindLookup;
                    }
                    if (t.getName().equals(kindStr))
                    {
                        kind = t;
                        if (f == 0)
                        {
                            break;
                        }
                    }
                }
            }
            // A fresh list replaces the old one, so reading discards any strings the item held
            // before.
            items = new LinkedList();
        }
        final List itemElements = element.getChildren(ITEM_ELEMENT);
        Element styleSource = element;
        if (itemElements != null)
        {
            for (final Iterator it = itemElements.iterator(); it.hasNext();)
            {
                final Element child = (Element) it.next();
                if (f != 0)
                {
                    styleSource = child;
                    break;
                }
                final String item = child.getTextTrim();
                // Strings are added in document order, with surrounding whitespace trimmed.
                items.add(item);
                if (f != 0)
                {
                    break;
                }
            }
        }
        // If the style attribute is absent, the previous style is kept and the size is not
        // recomputed; otherwise the style becomes whatever the parent holds under that name, and
        // updateSize adjusts the size to it.
        final String styleId = styleSource.getAttributeValue(STYLE_ATTR);
        if (styleId != null)
        {
            style = (ComponentStyle) parent.getItem(styleId);
            updateSize();
        }
    }

    /** First step of decoding an obfuscated string constant. */
    private static char[] toCharArrayXor(final String text)
    {
        // A one-character input has its character XORed with 36 here, and xorToString then XORs
        // position 0 again with 51, a net XOR of 23; longer or empty inputs pass to the second
        // step unchanged.
        final char[] cc = text.toCharArray();
        if (cc.length == 1)
        {
            cc[0] ^= 36;
        }
        return cc;
    }

    /** Second step of decoding an obfuscated string constant, with a repeating five-value XOR key. */
    private static String xorToString(final char[] cc)
    {
        // Each character is XORed with a key chosen by its position modulo 5, in the cycle 51, 90,
        // 84, 56, 36; position 7, for example, uses 84. The array is changed in place and the
        // result is interned, so equal results share one String instance.
        for (int i = 0, clen = cc.length; clen > i; i++)
        {
            final int key;
            switch (i % 5)
            {
            case 0:
                key = 51;
                break;
            case 1:
                key = 90;
                break;
            case 2:
                key = 84;
                break;
            case 3:
                key = 56;
                break;
            default:
                key = 36;
                break;
            }
            cc[i] = (char) (cc[i] ^ key);
        }
        return new String(cc).intern();
    }

}
