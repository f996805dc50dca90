/*
 * Models a page of a document, whose size comes from the parent PageContainer rather than from the
 * page itself. Its children supply a window, an aligned background image, an Attribute2 and an
 * overlay, each looked up by class through findChild. A page fills its background colour before
 * the inherited painting runs, and renderThumbnail reuses that painting to draw a fixed-size
 * preview image. Duration and child extent together decide the highlighted flag and the computed
 * width. Colour and the enabled flag are saved as element attributes next to the inherited ones.
 */
package com.lorrodor.shasta.document2;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;

public class Page extends Element2 {
    public static final String TYPE_NAME = decodeString(toKeyedChars(""));

    public static final String DISPLAY_NAME;

    public static final Icon ICON;

    public static final Icon LARGE_ICON;

    public static final String COLOR_ATTR = decodeString(toKeyedChars(""));

    public static final String ENABLED_ATTR;

    public static final String DEFAULT_LABEL = decodeString(toKeyedChars(""));

    /**
     * Thumbnail size in pixels; renderThumbnail scales the page down or up so that it fills
     * exactly this area.
     */
    public static final Dimension DEFAULT_SIZE = new Dimension(128, 96);

    private Color color = Color.WHITE;

    private BufferedImage image;

    private boolean enabled = true;

    private String label = "";

    private boolean highlighted = false;

    static {
        ENABLED_ATTR = decodeString(toKeyedChars(""));
        DISPLAY_NAME = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        ICON = com.lorrodor.shasta.resource.ResourceManager.getInstance().loadIcon(decodeString(toKeyedChars("")));
        LARGE_ICON = com.lorrodor.shasta.resource.ResourceManager.getInstance().loadIcon(decodeString(toKeyedChars("")));
    }

    /**
     * Setting the type key to TYPE_NAME here means every new or cloned page carries the type
     * identifier from the start.
     */
    public Page() {
        setResizable(false);
        setMovable(false);
        setTypeKey(TYPE_NAME);
    }

