package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

import com.lorrodor.shasta.appearance.IconNode;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.XmlValueConverter;

/**
 * <p>{@link ListNode} holds a list of text items; the first item is drawn over a skinned background.</p>
 *
 */
public final class ListNode extends AbstractViewlet {

    private static String decode(String string) {
        return decodeString(toKeyChars(string));
    }

    /** XML attribute holding the state. */
    public static final String stateAttr = decode("");

    /** XML attribute holding the locked flag. */
    public static final String lockedAttr = decode("");

    /** Class type. */
    public static final String typeName = decode("");

    /** XML element holding a single item. */
    public static final String itemElement = decode("");

    /** XML attribute holding the hidden flag. */
    public static final String hiddenAttr = decode("");

    /** XML attribute holding the collapsed flag. */
    public static final String collapsedAttr = decode("");

    /** XML attribute holding the model reference. */
    public static final String modelRefAttr = decode("");

    /** Localized display title. */
    public static final String displayTitle = QResourceManager.getInstance().getString(decode(""));

    /** Localized category name. */
    public static final String category = QResourceManager.getInstance().getString(decode(""));

    /** Class icon. */
    public static Icon icon = QResourceManager.getInstance().getImage(decode(""));

    /** Font family used when the locale settings ask for a substitute font. */
    private static final String fontName = decode("");

    /** Default size. */
    private static final Dimension defaultSize = new Dimension(250, 17);

    /** Items held by this object. */
    private LinkedList<String> items = new LinkedList<String>();
    /** Collapsed state flag. Default is false. */
    private boolean collapsed = false;
    /** Locked state flag. Default is false. */
    private boolean labelLocked = false;
    /** Hidden state flag. Default is false. */
    private boolean hidden = false;
    /** State. Default is none. */
    private HighlightMode state = HighlightMode.NONE;
    /** Background model skin. */
    private ComponentStyle model;

    /**
     * <p>Create list viewlet.</p>
     */
    public ListNode() {
        setSize(defaultSize);
        setModel(ResourceCache.getInstance().getCachedSheet());
    }

    /**
     * <p>Setup model for this viewlet.</p>
     *
     * @param context XML loader/saver context
     */
    @Override
    public void initFromContext(DocumentItem context) {
        super.initFromContext(context);
        setModel(getModel());
    }

    /**
     * <p>Duplicate object.</p>
     *
     * @return a clone of this object
     */
    @Override
    public Object clone() {

        boolean fuzzy = Node.stopFlag;

        ListNode copy = (ListNode)super.clone();

        copy.items = new LinkedList<String>();
        for(String text : items) {
            copy.items.add(text);
            if(fuzzy) {
                return copy;
            }
        }

        copy.model = (ComponentStyle)model.clone();

        return copy;
    }

    /**
     * <p>Get short class name.</p>
     *
     * @return short class name
     */
    @Override
    public String getClassName() {
        return typeName;
    }

    /**
     * <p>Get default display name.</p>
     *
     * @return default display name
     */
    @Override
    public String getDefaultName() {
        return displayTitle;
    }

    /**
     * <p>Get category name.</p>
     *
     * @return category name
     */
    @Override
    public String getTitle() {
        return category;
    }

    /**
     * <p>Get class icon.</p>
     *
     * @return class icon
     */
    @Override
    public Icon getIcon() {
        return icon;
    }

    /**
     * <p>Setup this instance with a shared style properties object.</p>
     *
     * @param prop properties object
     */
    @Override
    public void onStyleLoaded(Properties2 prop) {
        IconNode iconStyle = (IconNode)prop.getItem(IconNode.class);
        if(iconStyle != null) {
            setModel(iconStyle.getNode());
        }
    }

    /**
     * <p>Clean up this instance after it was detached from a shared style properties object.</p>
     *
     * @param prop properties object
     */
    @Override
    public void onStyleUnloaded(Properties2 prop) {
        IconNode iconStyle = (IconNode)prop.getItem(IconNode.class);
        if(iconStyle != null) {
            iconStyle.setNode((ComponentStyle)getModel().clone());
        }
    }

    /**
     * <p>Get list of items held by this viewlet.</p>
     *
     * @return list of items held by this viewlet
     */
    public LinkedList<String> getItems() {
        return this.items;
    }

    /**
     * <p>Set list of items held by this viewlet.</p>
     *
     * @param items list of items held by this viewlet
     */
    public void setItems(LinkedList<String> items) {
        this.items = items;
    }

    /**
     * <p>Check if container is collapsed.</p>
     *
     * @return true/false
     */
    public boolean isCollapsed() {
        return this.collapsed;
    }

    /**
     * <p>Set container collapsed state.</p>
     *
     * @param collapsed true/false
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    /**
     * <p>Check if container is locked.</p>
     *
     * @return true/false
     */
    public boolean isLabelLocked() {
        return this.labelLocked;
    }

    /**
     * <p>Set container locked state.</p>
     *
     * @param labelLocked true/false
     */
    public void setLabelLocked(boolean labelLocked) {
        this.labelLocked = labelLocked;
    }

    /**
     * <p>Check if container is hidden.</p>
     *
     * @return true/false
     */
    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * <p>Set container hidden state.</p>
     *
     * @param hidden true/false
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * <p>Get state.</p>
     *
     * @return state
     */
    public HighlightMode getState() {
        return this.state;
    }

    /**
     * <p>Set state.</p>
     *
     * @param state state
     */
    public void setState(HighlightMode state) {
        this.state = state;
    }

