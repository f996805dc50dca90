/*
 * Renders one line of text over a skinned background of three icon pieces, and saves its text
 * items and skin to XML. The skin drives everything: setStyle stores it, passing it through the
 * host panel's addItem when there is a host, and then calls updateSize, which takes the minimum
 * and current size from the skin's icons. The skin must therefore be non-null before any size,
 * paint or write step. loadFromPage and writeSettings exchange the skin with a page's
 * ClientSettings child, and readItem rebuilds the item list before it resolves the skin by name
 * through the document.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.colorscheme.ClientSettings;
import com.lorrodor.shasta.page.Page;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.ComponentSkin;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Shows the first of its text items on top of a background that is
 * drawn from the icons of its skin.
 */
public class IconTextRow extends AbstractPanel
{
    /**
     * Set once in the static block; getClassName returns title, getDefaultName returns description
     * and getLabel returns label.
     */
    public static final String title;
    public static final String description;
    public static final String label;
    /**
     * Not final, unlike the strings, and returned as is by createIcon.
     */
    public static Icon icon;

    /**
     * itemTag names the child element written for each item; styleTag names the parent attribute
     * that holds the skin's name.
     */
    public static final String itemTag;
    public static final String styleTag;

    /**
     * Every item is written and read, but paintIfVisible shows only the first one.
     */
    private LinkedList<Setting> items = new LinkedList<Setting>();
    /**
     * Null until the constructor's setStyle call; updateSize, paintIfVisible and writeItem all
     * dereference it without a check.
     */
    private ComponentSkin style;

    /**
     * Starting size only: updateSize keeps 180 as the width if it meets the skin's minimum and
     * always replaces the 19 with the skin's height.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(180, 19);

    public IconTextRow()
    {
        // The size is set before setStyle so that updateSize has a current width to compare
        // against the skin's minimum.
        setSize(DEFAULT_SIZE);
        setStyle(AssetManager.getInstance().getTexture());
    }

    /**
     * re-applies the current style once the model is set
     * @param documentNode
     */
    @Override
    public void setHost(DocumentItem documentNode)
    {
        super.setHost(documentNode);
        // Running setStyle again once the host is attached lets the host panel's addItem register
        // the skin, and the returned object replaces the field.
        setStyle(getStyle());
    }

    @Override
    public Object clone()
    {
        boolean debugMode = (LoggerFactory.stopFlag != 0);
        // super.clone is shallow, so the copy would otherwise share this row's item list and skin;
        // a new list of cloned items and a cloned skin are put in their place.
        IconTextRow result = (IconTextRow) super.clone();
        result.items = new LinkedList<Setting>();
        for (Setting item : items) {
            result.items.add((Setting) item.clone());
            if (debugMode) return result;
        }
        result.style = (ComponentSkin) style.clone();
        return result;
    }

    @Override
    public String getClassName()
    {
        return title;
    }