    public Object clone() {
        return (Page) super.clone();
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    /**
     * Reads colour and image from whichever settings the host provides and skips any that are
     * missing; the image goes through setAlignedImage, so the page keeps a clone and not the
     * host's object.
     */
    public void readSettings(com.lorrodor.shasta.editor.ComponentHost host) {
        com.lorrodor.shasta.editor.ColorSetting colorSetting = (com.lorrodor.shasta.editor.ColorSetting) host.lookup(com.lorrodor.shasta.editor.ColorSetting.class);
        if (colorSetting != null) {
            setColor(colorSetting.getColor());
        }
        com.lorrodor.shasta.editor.ImageSetting imageSetting = (com.lorrodor.shasta.editor.ImageSetting) host.lookup(com.lorrodor.shasta.editor.ImageSetting.class);
        if (imageSetting != null) {
            setAlignedImage(imageSetting.getImage());
        }
    }

    /**
     * Writes back only the colour; the image is not copied back into the host.
     */
    public void writeSettings(com.lorrodor.shasta.editor.ComponentHost host) {
        com.lorrodor.shasta.editor.ColorSetting colorSetting = (com.lorrodor.shasta.editor.ColorSetting) host.lookup(com.lorrodor.shasta.editor.ColorSetting.class);
        if (colorSetting != null) {
            colorSetting.setColor(getColor());
        }
    }

    public PageContainer getPageContainer() {
        return (PageContainer) getParent();
    }

    /**
     * A page left with the default name takes a derived name: the child window's name when
     * flowFlag is zero, otherwise its 1-based position, e.g. display name plus " 3" for index 2.
     */
    public String getName() {
        String result = super.getName();
        // This is a reference comparison, so only the DISPLAY_NAME instance itself, not an equal
        // but separate string, triggers the derived name.
        if (result == getDisplayName()) {
            Window2 window = (Window2) findChild(Window2.class);
            if (window != null) {
                result = window.getName();
                if (Element2.flowFlag == 0) {
                    return result;
                }
            }
            // Reached when there is no window or flowFlag is non-zero; a page missing from its
            // container (index -1) keeps whatever name it already has.
            PageContainer pagecontainer = getPageContainer();
            if (pagecontainer != null) {
                int n = pagecontainer.indexOfChild(this);
                if (n != -1) result = getDisplayName() + " " + (n + 1);
            }
        }
        return result;
    }

    /**
     * Requires a parent PageContainer, since width and height are read from it and
     * getPageContainer casts getParent directly.
     */
    public int getWidth() {
        return getPageContainer().getWidth();
    }

    /**
     * Size comes from the container, so both size setters are deliberate no-ops.
     */
    public void setWidth(int n) {
    }

    public int getHeight() {
        return getPageContainer().getHeight();
    }

    public void setHeight(int n) {
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public AlignedImage getAlignedImage() {
        return (AlignedImage) findChild(AlignedImage.class);
    }

    /**
     * Any existing aligned image is removed first, so a page holds at most one; passing null just
     * clears it.
     */
    public void setAlignedImage(AlignedImage alignedImage) {
        clearAlignedImage();
        if (alignedImage != null) {
            // Cloning gives the page its own copy whose context is this document, leaving the
            // caller's object untouched.
            alignedImage = (AlignedImage) alignedImage.clone();
            alignedImage.setContext((DocumentItem) getDocument());
            addChild(alignedImage);
        }
    }

    public void clearAlignedImage() {
        AlignedImage alignedImage = getAlignedImage();
        if (alignedImage != null) {
            removeChild(alignedImage);
        }
    }

    public Attribute2 getAttribute2() {
        return (Attribute2) findChild(Attribute2.class);
    }

    public void setAttribute2(Attribute2 attribute) {
        clearAttribute2();
        addChild(attribute);
    }

    public void clearAttribute2() {
        Attribute2 attribute = getAttribute2();
        if (attribute != null) {
            removeChild(attribute);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * The page is highlighted when its duration goes past the end of its latest visible child,
     * e.g. children ending at 40 with duration 60 turn highlighting on.
     */
    public void setDuration(int n) {
        super.setDuration(n);
        setHighlighted(n > computeChildExtent());
    }

    /**
     * Takes the larger of the header duration and the child extent, plus the page duration when
     * highlighted. Example: duration 60, children ending at 40, header 100 gives 100.
     */
    public int computeWidth() {
        int result;
        if (isHighlighted()) {
            result = getDuration();
        } else {
            result = computeChildExtent();
        }
        int n2 = computeChildExtent();
        return Math.max(Math.max(result, getDocument().getHeader().getDuration()), n2);
    }

    // Largest start + duration among the visible children.
    public int computeChildExtent() {
        int flag = Element2.flowFlag;
        int result = 0;
        // Empty pages and pages with only hidden children yield 0; a child starting at 10 with
        // duration 30 contributes 40.
        for (int i = 0; i < getChildCount(); i++) {
            Element2 element2 = getChild(i);
            boolean visible = element2.isVisible();
            if (flag != 0) return visible ? 1 : 0;
            if (visible) result = Math.max(result, element2.getStartTime() + element2.getDuration());
        }
        return result;
    }

    /**
     * The colour fill covers the whole size before super.paint draws on top; a null colour leaves
     * the background untouched.
     */
    public void paint(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;
        if (color != null) {
            Dimension dimension = getSize();
            g2.setPaint(color);
            g2.fillRect(0, 0, dimension.width, dimension.height);
        }
        super.paint(graphics);
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    /**
     * Each call replaces image with a new RGB buffer. The scale maps container size onto 128x96,
     * e.g. 640x480 gives 0.2 in both directions.
     */
    public void renderThumbnail() {
        image = new BufferedImage(DEFAULT_SIZE.width, DEFAULT_SIZE.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        g2.scale(DEFAULT_SIZE.getWidth() / getWidth(), DEFAULT_SIZE.getHeight() / getHeight());
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        paint(g2);
    }

    public ImageItem getOverlay() {
        return (ImageItem) findChild(ImageItem.class);
    }

    /**
     * Colour is saved as hex text only when set, and the enabled flag is always saved.
     */
    public void writeNode(DocumentItem node, Element element) {
        super.writeNode(node, element);
        if (color != null) element.setAttribute(COLOR_ATTR, com.lorrodor.shasta.markup.StyleAttributes.colorToHex(color));
        element.setAttribute(ENABLED_ATTR, Boolean.toString(enabled));
    }

    /**
     * A missing colour attribute keeps the current colour.
     */
    public void readNode(DocumentItem node, Element element) throws Exception {
        super.readNode(node, element);
        String color = element.getAttributeValue(COLOR_ATTR);
        if (color != null) setColor(com.lorrodor.shasta.markup.StyleAttributes.parseColor(color));
        // A missing enabled attribute reads as false, which differs from the field's initial true.
        enabled = com.lorrodor.shasta.markup.XmlUtil.getBooleanAttribute(element, ENABLED_ATTR, false);
    }

    /**
     * A child window supplies the tool panel and action menu; without one, the view switcher's
     * panel and the default popup menu are used.
     */
    public ToolBarPanel getToolPanel() {
        Window2 window = (Window2) findChild(Window2.class);
        if (window != null) return window.getToolPanel();
        return ViewSwitcher.getInstance().getOView();
    }

    public com.lorrodor.shasta.menu.ContextPopupMenu getActionMenu() {
        Window2 window = (Window2) findChild(Window2.class);
        if (window != null) return window.getActionMenu();
        return com.lorrodor.shasta.paint.PopupManager.getDefaultActionMenu();
    }

    public Icon getIcon() {
        return ICON;
    }

    public Icon getLargeIcon() {
        return LARGE_ICON;
    }

    /**
     * Changes only one-character input, xoring that character with a fixed value.
     */
    private static char[] toKeyedChars(final String string) {
        char[] result = string.toCharArray();
        if (result.length == 1) result[0] ^= 93;
        return result;
    }

    /**
     * Xors each character in place with one of five fixed values picked by index modulo 5 and
     * returns the interned result.
     */
    private static String decodeString(final char[] string) {
        char[] result = string;
        for (int i = 0, n = result.length; i < n; i++) {
            int key = ' ';
            switch (i % 5) {
                case 0: key = 20; break;
                case 1: key = 32; break;
                case 2: key = 18; break;
                case 3: key = 8; break;
                case 4: default: key = 93; break;
            }
            result[i] ^= key;
        }
        return new String(result).intern();
    }
}
