/*
 * Models a document element that draws a referenced image asset inside its bounds, optionally
 * translucent, and carries two holders of event children. The image reference is registered with
 * the element's context by setImageRef. writeNode removes that asset from the node and writes its
 * name, and readNode looks it up again by that name. Tag and attribute strings are decoded once
 * during class initialization, before any instance creates its holders from them.
 */
package com.lorrodor.shasta.document2;

import com.lorrodor.shasta.document.ImageAsset;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.ContextPopupMenuFactory;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * An image viewlet.
 * 
 */
public class ImageViewlet extends Element2 implements Visitable {

    /**
     * Initializers at 31 and 39 run before the static block, in the order they appear.
     */
    public static final String typeNameKey = decode(toChars(""));
    
    public static final String resourceName;

    public static final String alphaAttr;
    public static final String imageRefAttr;
    
    public static final String firstEventsTag;
    public static final String secondEventsTag = decode(toChars(""));

    public static final Icon eventIcon;

    private float alpha = 1f;
    private ImageAsset imageRef;
    /**
     * Holders name this element as owner; clone repoints the copies to the clone.
     */
    private ChildHolder firstEvents = new ChildHolder(this, firstEventsTag);
    private ChildHolder secondEvents = new ChildHolder(this, secondEventsTag);

    static {
        firstEventsTag = decode(toChars(""));
        imageRefAttr = decode(toChars(""));
        alphaAttr = decode(toChars(""));
        resourceName = ResourceManager.getInstance().getString(decode(toChars("")));
        eventIcon = ResourceManager.getInstance().loadIcon(decode(toChars("")));
    }

    @Override
    public void setContext(DocumentItem node) {
        // Re-registering an existing image reference keeps the stored asset tied to the new
        // context, since setImageRef keeps whatever addItem returns.
        super.setContext(node);
        if (getImageRef() != null) {
            setImageRef(getImageRef());
        }
    }

    @Override
    public Object clone() {
        // Image and holders are cloned and re-owned so edits to the copy never reach the
        // original's children.
        ImageViewlet copy = (ImageViewlet)super.clone();

        copy.imageRef = imageRef == null ? null : (ImageAsset)imageRef.clone();
        copy.firstEvents = (ChildHolder)firstEvents.clone();
        copy.firstEvents.setOwner(copy);
        copy.secondEvents = (ChildHolder)secondEvents.clone();
        copy.secondEvents.setOwner(copy);
        return copy;
    }

    /**
     * Returns the XML type name.
     * 
     * @return XML type name
     */
    @Override
    public String getTypeName() {
        return imageRefAttr;
    }

    @Override
    public String getDisplayName() {
        return resourceName;
    }

    /**
     * Returns the alpha effect for the viewlet.
     * 
     * @return alpha value
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * Sets or changes the alpha effect for the viewlet.
     * 
     * @param alpha The alpha value.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * @return the imageRef
     */
    public ImageAsset getImageRef() {
        return this.imageRef;
    }

    /**
     * @param imageRef the imageRef to set
     */
    public void setImageRef(ImageAsset imageRef) {
        // Stores the value returned by the context's addItem rather than the argument itself, so a
        // context must already be set.
        this.imageRef = (ImageAsset) getContext().addItem(imageRef);
    }

    /**
     * @return the children
     */
    @Override
    public Collection getHolders() {
        // Builds a fresh list on each call, with the first holder before the second.
        Collection c = new LinkedList();
        c.add(firstEvents);
        c.add(secondEvents);
        return c;
    }

    /**
     * @return the firstEvents
     */
    public ChildHolder getFirstEvents() {
        return this.firstEvents;
    }

    /**
     * @param firstEvents the firstEvents to set
     */
    public void setFirstEvents(ChildHolder firstEvents) {
        this.firstEvents = firstEvents;
    }

    /**
     * @return the secondEvents
     */
    public ChildHolder getSecondEvents() {
        return this.secondEvents;
    }

    /**
     * @param secondEvents the secondEvents to set
     */
    public void setSecondEvents(ChildHolder secondEvents) {
        this.secondEvents = secondEvents;
    }

    public void copyFrom(Visitable v) {
        // Null and other types are ignored; only alpha is copied, not the image or events.
        if (v != null && v instanceof ImageViewlet) {
            ImageViewlet toCopy = (ImageViewlet)v;
            this.setAlpha(toCopy.getAlpha());
        }
    }