    /**
     * <p>Get background model.</p>
     *
     * @return background model
     */
    public ComponentStyle getModel() {
        return model;
    }

    /**
     * <p>Set background model.</p>
     *
     * @param model model instance
     */
    public void setModel(ComponentStyle model) {
        if(getHostPanel() != null) {
            this.model = (ComponentStyle)getHostPanel().addItem(model);
        } else {
            this.model = model;
        }
        updateSize();
    }

    /**
     * <p>Update size based on model.</p>
     */
    protected void updateSize() {
        if(model != null) {
            Dimension minSize = model.getSize();
            setMinimumSize(minSize);
            Dimension size = getSize();
            if(size.width < minSize.width) {
                size.width = minSize.width;
            }
            if(size.height < minSize.height) {
                size.height = minSize.height;
            }
            setSize(size);
        }
    }

    /**
     * <p>Copy object from other instance of the same type.</p>
     *
     * @param source object to copy from
     */
    @Override
    public void copyFrom(AbstractViewlet source) {
        super.copyFrom(source);
        if(source instanceof ListNode) {

            ListNode other = (ListNode)source;

            setItems((LinkedList<String>)other.getItems().clone());
            setCollapsed(other.isCollapsed());
            setLabelLocked(other.isLabelLocked());
            setState(other.getState());
        }
    }

    /**
     * <p>Paint the viewlet.</p>
     *
     * @param g graphics device to paint with
     * @param mf paint mode
     */
    @Override
    public void paintIfVisible(Graphics g, int mf) {

        super.paintIfVisible(g, mf);

        // paint model
        Rectangle rect = getBounds();

        ImageUtils.paintCornerIcons(
            null, g, rect,
            model.getNormalIcon(), model.getHoverIcon(), model.getPressedIcon(),
            model.getDisabledIcon(), model.getSelectedIcon(), model.getFocusIcon(),
            model.getRolloverIcon(), model.getActiveIcon(), model.getDimmedIcon());

        model.getNormalImage();

        // draw the first item
        if((items != null) && !items.isEmpty()) {
            String text = items.getFirst();

            g.setColor(model.getColor());

            Font font = model.getFont();
            if(LocaleManager.getInstance().isCjkLocale()) {
                font = new Font(fontName, Font.PLAIN, font.getSize());
            }

            g.setFont(font);

            FontMetrics fm = g.getFontMetrics();

            g.drawString(text, rect.x + 3, rect.y + 3 + fm.getAscent());
        }
    }

    /**
     * <p>Save information to XML.</p>
     *
     * @param context XML loader/saver context
     * @param root root element for the object
     */
    @Override
    public void writeItem(DocumentItem context, Element root) {

        boolean fuzzy = Node.stopFlag;

        super.writeItem(context, root);

        root.setAttribute(collapsedAttr, Boolean.toString(collapsed));
        root.setAttribute(lockedAttr, Boolean.toString(labelLocked));
        root.setAttribute(hiddenAttr, Boolean.toString(hidden));
        root.setAttribute(stateAttr, state.getName());

        if(items != null) {
            for(String text : items) {
                Element child = new Element(itemElement);
                child.addContent(new CDATA(text));
                root.addContent(child);
                if(fuzzy) {
                    return;
                }
            }
        }

        context.removeItem(model);
        root.setAttribute(modelRefAttr, model.getName());
    }

    /**
     * <p>Load information from XML.</p>
     *
     * @param context XML loader/saver context
     * @param root root element to load the object information from
     *
     * @throws Exception on error
     */
    @Override
    public void readItem(DocumentItem context, Element root) throws Exception {

        boolean fuzzy = Node.stopFlag;

        if(root.getAttributeValue(modelRefAttr) != null) {
            // reset the minimum size before the saved size is loaded
            setMinimumSize(new Dimension(0, 0));
        }

        super.readItem(context, root);

        collapsed = XmlValueConverter.getAttributeBoolean(root, collapsedAttr, false);
        labelLocked = XmlValueConverter.getAttributeBoolean(root, lockedAttr, false);
        hidden = XmlValueConverter.getAttributeBoolean(root, hiddenAttr, false);

        String value = root.getAttributeValue(stateAttr);
        state = HighlightMode.NONE;
        if(value != null) {
            for(HighlightMode state : HighlightMode.values()) {
                if(fuzzy) { break; }
                if(state.getName().equals(value)) {
                    this.state = state;
                    if(!fuzzy) {
                        break;
                    }
                }
            }
        }

        items = new LinkedList<String>();
        List<Element> children = root.getChildren(itemElement);
        if(children != null) {
            for(Element child : children) {
                if(fuzzy) { break; }
                items.add(child.getTextTrim());
            }
        }

        value = root.getAttributeValue(modelRefAttr);
        if(value != null) {
            this.model = (ComponentStyle)context.getItem(value);
        }
        if(model == null) {
            this.model = ResourceCache.getInstance().getCachedSheet();
        }

        updateSize();
    }

    private static char[] toKeyChars(String text) {
        char[] kc = text.toCharArray();

        if(kc.length == 1) {
            kc[0] ^= 0x54;
        }

        return kc;
    }

    private static String decodeString(char[] kc) {
        char[] keys = new char[] {13, 9, 125, 35, 84};
        char[] kt = kc;
        int l = kt.length;
        for(int k = 0; l > k; ++k) {
            kt[k] ^= keys[k % keys.length];
        }
        return new String(kt).intern();
    }

} // end of class ListNode
