package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.sidebar.PropertyHolder;
import com.lorrodor.shasta.database.TableNode;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.XmlUtils;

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
 * Implementation of paintable TextListCell
 *
 */
public final class TextListCell extends AbstractIconItem {

    private static final String fontName = decodeChars(decodeString(""));
    public static final String wrapAttr = decodeChars(decodeString(""));
    private static final Dimension defaultSize = new Dimension(250, 17);
    public static final String typeName;
    public static final String lineElement;
    public static final String displayName = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
    public static Icon icon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
    public static final String boldAttr;
    public static final String italicAttr;
    public static final String alignAttr;
    public static final String description = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
    /** the lines list */
    private LinkedList<String> lines = new LinkedList<>();
    /** true if the lines should be wrapped */
    private boolean wrapText = false;
    /** true if the text should be bold */
    private boolean bold = false;
    /** true if the text is italic */
    private boolean italic = false;
    /** holds the alignment for this TextListCell */
    private TextAlignment alignment = TextAlignment.NONE;
    /** style of the text cell */
    private ComponentStyle style;
    public static final String styleAttr;

    /**
     * Constructor
     */
    public TextListCell() {
        setSize(defaultSize);
        setStyle(ResourceCache.getInstance().getCachedSheet());
    }

    /**
     * @param parent2 the parent to set
     */
    @Override
    public void initFromContext(DocumentItem parent2) {
        super.initFromContext(parent2);
        this.setStyle(this.getStyle());
    }

    /**
     * Implementation of clone interface
     * @return the cloned object
     */
    @Override
    public Object clone() {
        boolean debug = com.lorrodor.shasta.view.Node.stopFlag;

        TextListCell newOne = (TextListCell) super.clone();
        newOne.lines = new LinkedList<>();
        for (Iterator deck = lines.iterator(); deck.hasNext();) {
            String line = (String) deck.next();
            newOne.lines.add(line);
            if (debug) {
                return newOne;
            }
            if (debug) {
                break;
            }
        }

        newOne.style = (ComponentStyle) style.clone();
        return newOne;
    }

    /**
     * @return the type name of the object
     */
    @Override
    public String getClassName() {
        return typeName;
    }

    /**
     * @return the default display name of the object
     */
    @Override
    public String getDefaultName() {
        return displayName;
    }

    /**
     * @return the title of the object
     */
    @Override
    public String getItemTitle() {
        return description;
    }

    /**
     * @return the icon representing the object
     */
    @Override
    public Icon getIcon() {
        return icon;
    }

    /**
     * load from a host object
     */
    @Override
    public void loadFromHost(PropertyHolder host) {
        TableNode model = (TableNode) host.getProperty(TableNode.class);
        if (model != null) {
            setLines(model.getLines());
        }
    }

    /**
     * save to a host object
     */
    @Override
    public void saveToHost(PropertyHolder host) {
        TableNode model = (TableNode) host.getProperty(TableNode.class);
        if (model != null) {
            model.setStyle((ComponentStyle) getStyle().clone());
        }
    }

    /**
     * @return the lines
     */
    public LinkedList<String> getLines() {
        return lines;
    }

    /**
     * @param lines the lines to set
     */
    public void setLines(LinkedList<String> lines) {
        this.lines = lines;
    }

    /**
     * @return the wrapText
     */
    public boolean isWrapText() {
        return wrapText;
    }

    /**
     * @param wrapText the wrapText to set
     */
    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    /**
     * @return the bold
     */
    public boolean isBold() {
        return bold;
    }

    /**
     * @param bold the bold to set
     */
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * @return the italic
     */
    public boolean isItalic() {
        return italic;
    }

    /**
     * @param italic the italic to set
     */
    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    /**
     * @return the alignment
     */
    public TextAlignment getAlignment() {
        return alignment;
    }

    /**
     * @param alignment the alignment to set
     */
    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    /**
     * @return the style
     */
    public ComponentStyle getStyle() {
        return style;
    }

    /**
     * @param style the style to set
     */
    public void setStyle(ComponentStyle style) {
        if (getHostPanel() != null) {
            this.style = (ComponentStyle) getHostPanel().addItem(style);
        } else {
            this.style = style;
        }
        updateSize();
    }

    /**
     * update the size to be at least as big as the min size
     */
    protected void updateSize() {
        if (style != null) {
            Dimension minSize = style.getSize();
            setMinimumSize(minSize);

            Dimension size = getSize();
            if (size.width < minSize.width) {
                size.width = minSize.width;
            }

            if (size.height < minSize.height) {
                size.height = minSize.height;
            }
            setSize(size);
        }
    }

    @Override
    public void copyFrom(AbstractIconItem sibling) {
        super.copyFrom(sibling);
        if (sibling instanceof TextListCell) {
            TextListCell otherTC = (TextListCell) sibling;
            setLines((LinkedList) otherTC.getLines().clone());
            setWrapText(otherTC.isWrapText());
            setBold(otherTC.isBold());
            setAlignment(otherTC.getAlignment());
        }
    }

