/*
 * Defines a view item that draws a horizontal box from skin icons and shows the text of its first
 * option. The SkinDefinition held in style supplies the icons, margin, padding, colour and font.
 * setStyle registers the style with the host panel when there is one, then updateSize derives the
 * minimum size and fixed height from those icons, so a style must be set before any sizing or
 * painting. The TextOption list is copied deeply by clone and copyFrom, written as child elements
 * by writeItem and rebuilt by readItem, which also looks the style up by name in the document
 * model.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.sidebar.PropertyHolder;
import com.lorrodor.shasta.database.SkinProperty;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

public final class IconTextBox extends AbstractIconItem
{
    /**
     * Font family that replaces the skin font, at the skin font's size, when the locale is
     * right-to-left.
     */
    private static final String fontFamily = decodeChars(decodeString(""));

    public static final  String styleAttribute    = decodeChars(decodeString(""));
    public static final  String itemTag           = decodeChars(decodeString(""));

    public static final  String  displayName                       = decodeChars(decodeString(""));
    public static final  String  labelText                         = QResourceManager.getInstance()
        .getString(decodeChars(decodeString("")));
    public static final  String  description                       = QResourceManager.getInstance()
        .getString(decodeChars(decodeString("")));
    public static        Icon    icon                              = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
    /**
     * Starting size given by the constructor; updateSize may then widen it and always replaces its
     * height with the left icon's height.
     */
    private static final Dimension defaultSize                     = new Dimension(180, 19);

    /**
     * Options of the box; paintIfVisible draws only the first one, while writeItem saves all of
     * them.
     */
    private LinkedList<TextOption> items = new LinkedList<TextOption>();

    private SkinDefinition style;

    /**
     * The base constructor runs first, then the default size is set, then setStyle applies the
     * cached sprite, which resizes the box from that sprite's icons.
     */
    public IconTextBox()
    {
        super();
        this.setSize(defaultSize);
        this.setStyle(ResourceCache.getInstance().getCachedSprite());
    }

    @Override
    public void initFromContext(DocumentItem model)
    {
        super.initFromContext(model);
        // Re-applies the current style after the base class has read its context, so the style
        // goes through the host panel's addItem if a panel is now present and the size is
        // recomputed.
        setStyle(getStyle());
    }

    @Override
    public Object clone()
    {
        boolean debug = com.lorrodor.shasta.view.Node.stopFlag;
        IconTextBox copy = (IconTextBox) super.clone();
        // super.clone would leave the copy sharing this list, so each option is cloned into a
        // fresh list.
        copy.items = new LinkedList<TextOption>();
        Iterator it = items.iterator();
        while (it.hasNext())
        {   TextOption op = (TextOption) it.next();
            copy.items.add((TextOption) op.clone());
            if (debug) return copy;
        }
        // The style is cloned as well, so changes to the copy's skin do not reach this box.
        copy.style = (SkinDefinition) this.style.clone();
        return copy;
    }

    @Override
    public String getClassName()
    {
        return displayName;
    }

    @Override
    public String getDefaultName()
    {
        return labelText;
    }

    @Override
    public String getItemTitle()
    {
        return description;
    }

    @Override
    public Icon getIcon()
    {
        return icon;
    }

    @Override
    public void readFrom(PropertyHolder ctx)
    {
        // Takes the skin from the sidebar's SkinProperty if the holder has one; otherwise the
        // style is left unchanged.
        SkinProperty sp = (SkinProperty) ctx.findProperty(SkinProperty.class);
        if (sp != null)
        {
            setStyle(sp.getSkin());
        }
    }

    @Override
    public void writeTo(PropertyHolder ctx)
    {
        SkinProperty sp = (SkinProperty) ctx.findProperty(SkinProperty.class);
        if (sp != null)
        {
            SkinDefinition skin = this.getStyle();
            // Hands the property a clone rather than the box's own style instance.
            sp.setSkin((SkinDefinition) skin.clone());
        }
    }

    public void setItems(LinkedList<TextOption> items)
    {
        // Stores the caller's list itself, not a copy, so later changes to that list show up in
        // this box.
        this.items = items;
    }

    public LinkedList<TextOption> getItems()
    {
        return items;
    }

    public SkinDefinition getStyle()
    {
        return style;
    }

    public void setStyle(SkinDefinition style)
    {
        // With a host panel, the object returned by addItem becomes the style. The style must be
        // non-null, because updateSize reads its icons right away.
        if (getHostPanel() != null)
            this.style = (SkinDefinition) getHostPanel().addItem(style);
        else
            this.style = style;
        this.updateSize();
    }

    protected void updateSize()
    {
        Dimension size = new Dimension();

        Icon selLeft     = this.style.getNormalIcon();
        Icon selRight    = this.style.getPressedIcon();
        Icon unselRight  = this.style.getBaseIcon();
        Insets pad       = this.style.getMargin();
        Insets textPad   = this.style.getTextPadding();

        // Worked example: a normal icon 5 wide, a pressed icon 14 wide, a base icon 10 wide,
        // margin right 3 and text padding 4 and 4 give 5 + max(14, 10 + 3) + 8 = 27.
        size.width =  selLeft.getIconWidth() +
                        Math.max(selRight.getIconWidth(), unselRight.getIconWidth() + pad.right) +
                        textPad.left + textPad.right;
        size.height = selLeft.getIconHeight();

        this.setMinimumSize(size);
        Dimension current = this.getSize();
        // The width only grows up to the minimum and is never shrunk, while the height is forced
        // to the icon height. With a 27 minimum and 19-high icons, a 180x19 box stays 180x19.
        if (current.width < size.width) current.width = size.width;
        if (current.height != size.height) current.height = size.height;
        this.setSize(current);
    }

    @Override
    public void copyFrom(AbstractIconItem source)
    {
        boolean debug = com.lorrodor.shasta.view.Node.stopFlag;
        super.copyFrom(source);
        if (source instanceof IconTextBox)
        {
            IconTextBox box = (IconTextBox) source;
            // Runs only when the source is also an IconTextBox; its options are cloned one by one,
            // and the style is not copied here.
            this.items = new LinkedList<TextOption>();
            Iterator it = box.getItems().iterator();
            while (it.hasNext())
            {   TextOption op = (TextOption) it.next();
                this.items.add((TextOption) op.clone());
                if (debug) break;
            }
        }
    }

    @Override
    public void paintIfVisible(Graphics g, int flags)
    {
        super.paintIfVisible(g, flags);

        int x = getPosX();
        int y = getPosY();

        Icon selLeft     = this.style.getNormalIcon();
        Icon selMid      = this.style.getHoverIcon();
        Icon selRight    = this.style.getPressedIcon();
        Icon unselRight  = this.style.getBaseIcon();
        Insets pad       = this.style.getMargin();

        // The middle part fills whatever the two caps leave: width 180 with caps 5 and 14 gives
        // 161. It is clamped to 0 so that a too-narrow box draws the caps without tiling.
        int midSize = this.getWidth() - (selLeft.getIconWidth() + selRight.getIconWidth());
        if (midSize < 0) midSize = 0;

        selLeft.paintIcon(null, g, x, y);
        if (midSize > 0)
        {
               ImageUtils.tileIconHorizontally(null, g, selMid, x + selLeft.getIconWidth(), y, midSize);
        }
        selRight.paintIcon(null, g, x + selLeft.getIconWidth() + midSize, y);
        // The base icon is right-aligned inside the right cap and inset by the margin. With the
        // numbers above, its left edge is x + 5 + 161 + 14 - 10 - 3 = x + 167, and it is lowered
        // by margin top.
        unselRight.paintIcon(null, g,
                           x + selLeft.getIconWidth() + midSize + selRight.getIconWidth()
                            - unselRight.getIconWidth() - pad.right, y + pad.top);

        // only the first item's text is drawn
        if ((items != null) && (!items.isEmpty()))
        {
            Rectangle bounds = this.getBounds();
            TextOption op = items.getFirst();
            Rectangle txtRect = new Rectangle();

            g.setColor(style.getTextColor());
            Font font = style.getFont();
            // For right-to-left locales the skin font is swapped for fontFamily, keeping the size
            // but forcing plain style.
            if (LocaleManager.getInstance().isRtl())
            {
                font = new Font(fontFamily, Font.PLAIN, font.getSize());
            }
            g.setFont(font);
            FontMetrics fmet = g.getFontMetrics();

            Insets textPad = this.style.getTextPadding();

            // The text area is the box bounds minus the left and right text padding, shifted down
            // by the top padding.
            txtRect.x = bounds.x + textPad.left;
            txtRect.y = bounds.y + textPad.top;
            txtRect.width = bounds.width  - (textPad.left + textPad.right);
            txtRect.height = bounds.height;

            // Clipping is done on a copy of the Graphics, so the clip does not stay on the
            // caller's context; the copy is disposed after drawing.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setClip(txtRect);
            // drawString takes a baseline, so the font ascent is added to put the top of the
            // glyphs at the top padding.
            g2.drawString(op.getText(), bounds.x + textPad.left, bounds.y + textPad.top + fmet.getAscent());
            g2.dispose();
        }
    }

    @Override
    public void writeItem(DocumentItem mc, Element elm)
    {
        boolean debug = com.lorrodor.shasta.view.Node.stopFlag;
        super.writeItem(mc, elm);
        if (items != null)
        {
            Element item;
            TextOption op;
            for (int l = 0; l < items.size(); l++)
            {
                op = items.get(l);
                // Each option goes into its own itemTag child element, in list order.
                item = new Element(itemTag);
                op.writeItem(mc, item);
                elm.addContent(item);
                if (debug) return;
            }
        }
        // The style object is removed from the document model, and only its name is kept on the
        // element as styleAttribute.
        mc.removeItem(style);
        elm.setAttribute(styleAttribute, this.style.getName());
    }

    @Override
    public void readItem(DocumentItem mc, Element elm) throws Exception
    {
        boolean debug = com.lorrodor.shasta.view.Node.stopFlag;
        if (elm.getAttributeValue(styleAttribute) != null)
        {
            // When a style will be loaded, the minimum size is reset to 0x0 before the base class
            // reads its attributes; setStyle sets a new minimum later.
            this.setMinimumSize(new Dimension(0, 0));
        }

        super.readItem(mc, elm);
        // Any existing options are dropped; the list is rebuilt from the element's itemTag
        // children in document order.
        items = new LinkedList<TextOption>();
        Iterator item = elm.getChildren(itemTag).iterator();
        TextOption prop;
        Element source = elm;
        while (item.hasNext())
        {
            Element child = (Element) item.next();
            if (debug)
            {
                source = child;
                break;
            }
            prop = new TextOption();
            prop.readItem(mc, child);
            items.add(prop);
        }

        // The style name is resolved through the document model. If the attribute is absent, the
        // current style is kept.
        String styleKey = source.getAttributeValue(styleAttribute);
        if (styleKey != null)
        {
            SkinDefinition style = (SkinDefinition) mc.getItem(styleKey);
            this.setStyle(style);
        }
    }

    private static char[] decodeString(String str)
    {
        char[] chars = str.toCharArray();
        // Only a one-character input is changed, by XOR with a fixed character; longer arrays are
        // returned as they are.
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ "O".charAt(0));
        }
        return chars;
    }

    private static String decodeChars(char[] chars)
    {
        String r = "";
        // Each character is XORed with one of five fixed key characters chosen by its position
        // modulo 5, and the result is interned so that equal strings share one instance.
        for (int i = 0, l = chars.length; i < l; i++)
        {
            int k;
            switch (i%5)
            {
                case 0  : k = (int) "\u0019".charAt(0); break;
                case 1  : k = (int) "c".charAt(0); break;
                case 2  : k = (int) "\u0013".charAt(0); break;
                case 3  : k = (int) "P".charAt(0); break;
                default : k = (int) "O".charAt(0); break;
            }
            int c = (int) chars[i] ^ k;
            r += "" + (char) c;
        }
        return r.intern();
    }


}
