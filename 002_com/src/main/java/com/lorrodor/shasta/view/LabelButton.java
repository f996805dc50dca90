/*
 * Models a button-like document node that paints a three-part background (left cap, tiled middle,
 * right cap) taken from its ButtonTheme and draws its label text centred over it. Its size is
 * derived in recalcSize from the theme's cap icons, margins and measured text width; setStyle and
 * setText3 both trigger that step. The node owns a nested ContainerNode, which is deep-copied in
 * clone and rebuilt in readItem. It is persisted as XML attributes for text and theme name plus a
 * child element for the container.
 */
package com.lorrodor.shasta.view;



import com.lorrodor.shasta.appearance.HeaderItem;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.behavior.BehaviorRegistry;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.ExtendedMenu;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.util.ImageUtils;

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

public class LabelButton extends Node {

    /**
     * These constants are filled at class load by running empty literals through the XOR decoder
     * below; STRINGS is initialised later in textual order, so none of these fields may refer to
     * it.
     */
    public static final String TYPE_NAME = xorCharsToString(toXorChars(""));
    public static final String DEFAULT_TEXT = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
    public static final String title = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
    public static final String CHILD_ATTR = xorCharsToString(toXorChars(""));
    public static Icon icon = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
    public static final String TEXT_ATTR2 = xorCharsToString(toXorChars(""));
    public static final String STYLE_ATTR = xorCharsToString(toXorChars(""));
    private static final Icon NORMAL_ICON = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
    private static final Icon HOVER_ICON = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
    private static final Icon PRESSED_ICON = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
    /**
     * Codes for paintState: 2 selects the selected icon set, 3 the disabled set, and any other
     * value leaves the normal set.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_ACTIVE = 2;
    public static final int STATE_DISABLED = 3;
    private String text2 = DEFAULT_TEXT;
    private ButtonTheme style;
    /**
     * Created with this node as parent; clone and readItem both replace it with a fresh instance.
     */
    private ContainerNode child = new ContainerNode(this, CHILD_ATTR);

    /**
     * setStyle runs recalcSize, which reads icons from the theme before any null check, so the
     * cached bundle must be non-null here.
     */
    public LabelButton() {
        ResourceCache systemStyleCache = ResourceCache.getInstance();
        this.setStyle(systemStyleCache.getCachedBundle());
        this.setBehavior(new OffsetClampTool());
    }

    @Override
    public void initFromContext(DocumentItem doc) {
        super.initFromContext(doc);
        // Passing the current theme back through setStyle lets it go through the host panel if one
        // is now present, and recomputes the size.
        setStyle(getStyle());
    }

    @Override
    public Object clone() {
        // Child and theme are cloned so the copy shares neither with this node; the cloned child
        // is reparented to the copy.
        LabelButton command = (LabelButton) super.clone();
        command.child = (ContainerNode) this.child.clone();
        command.child.setParent(command);
        command.style = (ButtonTheme) this.style.clone();
        return command;
    }

    @Override
    public String getClassName() {
        return TYPE_NAME;
    }

    @Override
    public String getDefaultName() {
        return DEFAULT_TEXT;
    }

    public String getTitle() {
        return title;
    }

    public Icon getIcon2() {
        return icon;
    }

    public String getText3() {
        return text2;
    }

    /**
     * Any text change resizes the node, so the theme must already be set.
     */
    public void setText3(String text2) {
        this.text2 = text2;
        this.recalcSize();
    }

    @Override
    public Collection getExtraProviders() {
        // The only extra provider exposed is the child container.
        LinkedList sources = new LinkedList();
        sources.add(child);
        return sources;
    }

    public ContainerNode getChild() {
        return child;
    }

    /**
     * Unlike readItem, this neither reparents the container nor resizes the node.
     */
    public void setChild(ContainerNode child) {
        this.child = child;
    }

    @Override
    public void onStyleLoaded(Properties2 node) {
        // Only a HeaderItem entry in the properties changes the theme; otherwise the current one
        // stays.
        HeaderItem selector = (HeaderItem) node.getItem(HeaderItem.class);
        if (selector != null) {
            this.setStyle(selector.getTextStyle());
        }
    }

    @Override
    public void onStyleUnloaded(Properties2 node) {
        HeaderItem selector = (HeaderItem) node.getItem(HeaderItem.class);
        if (selector != null) {
            // A clone is stored so later edits to this node's theme do not reach the saved header
            // entry.
            selector.setTextStyle((ButtonTheme) this.getStyle().clone());
        }
    }

    public ButtonTheme getStyle() {
        return style;
    }