    /**
     * Paints the viewlet using the specified graphics context.
     * 
     * @param graphics graphics context
     */
    @Override
    public void paint(Graphics graphics) {
        Graphics2D graphics2d = (Graphics2D)graphics;
        // Alpha 1 is fully opaque, so the composite is only changed for other values; for example
        // 0.5 draws the image at half opacity.
        if (alpha != 1f) {
            graphics2d.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, alpha));
        }
        BufferedImage image = imageRef.getImage();
        if (image != null) {
            // The image is scaled to the viewlet's current bounds.
            graphics2d.drawImage(image, getX(), getY(), getWidth(), getHeight(), null);
        }
        if (alpha != 1f) {
            // Sets the composite back to opaque SRC_OVER so later painting on the same context is
            // unaffected.
            graphics2d.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, 1f));
        }
        if (QViewletBuilderApp.getViewletBuilderApp().getViewEventIcons()) {
            // The marker is drawn only when the global view setting is on and at least one holder
            // has an item, inset 3 pixels from the top-left corner.
            if (firstEvents.getItems().size() > 0 || secondEvents.getItems().size() > 0) {
                eventIcon.paintIcon(null, graphics, getX() + 3, getY() + 3);
            }
        }
    }

    /**
     * Saves an ImageViewlet to an Element.
     *
     * @param node Node
     * @param element element to save image viewlet to
     */
    @Override
    @SuppressWarnings("unchecked")
    public void writeNode(DocumentItem node, Element element) {
        super.writeNode(node, element);
        // Alpha is always written, even at the default of 1.
        element.setAttribute(alphaAttr, XmlUtil.formatNumber(getAlpha()));
        if (imageRef != null) {
            // The asset is removed from the node before its name is written as the reference
            // attribute.
            node.removeItem(imageRef);
            element.setAttribute(imageRefAttr, imageRef.getName());
        }
        if (firstEvents != null) {
            Element firstEventsElement = new Element(firstEvents.getTagName());
            firstEvents.writeNode(node, firstEventsElement);
            element.addContent(firstEventsElement);
        }
        if (secondEvents != null) {
            Element secondEventsElement = new Element(secondEvents.getTagName());
            secondEvents.writeNode(node, secondEventsElement);
            element.addContent(secondEventsElement);
        }
    }

    /**
     * Loads an ImageViewlet from an Element.
     *
     * @param node The node containing existing Resource objects.
     * @param element The element to load image viewlet from
     * @throws Exception if loading fails
     */
    @Override
    @SuppressWarnings("unchecked")
    public void readNode(DocumentItem node, Element element) throws Exception {
        super.readNode(node, element);
        // A missing alpha attribute falls back to 1.0, fully opaque.
        setAlpha(XmlUtil.getFloatAttribute(element, alphaAttr, 1.0F));
        String imageRefId = element.getAttributeValue(imageRefAttr);
        if(imageRefId != null) {
            // Resolves the reference by the stored name among the node's items.
            setImageRef((ImageAsset) node.getItem(imageRefId));
        }

        // First Events
        firstEvents = new ChildHolder(this, firstEventsTag);
        // Fresh holders replace the old ones first, so previous events are dropped even when the
        // element has no matching child, leaving an empty holder.
        Element firstEventsElement = element.getChild(firstEvents.getTagName());
        if (firstEventsElement != null) {
            this.firstEvents.readNode(node, firstEventsElement);
        }

        // Second Events
        secondEvents = new ChildHolder(this, secondEventsTag);
        Element secondEventsElement = element.getChild(secondEvents.getTagName());
        if (secondEventsElement != null) {
            this.secondEvents.readNode(node, secondEventsElement);
        }
    }

    @Override
    public ToolBarPanel getToolPanel() {
        // The tool panel is a shared instance from the view switcher, not one per viewlet.
        return ViewSwitcher.getInstance().getKViewField();
    }

    /**
     * Returns the ContextPopupMenu
     *
     * @return The ContextPopupMenu
     */
    @Override
    public ContextPopupMenu getActionMenu() {
        // The menu comes from the factory's image menu.
        return ContextPopupMenuFactory.getImageMenu();
    }

    /**
     * Prepares an embedded string for decoding.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only single-character input is pre-XORed with 0x1c; decode then applies its position-0
        // key 29 on top.
        if (chars.length == 1) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    /**
     * XOR-decodes an embedded string.
     */
    private static String decode(char[] chars) {
        // Each character is XORed with one of five keys chosen by its index modulo 5; for example
        // index 7 gives 7 % 5 = 2, so key 56.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