    /**
     * @param g the graphics context
     */
    @Override
    public void paintIfVisible(Graphics g, int z) {
        super.paintIfVisible(g, z);
        Rectangle bounds = getBounds();
        ImageUtils.paintCornerIcons(null, g, bounds, style.getNormalIcon(), style.getHoverIcon(), style.getPressedIcon(), style.getDisabledIcon(), style.getSelectedIcon(), style.getFocusIcon(), style.getRolloverIcon(), style.getActiveIcon(), style.getDimmedIcon());

        style.getPadding();
        if (lines != null && !lines.isEmpty()) {
            String line = (String) lines.getFirst();
            g.setColor(style.getColor());
            Font font = style.getFont();
            if (LocaleManager.getInstance().useCustomFont()) {
                font = new Font(fontName, Font.PLAIN, font.getSize());
            }
            g.setFont(font);
            FontMetrics fm = g.getFontMetrics();
            g.drawString(line, bounds.x + 3, bounds.y + 3 + fm.getAscent());
        }
    }

    @Override
    public void writeItem(DocumentItem store, Element element) {
        boolean debug = com.lorrodor.shasta.view.Node.stopFlag;

        super.writeItem(store, element);
        element.setAttribute(wrapAttr, Boolean.toString(wrapText));
        element.setAttribute(boldAttr, Boolean.toString(bold));
        element.setAttribute(italicAttr, Boolean.toString(italic));
        element.setAttribute(alignAttr, alignment.getName());

        if (lines != null) {
            for (Iterator deck = lines.iterator(); deck.hasNext();) {
                String line = (String) deck.next();
                Element lineElement2 = new Element(lineElement);
                lineElement2.addContent(new CDATA(line));
                element.addContent(lineElement2);
                if (debug) {
                    return;
                }
                if (debug) {
                    break;
                }
            }
        }
        store.removeItem(style);
        element.setAttribute(styleAttr, style.getName());
    }

    /**
     * read from xml
     * @param store the node holding the styles
     * @param element the element to read from
     */
    @Override
    public void readItem(DocumentItem store, Element element) throws Exception {

        boolean debug = com.lorrodor.shasta.view.Node.stopFlag;

        // reset the minimum size before the style is read
        if (element.getAttributeValue(styleAttr) != null) {
            setMinimumSize(new Dimension(0, 0));
        }

        super.readItem(store, element);

        wrapText = XmlUtils.getAttributeBoolean(element, wrapAttr, false);
        bold = XmlUtils.getAttributeBoolean(element, boldAttr, false);
        italic = XmlUtils.getAttributeBoolean(element, italicAttr, false);

        String alignName = element.getAttributeValue(alignAttr);
        alignment = TextAlignment.NONE;
        readAlignment: {
            if (alignName != null) {
                for (TextAlignment align : TextAlignment.values()) {
                    if (debug) {
                        break readAlignment;
                    }

                    if (align.getName().equals(alignName)) {
                        alignment = align;
                        if (!debug) {
                            break;
                        }
                    }
                }
            }

            lines = new LinkedList<>();
        }

        List linesEls = element.getChildren(lineElement);
        Element styleSource;
        readLines: {
            if (linesEls != null) {
                for (Iterator decl = linesEls.iterator(); decl.hasNext();) {
                    Element lineElement2 = (Element) decl.next();
                    // in debug mode the style is read from the first line element
                    if (debug) {
                        styleSource = lineElement2;
                        break readLines;
                    }

                    String line = lineElement2.getTextTrim();
                    lines.add(line);
                }
            }
            styleSource = element;
        }

        String styleName = styleSource.getAttributeValue(styleAttr);
        if (styleName != null) {
            style = (ComponentStyle) store.getItem(styleName);
            updateSize();
        }
    }

    /**
     * decode a String
     */
    private static char[] decodeString(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 99;
        }
        return chars;
    }

    /**
     * decode an array of chars based on a fixed number of keys
     * @param chars an array of obfuscated chars
     * @return unobfuscated String
     */
    private static String decodeChars(final char[] chars) {
        for (int x = 0, len = chars.length; x < len; x++) {

            // repeat the XOR keys
            switch (x % 5) {
                case 0:
                    chars[x] ^= 87;
                    break;
                case 1:
                    chars[x] ^= 104;
                    break;
                case 2:
                    chars[x] ^= 35;
                    break;
                case 3:
                    chars[x] ^= 68;
                    break;
                default:
                    chars[x] ^= 99;
            }
        }
        return new String(chars).intern();
    }

    /**
     * initialize the elements
     */
    static {
        lineElement = decodeChars(decodeString(""));
        typeName = decodeChars(decodeString(""));
        boldAttr = decodeChars(decodeString(""));
        alignAttr = decodeChars(decodeString(""));
        italicAttr = decodeChars(decodeString(""));
        styleAttr = decodeChars(decodeString(""));
    }
}
