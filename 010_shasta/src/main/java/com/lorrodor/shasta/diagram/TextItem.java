package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.LocaleManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.PickerAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.actions2.IdentityItem;
import com.lorrodor.shasta.actions2.Section;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.BoldHeaderStatusMenu;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.util.ImageUtils;

/**
 * Element that draws a text label on a three-part themed background
 */
public class TextItem extends Node {
    /**
     * Element type constants
     */
    public static final String NAME;
    public static final String LABEL;
    public static final String TOOLTIP;
    public static final String ITEM_TYPE;
    public static Icon image;

    /**
     * Element attributes
     */
    public static final String ATTR_TEXT;
    public static final String ATTR_STYLE;

    /**
     * Element icons
     */
    private static final Icon iconNormal;
    private static final Icon iconHover;
    private static final Icon iconPressed;

    /**
     * Displayed text
     */
    private String text = LABEL;

    /**
     * Current element style
     */
    private ButtonTheme style;

    /**
     * Internal element
     */
    private ElementNode subItem = new ElementNode(this, ITEM_TYPE);

    /**
     * Create an element
     */
    public TextItem() {
        super();
        setStyle(ResourceCache.getInstance().getCachedBundle());
        setConstraint(new ShiftLengthAction());
    }

    @Override
    public void attachTo(DocumentItem diagram) {
        super.attachTo(diagram);
        setStyle(getStyle());
    }

    /**
     * Perform element cloning
     *
     * @return copy of the object
     */
    @Override
    public Object clone() {
        final TextItem item = (TextItem) super.clone();
        item.subItem = (ElementNode) subItem.clone();
        item.subItem.setParent(item);
        item.style = (ButtonTheme) style.clone();
        return item;
    }

    /**
     * unique element type name
     */
    @Override
    public String getTypeName() {
        return NAME;
    }

    /**
     * End user readable element name
     */
    @Override
    public String getLabel() {
        return LABEL;
    }

    public String getTooltip() {
        return TOOLTIP;
    }

    public Icon getImage() {
        return image;
    }

    /**
     * @return displayed text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text displayed text
     */
    public void setText(String text) {
        this.text = text;
        updateSize();
    }

    /**
     * @return List<Item>
     */
    @Override
    public Collection getElementNodes() {
        final LinkedList list = new LinkedList();
        list.add(subItem);
        return list;
    }

    /**
     * internal element
     */
    public ElementNode getSubItem() {
        return subItem;
    }

    /**
     * internal element
     */
    public void setSubItem(ElementNode item) {
        subItem = item;
    }

    /**
     * Apply setting values to object fields
     *
     * @param control instance of descibing control structure
     */
    @Override
    public void applyStyle(final Section control) {
        // find Identity field section
        final IdentityItem ident = (IdentityItem) control.findChild(IdentityItem.class);
        if(ident != null) setStyle(ident.getTypedValue());
    }

    /**
     * Fill setting values from object fields
     *
     * @param control instance of control structure
     */
    @Override
    public void writeStyle(final Section control) {
        // find Identity field section
        final IdentityItem ident = (IdentityItem) control.findChild(IdentityItem.class);
        if(ident != null) ident.setTypedValue((ButtonTheme) getStyle().clone());
    }

    /**
     * @return current style
     */
    public ButtonTheme getStyle() {
        return style;
    }

    /**
     * @param theme new style
     */
    public void setStyle(ButtonTheme theme) {
        if (getDocument() != null) {
            style = (ButtonTheme)getDocument().addItem(theme);
            if (Page.quickMode) style = theme;
        } else {
            style = theme;
        }
        updateSize();
    }

