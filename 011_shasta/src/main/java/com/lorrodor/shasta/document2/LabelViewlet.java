/*
 * Defines a document element that draws a text label over a horizontally stretched three-piece
 * icon background supplied by a ButtonTheme. setStyle, setText and setContext each lead into
 * updateSize, which measures the text with the application frame's graphics and sets the minimum
 * size and height from the theme's icons. paintState lays the left, tiled middle and right icons
 * across the current width and centers the text over them. writeNode and readNode persist the
 * text, the theme by name through the outer document, and one nested child holder, while the
 * string constants come from the toChars and decode helpers at class load.
 */
package com.lorrodor.shasta.document2;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.behavior.BehaviorRegistry;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.editor.ComponentHost;
import com.lorrodor.shasta.editor.ShapeSetting;
import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.paint.ToolRegistry;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * <code>LabelViewlet</code> draws a text label centered over a
 * three-part icon background taken from its style.
 */
public class LabelViewlet extends Element2 {
    public static final String TYPE_NAME = decode(toChars(""));
    public static final String DEFAULT_TEXT = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decode(toChars("")));
    public static final String DESCRIPTION = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decode(toChars("")));
    public static final String CHILD_HOLDER_NAME = decode(toChars(""));
    /**
     * Static and not final, so the one icon is shared by every instance through getDefaultIcon.
     */
    public static Icon defaultIcon = com.lorrodor.shasta.resource.ResourceManager.getInstance().loadIcon(decode(toChars("")));
    public static final String TEXT_ATTRIBUTE = decode(toChars(""));
    public static final String STYLE_ATTRIBUTE = decode(toChars(""));
    /**
     * Selectors for paintState; any value other than the two handled in its switch draws like
     * STATE_NORMAL.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_ROLLOVER = 2;
    public static final int STATE_PRESSED = 3;

    /**
     * New labels start with the shared default text, which is also what getDisplayName returns
     * whatever the current text is.
     */
    private String text = DEFAULT_TEXT;
    private ButtonTheme style;
    /**
     * The only holder this element exposes through getHolders; it is owned by this instance.
     */
    private ChildHolder childHolder = new ChildHolder(this, CHILD_HOLDER_NAME);

    public LabelViewlet() {
        super();
        // No context exists yet during construction, so setStyle keeps the cached theme as given
        // and then sizes the label from it.
        setStyle(ResourceCache.getInstance().getCachedBundle());
    }

    /**
     * @see com.lorrodor.shasta.document2.Element2#setParent(Node)
     */
    @Override
    public void setContext(DocumentItem parent) {
        super.setContext(parent);
        // Passing the current theme back through setStyle registers it with the new context via
        // addItem and recomputes the size.
        setStyle(getStyle());
    }

    /**
     * @see com.lorrodor.shasta.document2.Element2#clone()
     */
    @Override
    public Object clone() {
        LabelViewlet clone = (LabelViewlet) super.clone();
        // The holder is copied and re-owned so the clone's children report the clone, not the
        // original, as their owner.
        clone.childHolder = (ChildHolder) childHolder.clone();
        clone.childHolder.setOwner(clone);
        // The clone takes its own ButtonTheme.clone() result instead of sharing the original's
        // style field.
        clone.style = (ButtonTheme) style.clone();
        return clone;
    }

    /**
     * Gets the type name.
     *
     * @return the type name.
     */
    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public String getDisplayName() {
        return DEFAULT_TEXT;
    }

    /**
     * Gets the description of this thing.
     *
     * @return the description.
     */
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Gets the default icon for this type.
     *
     * @return the default icon.
     */
    public Icon getDefaultIcon() {
        return defaultIcon;
    }

    /**
     * Gets the text.
     *
     * @return the text.
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the text.
     *
     * @param inText the text.
     */
    public void setText(String inText) {
        text = inText;
        updateSize();
    }

    @Override
    public Collection getHolders() {
        // A new list is built on each call, holding just the single child holder.
        Collection result = new LinkedList();
        result.add(childHolder);
        return result;
    }

    /**
     * Gets the childHolder.
     *
     * @return the childHolder.
     */
    public ChildHolder getChildHolder() {
        return childHolder;
    }

    /**
     * Sets the childHolder.
     *
     * @param inChildHolder the childHolder.
     */
    public void setChildHolder(ChildHolder inChildHolder) {
        childHolder = inChildHolder;
    }

    /**
     * Responsible for extracting quasi-static information
     * from a component host.
     *
     * @param inHost the host.
     */
    @Override
    public void readSettings(ComponentHost inHost) {
        ShapeSetting settings = (ShapeSetting) inHost.lookup(ShapeSetting.class);
        if (settings != null) {
            // Goes through setStyle so the chosen theme is registered with the context and the
            // size is recomputed; a host without ShapeSetting leaves the style unchanged.
            setStyle(settings.getSelectedItem());
        }
    }

    /**
     * Responsible for feeding quasi-static information
     * into a component host.
     *
     * @param inHost the host.
     */
    @Override
    public void writeSettings(ComponentHost inHost) {
        ShapeSetting settings = (ShapeSetting) inHost.lookup(ShapeSetting.class);
        if (settings != null) {
            settings.setSelectedItem(getStyle());
        }
    }

    /**
     * Gets the style.
     *
     * @return the style.
     */
    public ButtonTheme getStyle() {
        return style;
    }

    /**
     * Sets the style.
     *
     * @param inStyle the style.
     */
    public void setStyle(ButtonTheme inStyle) {
        // With a context, the stored style is whatever addItem returns, which need not be inStyle
        // itself; without one the argument is kept as given.
        if (getContext() != null) {
            style = (ButtonTheme) getContext().addItem(inStyle);
        } else {
            style = inStyle;
        }
        updateSize();
    }

    /**
     * Updates the size.
     */
    protected void updateSize() {
        Dimension dimension = new Dimension();
        // The normal and pressed icons serve as the left and right caps of the background; their
        // widths set the smallest width the label can have.
        Icon left = style.getNormalIcon();
        Icon right = style.getPressedIcon();
        Insets insets = style.getMargin();
        int textWidth = 0;
        if ((text != null)
                && (style != null)) {
            // Text is measured on a throwaway copy of the frame's graphics, which is disposed once
            // the width is known.
            Graphics2D g2d = (Graphics2D) Application.getInstance().getFrame().getGraphics().create();
            g2d.setFont(style.getFont());
            FontMetrics fontmetrics = g2d.getFontMetrics();
            // Applies the same hints that paintState uses for bordered themes before the width is
            // taken.
            if (style.isBordered()) {
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            textWidth = fontmetrics.stringWidth(text);

            g2d.dispose();
        }
        // Example: caps 10 and 12 wide, margins 5 and 5, text 40 wide gives max(22, 50) = 50.
        dimension.width = Math.max((left.getIconWidth()
                                    + right.getIconWidth()),
                (insets.left
                 + insets.right
                 + textWidth));
        dimension.height = left.getIconHeight();
        setMinimumSize(dimension);
        Dimension currentSize = getSize();
        // A label that is already wider is kept as is, so only too-narrow sizes grow; continuing
        // the example, width 30 becomes 50 and width 80 stays 80.
        if (currentSize.width < dimension.width) {
            currentSize.width = dimension.width;
        }
        // The height is always forced to the left cap's icon height, whatever it was before.
        if (currentSize.height != dimension.height) {
            currentSize.height = dimension.height;
        }
        setSize(currentSize);
    }

    /**
     * Renders this component.
     *
     * @param inGraphics the graphics.
     */
    @Override
    public void paint(Graphics inGraphics) {
        paintState(inGraphics, STATE_NORMAL);
    }

    /**
     * Renders this component for the given state.
     *
     * @param inGraphics the graphics.
     * @param inState    the state.
     */
    public void paintState(Graphics inGraphics, int inState) {
        super.paint(inGraphics);
        int x = getX();
        int y = getY();
        Icon left = style.getNormalIcon();
        Icon middle = style.getHoverIcon();
        Icon right = style.getPressedIcon();
        // STATE_ROLLOVER swaps in the selected icon trio and STATE_PRESSED the disabled trio;
        // other states keep the normal, hover and pressed icons.
        switch (inState) {
            case STATE_ROLLOVER:
                left = style.getSelectedIcon();
                middle = style.getSelectedHoverIcon();
                right = style.getSelectedPressedIcon();
                break;
            case STATE_PRESSED:
                left = style.getDisabledIcon();
                middle = style.getDisabledHoverIcon();
                right = style.getDisabledPressedIcon();
                break;
        }
        Insets insets = style.getMargin();
        int widthLimit = getWidth();
        // Example: width 50 with caps 10 and 12 leaves 28 pixels for the tiled middle, and the
        // right cap is drawn at x + 38.
        int middleWidth = widthLimit - (left.getIconWidth()
                                        + right.getIconWidth());
        // When the caps alone exceed the width, the middle is skipped and the right cap sits right
        // after the left one.
        if (middleWidth < 0) {
            middleWidth = 0;
        }
        left.paintIcon(null, inGraphics, x, y);
        if (middleWidth > 0) {
            ImageUtils.tileIconHorizontally(
                    null,
                    inGraphics,
                    middle,
                    (x + left.getIconWidth()),
                    y,
                    middleWidth);
        }
        right.paintIcon(null,
                inGraphics,
                (x
                 + left.getIconWidth()
                 + middleWidth),
                y);
        inGraphics.setColor(style.getColor());
        inGraphics.setFont(style.getFont());
        FontMetrics fontmetrics = inGraphics.getFontMetrics();
        Rectangle bounds = getBounds();
        if (style.isBordered()) {
            Graphics2D g2d = (Graphics2D) inGraphics;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        int textWidth = fontmetrics.stringWidth(text);
        // Centers horizontally within the bounds; example: width 50 and text 40 wide put the text
        // 5 pixels from the left edge.
        int textX = (bounds.x
                     + ((bounds.width
                         - textWidth) / 2));
        // The baseline sits the top margin plus the font ascent below the top edge.
        int textY = (bounds.y
                     + insets.top
                     + fontmetrics.getAscent());
        inGraphics.drawString(text, textX, textY);
    }

    /**
     * Writes the entity to an XML element.
     *
     * @param inDocument the outer document (mainly to subtract out redundancy).
     * @param inElement  the XML element to write to.
     */
    @Override
    public void writeNode(DocumentItem inDocument,
                     org.jdom.Element inElement) {
        super.writeNode(inDocument, inElement);
        inElement.setAttribute(TEXT_ATTRIBUTE,
                getText());
        // The theme is added to the document before its name is written, so readNode can resolve
        // that name with getItem.
        inDocument.addItem(style);
        inElement.setAttribute(STYLE_ATTRIBUTE,
                style.getName());
        if (childHolder != null) {
            org.jdom.Element child = new org.jdom.Element(childHolder.getTagName());
            childHolder.writeNode(inDocument,
                    child);
            inElement.addContent(child);
        }
    }

    /**
     * Reads entity contents from an XML element.
     *
     * @param inDocument the outer document (mainly to subtract out redundancy).
     * @param inElement  the XML element to read from.
     */
    @Override
    public void readNode(DocumentItem inDocument,
                     org.jdom.Element inElement)
            throws Exception {
        super.readNode(inDocument, inElement);
        // A missing text attribute yields empty text; setText resizes using the style present
        // before this call.
        setText(inElement.getAttributeValue(TEXT_ATTRIBUTE,
                ""));
        String styleName = inElement.getAttributeValue(STYLE_ATTRIBUTE);
        if (styleName != null) {
            // The style field is assigned directly here, so neither context registration nor
            // resizing runs for the loaded theme.
            style = (ButtonTheme) inDocument.getItem(styleName);
        }
        // A fresh holder replaces the old one, so any earlier children are discarded; the nested
        // holder element is optional.
        childHolder = new ChildHolder(this, CHILD_HOLDER_NAME);
        org.jdom.Element element = inElement.getChild(childHolder.getTagName());
        if (element != null) {
            childHolder.readNode(inDocument, element);
        }
    }

    /**
     * Get the delegate for fonts.
     */
    @Override
    public ToolBarPanel getToolPanel() {
        return ViewSwitcher.getInstance().getXView();
    }

    /**
     * Get the delegate for context tools.
     */
    @Override
    public ContextPopupMenu getActionMenu() {
        return ToolRegistry.getInstance();
    }

    /**
     * Gets the behavior to be invoked during manipulation.
     */
    @Override
    public BaseAction getBehavior() {
        // Every label shares the single default label behavior from the registry.
        return BehaviorRegistry.defaults.label;
    }

    /**
     * Only a one-character input has its character XORed with a fixed constant; other inputs pass
     * through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    // Undoes the per-position XOR applied to the class's string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            // The key depends only on the position modulo 5; for example position 7 gives
            // remainder 2 and key 125.
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        // Interning lets equal decoded constants share one String instance.
        return new String(chars).intern();
    }
}