    @Override
    public String getDefaultName()
    {
        return description;
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    @Override
    public Icon createIcon()
    {
        return icon;
    }

    @Override
    public void loadFromPage(Page page)
    {
        // Without a ClientSettings child the row keeps its current skin.
        ClientSettings clientSettings = (ClientSettings) page.findChild(ClientSettings.class);
        if (clientSettings != null) {
            setStyle(clientSettings.getProfile());
        }
    }

    @Override
    public void writeSettings(Page page)
    {
        // The page receives a clone of the skin rather than this row's own instance.
        ClientSettings clientSettings = (ClientSettings) page.findChild(ClientSettings.class);
        if (clientSettings != null) {
            clientSettings.setProfile((ComponentSkin) getStyle().clone());
        }
    }

    public void setItems(LinkedList<Setting> items)
    {
        // Stores the list reference as given; a null list is tolerated by paintIfVisible and
        // writeItem, which both check for it.
        this.items = items;
    }

    public LinkedList<Setting> getItems()
    {
        return items;
    }


    public ComponentSkin getStyle()
    {
        return style;
    }

    /**
     * When a host exists, the object returned by addItem is stored, which need not be the argument
     * itself; a null skin fails inside updateSize.
     */
    public void setStyle(ComponentSkin style)
    {
        if (getHostPanel() != null) {
            this.style = (ComponentSkin) getHostPanel().addItem(style);
        } else {
            this.style = style;
        }
        // calculate size from the texture
        updateSize();
    }

    protected void updateSize()
    {
        // Example: up icon 10 wide and 21 high, end icon 12, main icon 6 with main margin right 4,
        // text margins 5 and 5 gives a width of 10 + max(12, 10) + 10 = 32 and a height of 21; a
        // 180x19 row becomes 180x21.
        Dimension dimension = new Dimension();
        // width: the left icon, the wider of the end icon and the inset main icon, and the text margins
        Icon iconUp = style.getUpIcon();
        Icon iconDown = style.getEndIcon();
        Icon iconSignal = style.getMainIcon();
        Insets offset = style.getMainMargin();
        Insets textMargin = style.getTextMargin();
        dimension.width = iconUp.getIconWidth()
            + Math.max(iconDown.getIconWidth(), iconSignal.getIconWidth() + offset.right)
            + textMargin.left + textMargin.right;
        // height is the height of the left icon
        dimension.height = iconUp.getIconHeight();
        setMinimumSize(dimension);
        Dimension currentSize = getSize();
        if (currentSize.width < dimension.width) // grow to at least the minimum width
            currentSize.width = dimension.width;
        if (currentSize.height != dimension.height) // the height always follows the skin
            currentSize.height = dimension.height;
        setSize(currentSize);
    }

    @Override
    public void copyFrom(AbstractPanel abstractPanel)
    {
        boolean debugMode = (LoggerFactory.stopFlag != 0);
        // Items are copied as clones only when the source is also an IconTextRow; the skin is not
        // copied here.
        super.copyFrom(abstractPanel);
        if (abstractPanel instanceof IconTextRow) {
            IconTextRow iconText = (IconTextRow) abstractPanel;
            items = new LinkedList<Setting>();
            for (Setting item : iconText.getItems()) {
                items.add((Setting) item.clone());
                if (debugMode) break;
            }
        }
    }

    /**
     * paints the skinned background and the text of the first item
     * @param g
     */
    @Override
    public void paintIfVisible(Graphics g, int level)
    {
        // The inherited painting runs first, so the skin pieces and text are drawn over it.
        super.paintIfVisible(g, level);
        int x = getPosX(), y = getPosY();
        Icon iconLeft = style.getUpIcon();
        Icon iconRight = style.getDownIcon();
        Icon iconOnOff = style.getEndIcon();
        Icon iconSignal = style.getMainIcon();
        Insets offset = style.getMainMargin();

        // dx is the width left for the tiled middle piece; for example a width of 180 with a left
        // icon of 10 and an end icon of 12 gives dx = 158, and a row narrower than both icons gets
        // 0, so nothing is tiled.
        int dx = getWidth() - (iconLeft.getIconWidth() + iconOnOff.getIconWidth());
        if (dx < 0) dx = 0;
        iconLeft.paintIcon(null, g, x, y);
        if (dx > 0)
            ImageUtils.paintRepeated(null, g, iconRight, x + iconLeft.getIconWidth(), y, dx);
        // The end icon starts right after the tiled part, so when dx is positive its right edge
        // lands on the row's right edge.
        iconOnOff.paintIcon(null, g, x + iconLeft.getIconWidth() + dx, y);
        // The main icon is right-aligned inside the end icon, pulled in by the main margin's right
        // value and moved down by its top value.
        iconSignal.paintIcon(null, g,
                x + iconLeft.getIconWidth() + dx + iconOnOff.getIconWidth() - iconSignal.getIconWidth() - offset.right, y + offset.top);

        // step 2: draw the text on top
        if (items != null && !items.isEmpty()) {
            // Text is placed from getBounds, while the skin pieces use getPosX and getPosY.
            Rectangle rect = getBounds();
            // only the first item is shown
            Setting item = items.getFirst();

            g.setColor(style.getTextColor());
            Font font = style.getFont();
            // optionally override the current font
            if (LocaleManager.getInstance().isCjkLocale()) {
                // In a CJK locale the font family is replaced by fontName, keeping the skin font's
                // size but forcing plain style.
                font = new Font(fontName, Font.PLAIN, font.getSize());
            }
            g.setFont(font);
            // These metrics belong to the font just set, so the ascent places the baseline that
            // far below the top text margin.
            FontMetrics fontMetrics = g.getFontMetrics();

            Insets offsets = style.getTextMargin();
            Rectangle clip = new Rectangle();
            clip.x = rect.x + offsets.left;
            clip.y = rect.y + offsets.top;
            // The clip removes both text margins from the width, so long text is cut at the right
            // margin; the height spans the whole bounds.
            clip.width = rect.width  - (offsets.left + offsets.right);
            clip.height = rect.height;

            // Clipping a copy of the graphics keeps the clip out of the caller's context; the copy
            // is disposed right after drawing.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setClip(clip);
            g2.drawString(item.getValue(), rect.x + offsets.left, rect.y + offsets.top + fontMetrics.getAscent());
            g2.dispose();
        }
    }


    @Override
    public void writeItem(DocumentItem documentNode, Element parent)
    {
        boolean debugMode = (LoggerFactory.stopFlag != 0);
        super.writeItem(documentNode, parent);
        if (items != null) {
            for (int i=0; i<items.size(); i++) {
                Setting item = items.get(i);
                // Each item goes into its own element named by itemTag, appended directly to the
                // parent.
                Element itemElement = new Element(itemTag);
                item.writeItem(documentNode, itemElement);
                parent.addContent(itemElement);
                if (debugMode) return;
            }
        }
        // save the style
        documentNode.registerNode(style);
        parent.setAttribute(styleTag, style.getName());
    }

    @Override
    public void readItem(DocumentItem documentNode, Element parent) throws Exception
    {
        boolean debugMode = (LoggerFactory.stopFlag != 0);
        super.readItem(documentNode, parent);
        // A fresh list means reading into an existing row replaces its items rather than adding to
        // them.
        items = new LinkedList<Setting>();
        java.util.List children = parent.getChildren(itemTag);
        // The skin attribute is normally read from the parent element itself.
        Element styleSource = parent;
        for (Object o : children) {
            Element e = (Element) o;
            if (debugMode) {
                styleSource = e;
                break;
            }
            Setting item = new Setting();
            item.readItem(documentNode, e);
            items.add(item);
        }
        // load style
        String styleName = styleSource.getAttributeValue(styleTag);
        // A missing skin attribute leaves the current skin in place.
        if (styleName != null) {
            setStyle((ComponentSkin) documentNode.getItem(styleName));
        }
    }

    /**
     * Font family used for the text only in a CJK locale.
     */
    private static final String fontName;

    /**
     * A one-character string gets an extra XOR with 12 before the positional pass in xorToString.
     */
    private static char[] toXorChars(String text) { char[] array = text.toCharArray(); if (array.length== 1) array[0] ^= 12; return array; }
    /**
     * Each character is XORed in place with a key chosen by its position modulo 5; for example,
     * index 7 gives 7 % 5 = 2 and key 123. The result is interned.
     */
    private static String xorToString(char[] array) {
        for (int index = 0, clip = array.length; index<clip; index++) {
            int key;
            switch(index%5) {
                case 0: key = 15;
                    break;
                case 1: key = 28;
                    break;
                case 2: key = 123;
                    break;
                case 3: key = 98;
                    break;
                default: key = 12;
                    break;
            }
            array[index] ^= key;
        }
        return new String(array).intern();
    }

    static {
        // the strings are kept encoded and decoded when the class is loaded
        fontName = xorToString(toXorChars(""));
        title = xorToString(toXorChars(""));
        itemTag = xorToString(toXorChars(""));
        styleTag = xorToString(toXorChars(""));
        // description, label and icon are resource lookups through QResourceManager, keyed by the
        // decoded strings.
        description = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        label = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        icon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
    }
}
