/*
 * Models a tab-style button node that paints a skin from its ButtonTheme and draws its text on
 * top. Class constants are filled once by static blocks, from stored strings run through the two
 * private XOR helpers, some of which are then used as keys into the shared QResourceManager. The
 * theme drives both sizing and painting: setLook and setText call updateSize, which measures the
 * text and sets preferred and actual size, while paintContent places a left piece, a tiled middle
 * and a right piece. writeItem and readItem persist the text, the theme by id, and a nested
 * ActionSequence header.
 */
package com.lorrodor.shasta.model;



import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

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

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.PickerAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.menu.BoldHeaderStatusMenu;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.appearance.HeaderItem;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.util.ImageUtil2;

import org.jdom.Element;

/**
 * A text-on-a-button tab.  The button is drawn from a three-part skin
 * (left, stretched middle, right) with its text centred on top.
 */
public class TabButton extends Node {
    public static final String DESCRIPTION;
    public static final String DEFAULT_TEXT;
    public static Icon icon;
    public static final String TYPE_NAME;
    public static final String TEXT_ATTR;
    public static final String LOOK_ATTR;
    public static final String HEADER_NAME;

    private String text = DEFAULT_TEXT;
    private ButtonTheme look;
    /**
     * Owned by this button and named HEADER_NAME; clone and readItem each replace it with a new
     * instance whose parent is this button.
     */
    private ActionSequence header = new ActionSequence(this, HEADER_NAME);

    /**
     * Returned by getIcon, getDisabledIcon and getSelectedIcon respectively.
     */
    private static final Icon normalIcon;
    private static final Icon hoverIcon;
    private static final Icon pressedIcon;
    /**
     * Used by paintContent (index 0, the font family for CJK locales) and by readItem (index 1 is
     * an attribute name, index 2 the value that triggers a rename).
     */
    private static final String[] strings;

    static {
        // Each constant passes through scrambleToChars and then unscrambleToString, so both
        // helpers shape the final value.
        TEXT_ATTR    = unscrambleToString(scrambleToChars("")); //$NON-NLS-1$
        LOOK_ATTR    = unscrambleToString(scrambleToChars("")); //$NON-NLS-1$
        TYPE_NAME    = unscrambleToString(scrambleToChars("")); //$NON-NLS-1$
        HEADER_NAME  = unscrambleToString(scrambleToChars("")); //$NON-NLS-1$
    }
    static {
        String temp[]=new String[3];
        temp[0] = unscrambleToString(scrambleToChars("")); //$NON-NLS-1$
        temp[1] = unscrambleToString(scrambleToChars("")); //$NON-NLS-1$
        temp[2] = unscrambleToString(scrambleToChars("")); //$NON-NLS-1$
        strings = temp;
    }
    static {
        // DEFAULT_TEXT is the initial value of the instance field text, so these lookups finish
        // during class initialisation, before any constructor runs.
        QResourceManager resourceManager = QResourceManager.getInstance();
        DEFAULT_TEXT             = resourceManager.getString(unscrambleToString(scrambleToChars(""))); //$NON-NLS-1$
        DESCRIPTION              = resourceManager.getString(unscrambleToString(scrambleToChars(""))); //$NON-NLS-1$
        icon                     = resourceManager.getImage(unscrambleToString(scrambleToChars(""))); //$NON-NLS-1$
        normalIcon               = resourceManager.getImage(unscrambleToString(scrambleToChars(""))); //$NON-NLS-1$
        hoverIcon                = resourceManager.getImage(unscrambleToString(scrambleToChars(""))); //$NON-NLS-1$
        pressedIcon              = resourceManager.getImage(unscrambleToString(scrambleToChars(""))); //$NON-NLS-1$
    }
    /**
     * button is way down
     */
    public static final int MODE_PRESSED = 3;
    /**
     * button has mouse rollover
     */
    public static final int MODE_HOVER = 2;
    /**
     * button is in normal, non-selected not focused state
     */
    public static final int MODE_NORMAL = 1;

    // constructors ---------------------------------------------------------

    public TabButton() {
        // setLook calls updateSize at once, so the cached theme must already supply its normal and
        // pressed icons and a margin.
        setLook(ResourceCache.getInstance().getCachedBundle());

        setBehavior(new OffsetRule());
    }

    @Override
    public void initFromContext(DocumentItem document) {
        super.initFromContext(document);
        // Re-applies the current theme now that a document context exists; if getHostPanel returns
        // a panel, setLook stores what that panel's addItem returns and re-measures.
        setLook(getLook());
    }