    /**
     * Recalculate the minimum and current size from the style and text
     */
    protected void updateSize() {
        final Dimension preferred = new Dimension();
        final Icon icon = style.getNormalIcon();
        final Icon right = style.getPressedIcon();
        final Insets mins = style.getMargin();

        int sx = 0;
        if(text != null && style != null && Application.getInstance().getFrame() != null) {
            // calculate label width
            final Graphics source = Application.getInstance().getFrame().getGraphics();
            final Graphics2D g2d = (Graphics2D)source.create();
            g2d.setFont(style.getFont());
            FontMetrics fms = g2d.getFontMetrics();

            // enable antialiasing if needed
            if(style.isBordered()) {
                g2d.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(
                    RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                g2d.setRenderingHint(
                    RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }

            // get the text width
            sx = fms.stringWidth(text);

            // release the graphics copy
            g2d.dispose();
        }

        preferred.width = Math.max(icon.getIconWidth() + right.getIconWidth(), mins.left + mins.right + sx);
        preferred.height = icon.getIconHeight();

        // set minimum size
        setMinimumSize(preferred);

        // adjust element size
        final Dimension sizes = getSize();
        if(sizes.width < preferred.width) sizes.width = preferred.width;
        if(sizes.height != preferred.height) sizes.height = preferred.height;
        setSize(sizes);
    }

    /**
     * Link rules supported by this element
     */
    @Override
    public List<LinkType> createItems() {
        final LinkedList rules = new LinkedList();
        rules.add(new NoopRule());
        rules.add(new ShiftLengthAction());
        return rules;
    }

    /**
     * Render the element in its normal state.
     *
     * @param target graphics where all elements are rendered
     * @param number not used
     */
    @Override
    public void paint(Graphics target, int number) {
        this.paintState(target, STATE_NORMAL);
    }

    /**
     * Render the element in the given state.
     *
     * @param target graphics where all elements are rendered
     * @param state STATE_NORMAL, STATE_HOVER or STATE_PRESSED
     */
    public void paintState(Graphics target, int state) {
        super.paint(target, -1);
        final int x = getX();
        final int y = getY();

        // get all the elenents
        Icon left = style.getNormalIcon();
        Icon center = style.getHoverIcon();
        Icon right = style.getPressedIcon();

        if(state == STATE_HOVER) {
            left = style.getSelectedIcon();
            center = style.getSelectedHoverIcon();
            right = style.getSelectedPressedIcon();
        }

        if(state == STATE_PRESSED) {
            left = style.getDisabledIcon();
            center = style.getDisabledHoverIcon();
            right = style.getDisabledPressedIcon();
        }

        // prepare offsets
        final Insets sizes = style.getMargin();

        final int filler = getWidth() - (left.getIconWidth() + right.getIconWidth());
        final int fill = (filler < 0) ? 0 : filler;

        // paint left, center and right parts
        left.paintIcon(null, target, x, y);
        if (fill > 0) {
            ImageUtils.tileIcon(null, target, center, x + left.getIconWidth(), y, fill, center.getIconHeight());
        }
        right.paintIcon(null, target, x + left.getIconWidth() + fill, y);

        // prepare drawing params
        boolean isCjk = LocaleManager.getInstance().isCjkLocale();
        target.setColor(style.getColor());
        Font font = style.getFont();
        if(isCjk) font = new Font(strings[0], Font.PLAIN, font.getSize());

        // apply the font and get its metrics
        target.setFont(font);
        final FontMetrics fms = target.getFontMetrics();

        // get element bounds
        final Rectangle rect = getBounds();

        // enable antialiasing if needed
        if(!isCjk && style.isBordered()) {
            Graphics2D g2d = (Graphics2D)target;
            g2d.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(
                RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2d.setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }

        // draw text
        final int sx = fms.stringWidth(text);
        target.drawString(text, rect.x + (rect.width - sx) / 2, rect.y + sizes.top + fms.getAscent());
    }

    /**
     * Dump the item and all it's children (if any) into a DOM element
     *
     * @param diagram
     * @param element
     */
    @Override
    public void writeItem(DocumentItem diagram, Element element) {
        super.writeItem(diagram, element);

        element.setAttribute(ATTR_TEXT, getText());

        // save style
        diagram.removeItem(style);
        element.setAttribute(ATTR_STYLE, style.getName());

        // write internal element
        if(subItem != null) {
            final Element child = new Element(subItem.getName());
            subItem.writeItem(diagram, child);
            element.addContent(child);
        }
    }

    /**
     * Populate an item and it's children (if any) from a DOM element using the context diagram param
     *
     * @param diagram
     * @param element
     */
    @Override
    public void readItem(DocumentItem diagram, Element element) throws Exception {
        super.readItem(diagram, element);

        setText(element.getAttributeValue(ATTR_TEXT, ""));

        final String type = element.getAttributeValue(strings[2]);
        if(strings[1].equals(type)) setName(NAME);

        // read style
        setStyle((ButtonTheme)diagram.getItem(element.getAttributeValue(ATTR_STYLE)));

        // read internal element
        subItem = new ElementNode(this, ITEM_TYPE);
        final Element child = element.getChild(subItem.getName());
        if(child != null) subItem.readItem(diagram, child);
    }

    /**
     * Object for interactive editing
     *
     * @return custom editor
     */
    @Override
    public ToolBarPanel getToolPanel() {
        return ViewSwitcher.getInstance().getIView();
    }

    @Override
    public ContextPopupMenu getPopupMenu() {
        return BoldHeaderStatusMenu.getInstance();
    }

    @Override
    public BaseAction getEditorKind() {
        return PickerAction.instance;
    }

    @Override
    public Icon getIcon() {
        return iconNormal;
    }

    @Override
    public Icon getHoverIcon() {
        return iconHover;
    }

    @Override
    public Icon getSelectedIcon() {
        return iconPressed;
    }

    /**
     * Render mode constants
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_HOVER = 2;
    public static final int STATE_PRESSED = 3;

    private static char[] toChars(String str) {
        char[] c = str.toCharArray();
        if(c.length == 1) {
            c[0] = (char)(c[0] ^ 'K');
        }
        return c;
    }

    private static String decodeString(char c[]) {
        int len = c.length;
        for(int i = 0; i < (len = len); i++) {
            c[i] = (char)(c[i] ^ (i % 5 == 0 ? '\001': i % 5 == 1 ? 'N': i % 5 == 2 ? '6': i % 5 == 3 ? 'z': 'K'));
        }
        String s1 = new String(c);
        return s1.intern();
    }

    private static final String[] strings;
    static {
        ITEM_TYPE = decodeString(toChars(""));
        NAME = decodeString(toChars(""));
        ATTR_STYLE = decodeString(toChars(""));
        ATTR_TEXT = decodeString(toChars(""));

        String[] as = new String[3];
        as[0] = decodeString(toChars(""));
        as[1] = decodeString(toChars(""));
        as[2] = decodeString(toChars(""));
        strings = as;

        QResourceManager resources = QResourceManager.getInstance();
        LABEL = resources.getString(decodeString(toChars("")));
        resources = QResourceManager.getInstance();
        TOOLTIP = resources.getString(decodeString(toChars("")));
        resources = QResourceManager.getInstance();
        image = resources.getImage(decodeString(toChars("")));
        resources = QResourceManager.getInstance();
        iconNormal = resources.getImage(decodeString(toChars("")));
        resources = QResourceManager.getInstance();
        iconHover = resources.getImage(decodeString(toChars("")));
        resources = QResourceManager.getInstance();
        iconPressed = resources.getImage(decodeString(toChars("")));
    }
}