    public void setStyle(ButtonTheme style) {
        if (this.getHostPanel() != null) {
            // With a host panel, the theme becomes whatever addItem returns, unless
            // Page.fallbackMode is non-zero, in which case the theme passed in is kept.
            this.style = (ButtonTheme) this.getHostPanel().addItem(style);
            if (Page.fallbackMode != 0) {
                this.style = style;
            }
        } else {
            this.style = style;
        }
        this.recalcSize();
    }

    /**
     * Width is the larger of the two cap widths and margins plus text width; height is the normal
     * icon's height. Example: caps 10 and 12 wide, margins 5 and 5, text 40 wide gives max(22, 50)
     * = 50.
     */
    protected void recalcSize() {
        java.awt.Dimension d = new Dimension();
        Icon icon1 = style.getNormalIcon();
        Icon icon3 = style.getPressedIcon();
        Insets margins = style.getMargin();
        int textWidth = 0;
        // Without a frame the text is not measured, so textWidth stays 0 and width falls back to
        // caps or margins alone.
        if (text2 != null && this.style != null && Application.getInstance().getFrame() != null) {
            Graphics2D g = (Graphics2D) Application.getInstance().getFrame().getGraphics().create();
            g.setFont(style.getFont());
            FontMetrics fontMetrics = g.getFontMetrics();
            // Bordered themes get the same rendering hints paintState applies, so the measured
            // width matches the drawn width.
            if (style.isBordered()) {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            textWidth = fontMetrics.stringWidth(text2);
            // Disposes only the copy made by create, leaving the frame's own graphics untouched.
            g.dispose();
        }
        d.width = Math.max(icon1.getIconWidth() + icon3.getIconWidth(), margins.left + margins.right + textWidth);
        d.height = icon1.getIconHeight();
        this.setMinimumSize(d);
        Dimension size = this.getSize();
        // Width only grows to the minimum, keeping wider user sizes, while height is always forced
        // to the icon height.
        if (size.width < d.width) {
            size.width = d.width;
        }
        if (size.height != d.height) {
            size.height = d.height;
        }
        this.setSize(size);
    }

    @Override
    public List<SpacingRule> getDefaultBehaviors() {
        // Returns a new list each call, so callers may modify it freely.
        LinkedList<SpacingRule> list = new LinkedList<SpacingRule>();
        list.add(new NoopSizeRule());
        list.add(new OffsetClampTool());
        return list;
    }

    /**
     * <p/>
     * The implementation gets a canvas then calls the parent's method, then
     * renders the internals of this widget.
     * </p>
     */
    @Override
    public void paintIfVisible(Graphics canvas, int invert) {

        // Always paints in state 1, the normal state; the invert argument is not used.
        paintState(canvas, 1);
    }

    /**
     * Paints the three-part background matching the given state and the
     * centered label text.
     */
    public void paintState(Graphics canvas, int iState) {

        // The parent's painting runs first, with -1, so the button is drawn on top of it.
        super.paintIfVisible(canvas, -1);

        int dx1 = getPosX();
        int dy1 = getPosY();

        Icon icon1 = style.getNormalIcon();
        Icon icon2 = style.getHoverIcon();
        Icon icon3 = style.getPressedIcon();

        // Selected and disabled sets replace all three icons together, keeping caps and middle
        // consistent.
        if (iState == STATE_ACTIVE) {
            icon1 = style.getSelectedIcon();
            icon2 = style.getSelectedHoverIcon();
            icon3 = style.getSelectedPressedIcon();
        }

        if (iState == STATE_DISABLED) {
            icon1 = style.getDisabledIcon();
            icon2 = style.getDisabledHoverIcon();
            icon3 = style.getDisabledPressedIcon();
        }

        Insets margins = style.getMargin();

        int center = this.getWidth();
        // Space left for the tiled middle. Example: width 100, caps 10 and 12 leaves 78, tiled
        // from x+10, with the right cap at x+88; if caps exceed the width, nothing is tiled and
        // the right cap follows the left directly.
        int remainder = center - (icon1.getIconWidth() + icon3.getIconWidth());
        if (remainder < 0) {
            remainder = 0;
        }
        icon1.paintIcon(null, canvas, dx1, dy1);

        if (remainder > 0) {
            ImageUtils.tileIconHorizontally(null, canvas, icon2, dx1 + icon1.getIconWidth(), dy1, remainder);
        }

        icon3.paintIcon(null, canvas, dx1 + icon1.getIconWidth() + remainder, dy1);

        boolean cjkFlag = LocaleManager.getInstance().isCjkLocale();

        canvas.setColor(style.getColor());

        Font font = style.getFont();
        if (cjkFlag) {
            // In a CJK locale the theme's font family is replaced by STRINGS[0] at the same size,
            // and the antialiasing hints below are skipped.
            font = new Font(STRINGS[0], Font.PLAIN, font.getSize());
        }
        canvas.setFont(font);
        FontMetrics fontMetrics = canvas.getFontMetrics();

        Rectangle bounds = getBounds();

        if (!cjkFlag && style.isBordered()) {
            Graphics2D g2 = (Graphics2D) canvas;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }

        int stringWidth = fontMetrics.stringWidth(text2);
        // Text is centred in getBounds and its baseline sits one ascent below the top margin.
        // Example: bounds width 100 and text 40 gives offsetX = x + 30.
        int offsetX = bounds.x + (bounds.width - stringWidth) / 2;
        int offsetY = bounds.y + margins.top + fontMetrics.getAscent();

        canvas.drawString(text2, offsetX, offsetY);
    }

    @Override
    public void writeItem(DocumentItem doc, Element parent) {
        // Writes the text and only the theme's name, removing the theme object from doc first;
        // readItem resolves the name back through doc.
        super.writeItem(doc, parent);

        parent.setAttribute(TEXT_ATTR2, this.getText3());
        doc.removeItem(this.style);
        parent.setAttribute(STYLE_ATTR, style.getName());
        if (child != null) {
            // The container is written as a nested element named after the container.
            Element actionsParent = new Element(child.getName());
            child.writeItem(doc, actionsParent);
            parent.addContent(actionsParent);
        }
    }

    @Override
    public void readItem(DocumentItem doc, Element parent) throws Exception {
        super.readItem(doc, parent);
        // A missing text attribute yields an empty label, and setText3 resizes using the theme
        // still in place.
        String text3 = parent.getAttributeValue(TEXT_ATTR2, "");
        this.setText3(text3);
        // When attribute STRINGS[2] equals STRINGS[1], the style id is set to this type's name.
        String val = parent.getAttributeValue(STRINGS[2]);
        if (STRINGS[1].equals(val)) {
            this.setStyleId(TYPE_NAME);
        }
        // The theme is looked up in doc by the stored name and then applied through setStyle,
        // which also resizes.
        ButtonTheme styleRef = (ButtonTheme) doc.getItem(parent.getAttributeValue(STYLE_ATTR));

        this.setStyle(styleRef);

        // Any existing container is discarded; the new one stays empty when no matching child
        // element exists.
        child = new ContainerNode(this, CHILD_ATTR);
        Element children = parent.getChild(child.getName());
        if (children != null) {
            child.readItem(doc, children);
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
     * These icons come from class-level resources, not from the node's theme.
     */
    @Override
    public Icon getIcon() {
        return NORMAL_ICON;
    }

    @Override
    public Icon getDisabledIcon() {
        return HOVER_ICON;
    }

    @Override
    public Icon getSelectedIcon() {
        return PRESSED_ICON;
    }

    /**
     * Index 0 is a font family used for CJK text; indices 1 and 2 are the value and attribute name
     * checked in readItem.
     */
    private static final String[] STRINGS = {xorCharsToString(toXorChars("")), xorCharsToString(toXorChars("")), xorCharsToString(toXorChars(""))

    };

    // Single-character strings get an extra XOR before the main decoding pass.
    private static char[] toXorChars(java.lang.String s) {
        // The returned array is the one from toCharArray, which xorCharsToString then rewrites in
        // place.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'l';
        }
        return chars;
    }

    // Decodes an obfuscated constant by XOR-ing each char with a five-value key cycle.
    private static java.lang.String xorCharsToString(char[] c) {
        char[] buf = c;
        int buflen = buf.length;
        // Position i uses key i % 5; for example index 7 uses the 0x11 key. XOR is its own
        // inverse, so running a result through the same cycle again restores the input.
        for (int i = 0; buflen > i; i++) {
            char ch = buf[i];
            switch (i % 5) {
            case 0:
                ch ^= 'h';
                break;
            case 1:
                ch ^= 'w';
                break;
            case 2:
                ch ^= 0x11;
                break;
            case 3:
                ch ^= 'm';
                break;
            default:
                ch ^= 'l';
                break;
            }
            buf[i] = ch;
        }

        // buf aliases c, so the caller's array ends up decoded; interning makes equal constants
        // share one String instance.
        return new java.lang.String(c).intern();
    }    
}