    @Override
    public Object clone() {
        // The header and theme are cloned explicitly and the header is reparented, so the copy
        // shares neither with the original.
        TabButton copy = (TabButton) super.clone();
        copy.header = (ActionSequence) header.clone();
        copy.header.setParent(copy);
        copy.look = (ButtonTheme) look.clone();
        return copy;
    }

    @Override
    public String getClassName() {
        return TYPE_NAME;
    }

    @Override
    public String getDefaultName() {
        return DEFAULT_TEXT;
    }

    public String getSubtitle() {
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
    public Collection getExtraProviders() {
        // The header sequence is the only extra provider exposed.
        LinkedList actions = new LinkedList();
        actions.add(header);
        return actions;
    }

    public ActionSequence getHeader() {
        return header;
    }

    public void setHeader(ActionSequence header) {
        this.header = header;
    }

    @Override
    public void onStyleLoaded(Properties2 section) {
        // With no HeaderItem in the section, the current theme is kept unchanged.
        HeaderItem choices = (HeaderItem) section.getItem(HeaderItem.class);
        if (choices != null) {
            setLook(choices.getTextStyle());
        }
    }

    @Override
    public void onStyleUnloaded(Properties2 section) {
        HeaderItem choices = (HeaderItem) section.getItem(HeaderItem.class);
        if (choices != null) {
            // A clone is stored, so later changes to this button's theme do not reach the
            // section's copy.
            ButtonTheme lookCopy = (ButtonTheme) getLook().clone();
            choices.setTextStyle(lookCopy);
        }
    }

    // visual representation methods ----------------------------------------

    /**
     * Returns the 'Look' of this button.  This is a bean containing
     * the theme-dependent properties of the button, including
     * icon images, font, and insets.
     * @return - look of this button with icons, fonts, etc
     */
    public ButtonTheme getLook() {
        return look;
    }

    public void setLook(ButtonTheme look) {
        if (getHostPanel() != null) {
            // The theme kept is whatever addItem returns, which need not be the argument itself.
            this.look = (ButtonTheme) getHostPanel().addItem(look);
        } else {
            this.look = look;
        }
        updateSize();
    }

    protected void updateSize() {
        Dimension preferredSize = new Dimension();

        // the left and right end pieces bound the width from below
        Icon normal = look.getNormalIcon();
        Icon selectedPressed = look.getPressedIcon();
        Insets insets = look.getMargin();

        int textWidth = 0;
        // Text is measured only when a frame exists to supply a Graphics; otherwise textWidth
        // stays 0 and the width comes from the two end pieces alone.
        if (text != null && look != null && Application.getInstance().getFrame() != null) {
            // A created copy keeps the hints set below off the frame's own graphics; it is
            // disposed once the width is read.
            Graphics2D g = (Graphics2D) Application.getInstance().getFrame().getGraphics().create();
            g.setFont(look.getFont());
            FontMetrics fm = g.getFontMetrics();
            // Bordered themes get the same antialiasing and fractional-metric hints that
            // paintContent applies, so measured and painted widths agree.
            if (look.isBordered()) {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            textWidth = fm.stringWidth(text);
            g.dispose();
        }

        // Example: end pieces 10 and 12 wide, margins 6 and 6, text 40 wide gives max(22, 52) =
        // 52.
        preferredSize.width = Math.max(normal.getIconWidth() + selectedPressed.getIconWidth(),
                                       insets.left + insets.right + textWidth);
        // Height always follows the normal icon, whatever the text or margins.
        preferredSize.height = normal.getIconHeight();

        setPreferredSize(preferredSize);

        // The current width only grows, while the height is always reset; a 30x20 size with
        // preferred 52x24 becomes 52x24, and 80x20 becomes 80x24.
        Dimension comp2Sz = getSize();
        if (comp2Sz.width < preferredSize.width) {
            comp2Sz.width = preferredSize.width;
        }
        if (comp2Sz.height != preferredSize.height) {
            comp2Sz.height = preferredSize.height;
        }
        setSize(comp2Sz);
    }

    @Override
    public List<SpacingRule> getDefaultBehaviors() {
        // OffsetRule is also the behavior the constructor installs.
        LinkedList behaviors = new LinkedList();
        behaviors.add(new NullAction());
        behaviors.add(new OffsetRule());
        return behaviors;
    }

    @Override
    public void paintIfVisible(Graphics g, int mode) {
        // Paints with MODE_NORMAL whatever mode is passed in.
        paintContent(g, MODE_NORMAL);
    }

    public void paintContent(Graphics g, int flags) {
        // The superclass paint runs first with -1, then the skin and text are drawn over it.
        super.paintIfVisible(g, -1);

        int x = getPosX();
        int y = getPosY();

        Icon normal = look.getNormalIcon();
        Icon normalHover = look.getHoverIcon();
        Icon normalSelected = look.getPressedIcon();
        // MODE_HOVER swaps in the theme's selected set and MODE_PRESSED its disabled set; any
        // other flag keeps the normal, hover and pressed icons as the left, middle and right
        // pieces.
        if (flags == MODE_HOVER) {
            normal = look.getSelectedIcon();
            normalHover = look.getSelectedHoverIcon();
            normalSelected = look.getSelectedPressedIcon();
        }
        if (flags == MODE_PRESSED) {
            normal = look.getDisabledIcon();
            normalHover = look.getDisabledHoverIcon();
            normalSelected = look.getDisabledPressedIcon();
        }

        Insets insets = look.getMargin();

        // Space between the end pieces, clamped at 0; width 60 with ends 10 and 12 gives 38 pixels
        // of tiled middle, and the right piece lands at x + 48.
        int around = getWidth() - (normal.getIconWidth() + normalSelected.getIconWidth());
        if (around < 0) {
            around = 0;
        }
        normal.paintIcon(null, g, x, y);
        if (around > 0) {
            ImageUtil2.tileHorizontally(null, g, normalHover, x + normal.getIconWidth(),
                               y, around);
        }
        normalSelected.paintIcon(null, g, x + normal.getIconWidth() + around, y);

        boolean isCjk = LocaleManager.getInstance().isCjkLocale();

        g.setColor(look.getColor());
        Font font = look.getFont();
        // In CJK locales the font becomes plain style in the family strings[0] at the theme font's
        // size, and the hints below are skipped.
        if (isCjk) {
            font = new Font(strings[0], Font.PLAIN, font.getSize());
        }
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        Rectangle area = getBounds();

        if (!isCjk && look.isBordered()) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        int paintWidth = fm.stringWidth(text);
        // Centred within getBounds: bounds x 100, width 60 and text 40 wide give x = 110; the
        // baseline sits the top margin plus the ascent below the top.
        x = area.x + (area.width - paintWidth) / 2;
        y = area.y + insets.top + fm.getAscent();
        g.drawString(text, x, y);
    }

    @Override
    public void writeItem(DocumentItem document, Element element) {
        super.writeItem(document, element);

        // The theme is added to the document and referenced by id, which readItem resolves through
        // document.getItem.
        element.setAttribute(TEXT_ATTR, getText());
        document.addItem(look);
        element.setAttribute(LOOK_ATTR, look.getId());

        // The header becomes a child element named after the sequence.
        if (header != null) {
            Element headerEl = new Element(header.getName());
            header.writeItem(document, headerEl);
            element.addContent(headerEl);
        }

    }

    @Override
    public void readItem(DocumentItem document, Element element) throws Exception {
        super.readItem(document, element);

        // A missing text attribute yields an empty text rather than null, and setText re-measures.
        setText(element.getAttributeValue(TEXT_ATTR, "")); //$NON-NLS-1$

        String lookId = element.getAttributeValue(LOOK_ATTR);
        String docId = element.getAttributeValue(strings[1]);
        // Renames the node to TYPE_NAME only when the attribute strings[1] equals strings[2]; a
        // missing attribute leaves the name as it is.
        if (strings[2].equals(docId)) {
            setName(TYPE_NAME);
        }
        setLook((ButtonTheme) document.getItem(lookId));

        // A new header replaces the old one even when no header child exists, so no earlier
        // actions survive a read.
        header = new ActionSequence(this, HEADER_NAME);
        Element headerEl = element.getChild(header.getName());
        if (headerEl != null) {
            header.readItem(document, headerEl);
        }
    }

    @Override
    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getMacroPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return BoldHeaderStatusMenu.getInstance();
    }

    @Override
    public BaseAction getController() {
        return PickerAction.instance;
    }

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

    // a single character is pre-scrambled before the keyed XOR
    private static char[] scrambleToChars(String value) {
        // Returns the characters of the value, XOR-ing a lone character with 9 first; values of
        // any other length pass through unchanged.
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 9;
        }
        return chars;
    }

    // stored strings are XOR-scrambled with a five-character key
    private static String unscrambleToString(char[] chars) {
        // Each character is XOR-ed in place with a key picked by index modulo 5, so index 7 uses
        // 43; the result is interned, so equal constants share one instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


}
