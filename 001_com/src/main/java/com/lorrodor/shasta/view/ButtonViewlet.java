/*
 * Draws a button made of three skin pieces, centered text and a label child container, and keeps
 * its own size in step with the pieces and the text. The skin comes from a ButtonTheme: a left
 * cap, a middle piece tiled to fill the width, and a right cap, with a separate icon set for the
 * hover and pressed states. Every theme change goes through setTextStyle, which registers the
 * theme with the host panel when one exists and then calls updateSize. updateSize takes the
 * minimum width from the caps, the margins and the measured text, and the height from the left
 * cap. writeItem and readItem save and restore the text, the theme (by id through the
 * DocumentItem) and the label's children as a nested XML element. The static block resolves every
 * attribute name, resource key and icon once, at class load, through the two helpers at the
 * bottom.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.behavior.BehaviorRegistry;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.menu2.ExtendedMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.appearance.HeaderItem;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.yodeler.util.QSystemUtilities;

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

public final class ButtonViewlet
        extends Node {

    public static final String TEXT_ATTRIBUTE;
    public static final String STYLE_ATTRIBUTE2;
    public static final String TYPE_NAME;
    public static final String DEFAULT_CHILD_NAME;
    /**
     * Slot 0 names a boolean system property (default true) that turns text measuring on. Slot 1
     * is the font family used in CJK locales. Slots 2 and 3 are the value and the attribute name
     * that readItem compares.
     */
    private static final String[] styleNames;

    public static final String TITLE;
    public static final String DESCRIPTION;

    public static Icon icon;
    private static final Icon normalIcon;
    private static final Icon hoverIcon;
    private static final Icon pressedIcon;

    /**
     * paintContent uses these state values; any value other than 2 or 3 paints the normal icons.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_HOVER = 2;
    public static final int STATE_PRESSED = 3;

    private String text = TITLE;
    private ButtonTheme textStyle;
    /**
     * This container belongs to this node. clone deep-copies it and points it at the copy, and
     * readItem replaces it.
     */
    private ContainerNode label = new ContainerNode(this, DEFAULT_CHILD_NAME);

    static {
        TEXT_ATTRIBUTE = decodeString(toKeyChars(""));
        STYLE_ATTRIBUTE2 = decodeString(toKeyChars(""));
        TYPE_NAME = decodeString(toKeyChars(""));
        DEFAULT_CHILD_NAME = decodeString(toKeyChars(""));
        styleNames = new String[]{
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars(""))};


        TITLE = QResourceManager.getInstance().getString(
                decodeString(toKeyChars("")));
        DESCRIPTION = QResourceManager.getInstance().getString(
                decodeString(toKeyChars("")));

        icon = QResourceManager.getInstance().getImage(
                decodeString(toKeyChars("")));

        normalIcon = QResourceManager.getInstance().getImage(
                decodeString(toKeyChars("")));
        hoverIcon = QResourceManager.getInstance().getImage(
                decodeString(toKeyChars("")));
        pressedIcon = QResourceManager.getInstance().getImage(
                decodeString(toKeyChars("")));
    }

    public ButtonViewlet() {
        // Starts from the shared cached theme; setTextStyle also runs updateSize, so a new button
        // has a size from the start.
        setTextStyle(ResourceCache.getInstance().getCachedBundle());
        setBehavior(new BasicTool());
    }

    @Override
    public void initFromContext(DocumentItem context) {
        super.initFromContext(context);
        // Sets the current theme again after the base class has read the context, so it is
        // registered with a host panel that may exist now, and the size is recomputed.
        setTextStyle(getTextStyle());
        // With the property off, updateSize measures no text, so the width is set to 100 here
        // instead.
        boolean antialias = QSystemUtilities.getPropertyAsBoolean(styleNames[0], true);
        if (!antialias) {
            setWidth(100);
        }
    }

    @Override
    public Object clone() {
        // The label and the theme are deep-copied so the copy shares no mutable parts with the
        // original; the label is then pointed at the copy as its parent.
        ButtonViewlet copy = (ButtonViewlet) super.clone();
        copy.label = (ContainerNode) label.clone();
        copy.label.setParent(copy);
        copy.textStyle = (ButtonTheme) textStyle.clone();
        return copy;
    }

    @Override
    public String getClassName() {
        return TYPE_NAME;
    }

    @Override
    public String getDefaultName() {
        return TITLE;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public Icon getIcon2() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        updateSize();
    }

    @Override
    public Collection<ContainerNode> getExtraProviders() {
        // Builds a new list on each call, holding only the label.
        Collection<ContainerNode> result = new LinkedList();
        result.add(label);
        return result;
    }

    public ContainerNode getLabel() {
        return label;
    }

    public void setLabel(ContainerNode label) {
        // The container is stored as given; its parent is not changed here.
        this.label = label;
    }

    @Override
    public void onStyleLoaded(Properties2 style) {
        // Only a style that carries a HeaderItem changes the theme; otherwise the current theme
        // stays.
        HeaderItem textItem = (HeaderItem) style.getItem(HeaderItem.class);
        if (textItem != null) {
            setTextStyle(textItem.getTextStyle());
        }
    }

    @Override
    public void onStyleUnloaded(Properties2 style) {
        HeaderItem textItem = (HeaderItem) style.getItem(HeaderItem.class);
        if (textItem != null) {
            // The style gets a clone, so later edits to this button's theme do not reach the
            // stored style.
            textItem.setTextStyle((ButtonTheme) getTextStyle().clone());
        }
    }

    public ButtonTheme getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(ButtonTheme textStyle) {

        // With a host panel, the theme that addItem returns is kept, unless stopFlag is set, in
        // which case the argument is kept. Without a panel the argument is stored directly. The
        // size is recomputed in every case.
        if (getHostPanel() != null) {
            this.textStyle = (ButtonTheme) getHostPanel().addItem(textStyle);
            if (stopFlag) {
                this.textStyle = textStyle;
            }
        } else {
            this.textStyle = textStyle;
        }
        updateSize();
    }

    /**
     * Width is max(left + right cap widths, left + right margin + text width), and height is the
     * left cap's height. For example, caps of 10 and 12, margins of 4 and 4 and a text width of 50
     * give max(22, 58) = 58. When no text is measured (property off, no text or no frame), the
     * text width is 0, giving max(22, 8) = 22.
     */
    protected void updateSize() {

        Dimension size = new Dimension();
        Icon leftIcon = textStyle.getNormalIcon();
        Icon rightIcon = textStyle.getPressedIcon();
        Insets margin = textStyle.getMargin();
        boolean antialias = QSystemUtilities.getPropertyAsBoolean(styleNames[0], true);

        int textSize = 0;
        if (antialias && text != null && textStyle != null &&
                BaseApplication.getInstance().getFrame() != null) {
            // Measures on a copy of the frame's Graphics and disposes of it, so the frame's own
            // graphics settings stay untouched.
            Graphics2D g2 = (Graphics2D) BaseApplication.getInstance().getFrame().getGraphics().create();
            g2.setFont(textStyle.getFont());
            FontMetrics fm = g2.getFontMetrics();
            if (textStyle.isBordered()) {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            textSize = fm.stringWidth(this.text);
            g2.dispose();
        }
        size.width = Math.max(leftIcon.getIconWidth() + rightIcon.getIconWidth(),
                margin.left + margin.right + textSize);
        size.height = leftIcon.getIconHeight();

        // The computed size becomes the minimum. The current width only grows to reach it and
        // never shrinks, while the height is always set to the cap height.
        setMinimumSize(size);
        Dimension preferredSize = getSize();
        if (preferredSize.width < size.width) {
            preferredSize.width = size.width;
        }
        if (preferredSize.height != size.height) {
            preferredSize.height = size.height;
        }
        setSize(preferredSize);
    }

    @Override
    public List<SpacingRule> getDefaultBehaviors() {
        LinkedList<SpacingRule> result = new LinkedList();
        result.add(new ValueOnlyAction());
        result.add(new BasicTool());
        return result;
    }

    @Override
    public void paintIfVisible(Graphics g, int mask) {
        // The mask is ignored; the normal state is always painted here.
        paintContent(g, STATE_NORMAL);
    }

    public void paintContent(Graphics g, int state) {
        // The base painting runs first, with mask -1, so the skin and text are drawn over it.
        super.paintIfVisible(g, -1);
        int x = getPosX();
        int y = getPosY();
        Icon left = textStyle.getNormalIcon();
        Icon mid = textStyle.getHoverIcon();
        Icon right = textStyle.getPressedIcon();

        // Hover uses the theme's selected icon set and pressed uses its disabled set.
        if (state == STATE_HOVER) {
            left = textStyle.getSelectedIcon();
            mid = textStyle.getSelectedHoverIcon();
            right = textStyle.getSelectedPressedIcon();
        } else if (state == STATE_PRESSED) {
            left = textStyle.getDisabledIcon();
            mid = textStyle.getDisabledHoverIcon();
            right = textStyle.getDisabledPressedIcon();
        }

        Insets margin = textStyle.getMargin();
        // The middle width is what is left after both caps, clamped at 0. For example, a width of
        // 100 with caps of 10 and 12 tiles 78 pixels starting at x+10 and puts the right cap at
        // x+88.
        int midSize = getWidth() - (left.getIconWidth() + right.getIconWidth());
        if (midSize < 0) {
            midSize = 0;
        }

        left.paintIcon(null, g, x, y);
        if (midSize > 0) {
            ImageUtils.tileIconHorizontally(null, g, mid, x + left.getIconWidth(), y, midSize);
        }
        right.paintIcon(null, g, x + left.getIconWidth() + midSize, y);

        // In a CJK locale the theme font is replaced by the slot-1 family, plain, at the same
        // size, and the antialiasing hints below are skipped.
        boolean en = LocaleManager.getInstance().isCjkLocale();
        g.setColor(textStyle.getColor());
        Font font = textStyle.getFont();
        if (en) {
            font = new Font(styleNames[1], Font.PLAIN, font.getSize());
        }
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        Rectangle bounds = getBounds();
        if (!en && textStyle.isBordered()) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        int stringWidth = fm.stringWidth(this.text);
        // Text is centered across the bounds, and the baseline sits at the top margin plus the
        // ascent. For example, bounds at x 20 with width 100 and a string width of 40 give textX =
        // 20 + 30 = 50.
        int textX = bounds.x + (bounds.width - stringWidth) / 2;
        int textY = bounds.y + margin.top + fm.getAscent();
        g.drawString(this.text, textX, textY);
    }

    @Override
    public void writeItem(DocumentItem context, Element element) {
        super.writeItem(context, element);
        element.setAttribute(TEXT_ATTRIBUTE, getText());
        // The theme is added to the context and saved only as an id reference, which readItem
        // resolves through context.getItem.
        context.addItem(textStyle);
        element.setAttribute(STYLE_ATTRIBUTE2, textStyle.getId());
        if (label != null) {
            Element child = new Element(label.getName());
            label.saveChildren(context, child);
            element.addContent(child);
        }
    }

    @Override
    public void readItem(DocumentItem context, Element element)
            throws Exception {
        // The minimum size is reset to zero before the base class reads; setText and setTextStyle
        // below compute it again.
        Dimension large = new Dimension(0, 0);
        setMinimumSize(large);
        super.readItem(context, element);
        // A missing text attribute becomes an empty text.
        setText(element.getAttributeValue(TEXT_ATTRIBUTE, ""));

        String fixtureFlag = element.getAttributeValue(styleNames[3]);
        // equals is called on the constant, so a missing attribute (null) just skips this step.
        if (styleNames[2].equals(fixtureFlag)) {
            setStyleId(TYPE_NAME);
        }

        String name = element.getAttributeValue(STYLE_ATTRIBUTE2);
        ButtonTheme theme = null;
        if (name != null) {
            theme = (ButtonTheme) context.getItem(name);
        }
        // Falls back to the shared cached theme when the id is missing or does not resolve.
        if (theme == null) {
            theme = ResourceCache.getInstance().getCachedBundle();
        }
        setTextStyle(theme);

        // Any existing label is replaced by a new, empty container, which is filled only when the
        // matching child element exists.
        label = new ContainerNode(this, DEFAULT_CHILD_NAME);
        Element child = element.getChild(label.getName());
        if (child != null) {
            label.loadChildren(context, child);
        }
    }

    @Override
    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getMacroPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return ExtendedMenu.getInstance();
    }

    @Override
    public BaseAction getController() {
        return BehaviorRegistry.defaults.label;
    }

    /**
     * These three icons are static, so every button shares them.
     */
    @Override
    public Icon getIcon() {
        return normalIcon;
    }

    @Override
    public Icon getDisabledIcon() {
        return hoverIcon;
    }

    @Override
    public Icon getSelectedIcon() {
        return pressedIcon;
    }

    // First step of the string decoding: a single-character input gets an extra XOR
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    // Second step: XOR each character with a five-value rotating key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
