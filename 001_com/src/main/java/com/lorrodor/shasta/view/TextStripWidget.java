package com.lorrodor.shasta.view;

import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.appearance.ShadowItem;
import com.lorrodor.shasta.document.DocumentItem;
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

/**
 * Skinned strip showing the text of its first item
 */
public final class TextStripWidget extends AbstractViewlet {


    //-------------------------------------------
    // Class Constants
    //

    /** default icon */
    public static Icon icon;

    private static final Dimension defaultSize;

    /** font used when the locale asks for a replacement font */
    private static final String fontName;

    /** type name */
    public static final String typeName;

    /** display name */
    public static final String displayName;

    /** description */
    public static final String description;

    /** style attribute */
    public static final String styleAttr;

    /** item element */
    public static final String itemTag;

    static {
        fontName = decodeString(toKeyChars(""));
        typeName = decodeString(toKeyChars(""));
        styleAttr = decodeString(toKeyChars(""));
        itemTag = decodeString(toKeyChars(""));
        displayName = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));
        description = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));
        icon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
        defaultSize = new Dimension(180, 19);
    }

    /**
     * Strip content. Only the first entry is rendered.
     */
    private LinkedList<ToggleState> items = new LinkedList<ToggleState>();

    /**
     * Strip style properties.
     */
    private SkinDefinition style;


    //-------------------------------------------
    // Class Behavior
    //

    /**
     * Construct text strip
     */
    public TextStripWidget() {
        setSize(defaultSize);
        setStyle(ResourceCache.getInstance().getCachedSprite());
    }



    //-------------------------------------------
    // AbstractViewlet Operations
    //

    /** Text strip specific steps */
    @Override
    public void initFromContext(DocumentItem context) {
        // store reference to document
        super.initFromContext(context);

        // update style
        setStyle(getStyle());
    }

    /** Text strip related clone operation */
    @Override
    public Object clone() {

        TextStripWidget clone = (TextStripWidget)super.clone();
        clone.items = new LinkedList<ToggleState>();

        // Clone additional assets
        for (ToggleState item : items) {
            clone.items.add((ToggleState)item.clone());
        }

        // Clone style
        clone.style = (SkinDefinition)style.clone();

        return clone;
    }


    //-------------------------------------------
    // Viewlet Operations
    //

    /**
     * Return default name for this newly created text strip
     */
    @Override
    public String getDefaultName() {
        return displayName;
    }

    /**
     * Return default icon
     */
    @Override
    public Icon getIcon() {
        return icon;
    }

    /**
     * Return type of text strip
     */
    @Override
    public String getClassName() {
        return typeName;
    }

    /**
     * Return description
     */
    @Override
    public String getTitle() {
        return description;
    }


    //-------------------------------------------
    // PropertyListener Operations
    //

    /**
     * Respond to style load. Overrides the strip style with the style object
     * found in the properties collection
     *
     * @param properties snapshot
     */
    @Override
    public void onStyleLoaded(Properties2 properties) {

        // get style if provided
        ShadowItem shadow = (ShadowItem)properties.getItem(ShadowItem.class);
        if (shadow != null) {
            setStyle(shadow.getStyle());       // use style
        }
    }

    /**
     * Respond to style unloaded. Stores a copy of the current style in the
     * properties collection
     *
     * @param properties snapshot
     */
    @Override
    public void onStyleUnloaded(Properties2 properties) {

        // get style if provided
        ShadowItem shadow = (ShadowItem)properties.getItem(ShadowItem.class);
        if (shadow != null) {
            shadow.setStyle((SkinDefinition)getStyle().clone());
        }
    }

    
    //-------------------------------------------
    // TextStripWidget Operations
    //

    /**
     * Set items
     */
    public void setItems(LinkedList<ToggleState> items) {
        this.items = items;
    }

    /**
     * Get items
     */
    public LinkedList<ToggleState> getItems() {
        return items;
    }

    /**
     * Return strip style
     */
    public SkinDefinition getStyle() {
        return this.style;
    }

    /**
     * Set strip style. When hosted, the host panel resolves the style to use.
     */
    public void setStyle(SkinDefinition style) {

        if (getHostPanel() != null) {
            this.style = (SkinDefinition)getHostPanel().addItem(style);
        } else {
            this.style = style;
        }

        updateSize();
    }

    /**
     * Update minimum size and size. These values depend on the icons
     * of the style.
     */
    protected void updateSize() {

        Dimension d = new Dimension();

        Icon normalIcon = style.getNormalIcon();
        Icon pressedIcon = style.getPressedIcon();
        Icon icon = style.getBaseIcon();
        Insets iconMargin = style.getMargin();
        Insets textMargin = style.getTextInsets();

        d.width = normalIcon.getIconWidth() +
            Math.max(pressedIcon.getIconWidth(), icon.getIconWidth() + iconMargin.right) +
            textMargin.left + textMargin.right;

        d.height = normalIcon.getIconHeight();
        setMinimumSize(d);

        Dimension size = getSize();
        if (size.width < d.width) {
            size.width = d.width;
        }
        if (size.height != d.height)
        {
            size.height = d.height;
        }
        setSize(size);
    }


    /**
     * Copy text strip related properties
     */
    @Override
    public void copyFrom(AbstractViewlet cb1) {
        super.copyFrom(cb1);

        if (cb1 instanceof TextStripWidget == false) {
            return;
        }

        TextStripWidget eb1 = (TextStripWidget) cb1;

        // Clone additional assets
        items = new LinkedList<ToggleState>();
        for (ToggleState item : eb1.getItems()) {
            items.add((ToggleState) item.clone());
        }
    }


    /**
     * Draw text strip
     *
     * @param g renderer to paint on
     * @param depth off the hierarchy
     */
    @Override
    public void paintIfVisible(final Graphics g, final int depth) {
        super.paintIfVisible(g, depth);


        // Get bounds
        //
        int x1 = getPosX();
        int y1 = getPosY();

        // Get icons
        //
        Icon normalIcon = style.getNormalIcon();
        Icon focusIcon = style.getHoverIcon();
        Icon pressedIcon = style.getPressedIcon();
        Icon icon = style.getBaseIcon();
        Insets iconMargin = style.getMargin();

        // Compute parameters
        //
        int hSpan = getWidth() - (normalIcon.getIconWidth() + pressedIcon.getIconWidth());
        if (hSpan < 0) {
            hSpan = 0;
        }


        // Output strip
        //
        normalIcon.paintIcon(null, g, x1, y1);
        if (hSpan > 0) {
            ImageUtils.tileIconHorizontally(null, g, focusIcon, x1 + normalIcon.getIconWidth() + 0, y1, hSpan);
        }
        pressedIcon.paintIcon(null, g, x1 + normalIcon.getIconWidth() + hSpan, y1);
        icon.paintIcon(null, g,
                x1 + normalIcon.getIconWidth() + hSpan + pressedIcon.getIconWidth() - icon.getIconWidth() - iconMargin.right,
                y1 + iconMargin.top);

        // Output text
        //
        if (items == null || items.isEmpty()) {
            return;
        }

        // Render the current item
        Rectangle r = getBounds();
        ToggleState item = items.getFirst();

        // Select color and font
        g.setColor(style.getTextColor());
        Font font = style.getFont();
        if (LocaleManager.getInstance().isCjkLocale()) {
            font = new Font(fontName, Font.PLAIN, font.getSize());
        }
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();

        Insets textInsets = style.getTextInsets();
        Rectangle visibleRect = new Rectangle();
        visibleRect.x = r.x + textInsets.left;
        visibleRect.y = r.y + textInsets.top;
        visibleRect.width = r.width - (textInsets.left + textInsets.right);
        visibleRect.height = r.height;

        Graphics2D g2 = (Graphics2D)g.create();
        g2.setClip(visibleRect);
        
        // Render the text
        g2.drawString(item.getText(), r.x + textInsets.left, r.y + textInsets.top + fm.getAscent());

        // Dispose
        g2.dispose();
    }


    //-------------------------------------------
    // Presentation Operations
    //

    /**
     * Save node details. Save style by reference.
     *
     * @param context receiving elements
     * @param element parent
     */
    @Override
    public void writeItem(DocumentItem context, Element element) {
        super.writeItem(context, element);

        // Save items
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ToggleState item = items.get(i);
                
                Element itemElement = new Element(itemTag);

                item.writeItem(context, itemElement);

                element.addContent(itemElement);
            }
        }

        // Register style
        //
        context.removeItem(style);

        // Save style reference
        //
        element.setAttribute(styleAttr, style.getName());
    }

    /**
     * Load node details. Restore style if possible.
     *
     * @param context originator of elements
     * @param element parent
     */
    @Override
    public void readItem(DocumentItem context, Element element)
        throws
            Exception {

        // Reset minimum size when a style reference is stored
        //
        if (element.getAttributeValue(styleAttr) != null) {
            setMinimumSize(new Dimension(0,0));
        }

        super.readItem(context, element);

        // Load items
        items = new LinkedList<ToggleState>();
        for (Iterator iterator = element.getChildren(itemTag).iterator(); iterator.hasNext();) {
            Element itemElement = (Element) iterator.next();
            ToggleState item = new ToggleState();

            item.readItem(context, itemElement);

            items.add(item);
        }

        // Load style
        //
        String styleRef = element.getAttributeValue(styleAttr);
        SkinDefinition style = null;
        if (styleRef != null) {
            style = (SkinDefinition)context.getItem(styleRef);
        }
        if (style == null) {
            style = ResourceCache.getInstance().getCachedSprite();
        }

        // Initialize style, compute minimum size
        setStyle(style);
    }


    //-------------------------------------------
    // String constants decoding
    //

    private static char[] toKeyChars(String target){
        char[] c = target.toCharArray();
        if(c.length == 1) {
            c[0] ^= 98;
        }
        return c;
    }
    private static String decodeString(char[] c){
        for(int i = 0, length = c.length; i < length; i++){
            c[i] ^= (i%5==0 ? 82 : i%5==1 ? 26 : i%5==2 ? 96 : i%5==3 ? 123 : 98);
        }
        return new String(c).intern();
    }

}
