/*
 * A widget that draws a cached image scaled to its bounds, with optional alpha blending, and owns
 * three child container ports named left, right and bottom. The static blocks derive the attribute
 * and port names, then load the display name and three icons through QResourceManager. save writes
 * the alpha, the image's name and one child element per port. load reads them back in the same
 * order and rebuilds every port from scratch. The image always passes through the editor's
 * addNode, both when it is set and again when the context changes. Painting blends only when alpha
 * differs from 1 and marks the widget when indicators are on and any port holds children.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action6.Constraint;
import com.lorrodor.shasta.action6.DefaultBehavior;
import com.lorrodor.shasta.action6.NoOpAction;
import com.lorrodor.shasta.accessory.Palette;
import com.lorrodor.shasta.accessory.Palettes;
import com.lorrodor.shasta.decor.ShastaAction;
import com.lorrodor.shasta.decor.action.ActionStyles;
import com.lorrodor.shasta.dispatch.Theme;
import com.lorrodor.shasta.dispatch.ThemeManager;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class ImageViewlet
        extends Widget
        implements Attachable {

    public static final String keyName, displayName, alphaAttribute, typeName, leftPortName, rightPortName, bottomPortName;
    private static final String keySeparator;
    public static final Icon
            selectionIcon, largeIcon, mediumIcon, smallIcon;

    /**
     * One DefaultBehavior shared by all instances. getDefaultBehavior returns this shared object
     * rather than the one the constructor passes to setDefaultBehavior.
     */
    private static final Constraint action;

    static {
        String sValue;
        char[] chars;
        chars = toXorChars(""); sValue = xorToString(chars);
        keySeparator = sValue;
        chars = toXorChars(""); sValue = xorToString(chars);
        bottomPortName = sValue;
        chars = toXorChars(""); sValue = xorToString(chars);
        rightPortName = sValue;
        chars = toXorChars(""); sValue = xorToString(chars);
        alphaAttribute = sValue;
        chars = toXorChars(""); sValue = xorToString(chars);
        typeName = sValue;
        chars = toXorChars(""); sValue = xorToString(chars);
        keyName = sValue;
        chars = toXorChars(""); sValue = xorToString(chars);
        leftPortName = sValue;
    }

    static {
        char[] chars; String sValue;
        // The resource manager instance is fetched again before each lookup. The first lookup is a
        // string and the remaining four are images.
        QResourceManager instance = QResourceManager.getInstance();
        chars = toXorChars(""); sValue = xorToString(chars);
        displayName = instance.getString(sValue);
        instance = QResourceManager.getInstance();
        chars = toXorChars(""); sValue = xorToString(chars);
        selectionIcon = instance.getImage(sValue);
        instance = QResourceManager.getInstance();
        chars = toXorChars(""); sValue = xorToString(chars);
        largeIcon = instance.getImage(sValue);
        instance = QResourceManager.getInstance();
        chars = toXorChars(""); sValue = xorToString(chars);
        mediumIcon = instance.getImage(sValue);
        instance = QResourceManager.getInstance();
        chars = toXorChars(""); sValue = xorToString(chars);
        smallIcon = instance.getImage(sValue);

        action = new DefaultBehavior();
    }

    /**
     * 1.0 is fully opaque; paintLevel leaves the composite untouched at exactly this value.
     */
    private float alpha = 1.0f;
    private CachedImage image;
    /**
     * The ports are created in the instance initializer with this widget as owner, so every
     * instance starts with three empty ports before any load or clone.
     */
    private ContainerNode leftPort, rightPort, bottomPort;

    {
        leftPort = new ContainerNode(this, leftPortName);
        rightPort = new ContainerNode(this, rightPortName);
        bottomPort = new ContainerNode(this, bottomPortName);
    }

    public ImageViewlet() {
        setDefaultBehavior(new DefaultBehavior());
    }
    
    @Override
    public void setContext(DocumentNode j0) {
        super.setContext(j0);

        // Re-running setImage passes the current image through the new context's editor and stores
        // whatever addNode returns in its place.
        if (getImage() != null) {
            setImage(getImage());
        }
    }

    @Override
    public Object clone() {
        // The image is cloned when present. Each port is cloned, and the new widget is then added
        // as a child of each of its copied ports.
        ImageViewlet c = (ImageViewlet) super.clone();

        c.image = image == null ? null : (CachedImage) image.clone();
        c.leftPort = (ContainerNode) leftPort.clone();
        c.leftPort.addChild(c);
        c.rightPort = (ContainerNode) rightPort.clone();
        c.rightPort.addChild(c);
        c.bottomPort = (ContainerNode) bottomPort.clone();
        c.bottomPort.addChild(c);

        return c;
    }

    @Override
    public String getTypeName() { return typeName; }

    @Override
    public String getClassName() {
        return displayName;
    }

    @Override
    public String getDisplayName() {
        // Joins getName7(), the separator and the image's name. This needs a non-null image.
        return getName7() + keySeparator + image.getName();
    }

    @Override
    public boolean isStretchable() { return true; }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public CachedImage getImage() { return image; }

    public void setImage(CachedImage value) {
        // The field keeps addNode's return value, not the argument, so it holds the editor's
        // instance of the image.
        image = (CachedImage) getEditor().addNode(value);
    }
    
    @Override
    public Collection getSubPanels() {
        Collection list = new LinkedList();
        list.add(leftPort);
        list.add(rightPort);
        list.add(bottomPort);
        return list;
    }
    
    public ContainerNode getLeftPort() { return leftPort; }
    
    public void setLeftPort(ContainerNode value) { leftPort = value; }
    
    public ContainerNode getRightPort() { return rightPort; }
    
    public void setRightPort(ContainerNode value) { rightPort = value; }
    
    public ContainerNode getBottomPort() { return bottomPort; }
    
    public void setBottomPort(ContainerNode value) { bottomPort = value; }

    // Attachable

    @Override
    public void attachTo(Attachable me) {
        // Only the alpha is copied from another ImageViewlet. A null or any other kind of
        // Attachable is ignored, and instanceof is already false for null.
        if (me == null || !(me instanceof ImageViewlet))
            return;

        ImageViewlet image = (ImageViewlet) me;

        setAlpha(image.getAlpha());
    }

    @Override
    public Constraint getDefaultBehavior() { return action; }

    @Override
    public List<Constraint> getBehaviorList() {
        // Builds a new list on each call: a NoOpAction followed by a DefaultBehavior.
        List<Constraint> list = new LinkedList<Constraint>();
        list.add(new NoOpAction());
        list.add(new DefaultBehavior());
        return list;
    }

    @Override
    public void prepareChildren() {
        // Touches the cached image's getImage before children are painted; finishChildren clears
        // that cache afterwards. Both calls need a non-null image.
        getImage().getImage();
    }
    
    @Override
    public void finishChildren() {
        getImage().clearCache();
    }
    
    @Override
    public void paintLevel(Graphics g, int level) {
        Graphics2D g2d = (Graphics2D) g;

        // For example, an alpha of 0.5 draws the image at half opacity over what is beneath it.
        // The composite is set back to SRC_OVER at 1.0 afterwards so later painting is unaffected.
        if (alpha != 1.0f) {
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        }

        // The image is scaled to the widget's bounds. Drawing is skipped when the cached image
        // yields null.
        BufferedImage image2 = image.getImage();
        if (image2 != null)
        g2d.drawImage(image2, getX2(), getY2(), getWidth2(), getHeight2(), null);

        if (alpha != 1.0f) {
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        }

        // Mark the image when any of its ports holds children.
        if (level == -1 &&
                QViewletBuilderApp.getInstance().isShowIndicators()) {
            // The selection icon is drawn 3 pixels in from the widget's top-left corner, and only
            // in the pass with level -1.
            if (leftPort.getChildren().size() > 0 || rightPort.getChildren().size() > 0 || bottomPort.getChildren().size() > 0)
                selectionIcon.paintIcon(null, g, getX2() + 3, getY2() + 3);
        }
    }

    @Override
    public void save(DocumentNode j0, Element node) {
        super.save(j0, node);

        node.setAttribute(alphaAttribute, XmlUtils.floatToString(getAlpha()));
        
        if (image != null) {
            // The image node is removed from j0 and only its name is written; load resolves that
            // name back through j0.getNode.
            j0.removeNode(image);
            node.setAttribute(typeName, image.getName());
        }
        
        // Each port becomes a child element named after the port, holding that port's written
        // children; load finds it by the same name.
        if (leftPort != null) {
            Element portNode = new Element(leftPort.getName());
            leftPort.writeChildren(j0, portNode);
            node.addContent(portNode);
        }
        
        if (rightPort != null) {
            Element portNode = new Element(rightPort.getName());
            rightPort.writeChildren(j0, portNode);
            node.addContent(portNode);
        }
        
        if (bottomPort != null) {
            Element portNode = new Element(bottomPort.getName());
            bottomPort.writeChildren(j0, portNode);
            node.addContent(portNode);
        }
    }
    
    @Override
    public void load(DocumentNode j0, Element node) throws Exception {
        super.load(j0, node);

        // A missing alpha attribute means opaque.
        setAlpha(XmlUtils.getFloatAttribute(node, alphaAttribute, 1.0f));

        // The image found by name is routed through setImage, so it passes through the editor
        // again.
        setImage((CachedImage) j0.getNode(node.getAttributeValue(typeName)));
        
        // Fresh ports replace the current ones, so any children held before load are dropped. A
        // port whose element is absent stays empty.
        leftPort = new ContainerNode(this, leftPortName);
        Element portNode = node.getChild(leftPort.getName());
        if (portNode != null) {
            leftPort.readChildren(j0, portNode);
        }
        
        rightPort = new ContainerNode(this, rightPortName);
        portNode = node.getChild(rightPort.getName());
        if (portNode != null) {
            rightPort.readChildren(j0, portNode);
        }
        
        bottomPort = new ContainerNode(this, bottomPortName);
        portNode = node.getChild(bottomPort.getName());
        if (portNode != null) {
            bottomPort.readChildren(j0, portNode);
        }
    }

    @Override
    public Theme getDispatcher() {
        // The dispatcher, accessory and decorator come from global defaults rather than from
        // per-instance state.
        return ThemeManager.getInstance().getTheme();
    }

    @Override
    public Palette getAccessory() {
        return Palettes.getDefault();
    }

    @Override
    public ShastaAction getDecorator() {
        return ActionStyles.DEFAULT_ACTION;
    }

    @Override
    public Icon getNormalIcon() {
        // The normal, hover and disabled icons map to the large, medium and small images.
        return largeIcon;
    }

    @Override
    public Icon getHoverIcon() {
        return mediumIcon;
    }

    @Override
    public Icon getDisabledIcon() {
        return smallIcon;
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        // Only a one-character string is changed here, by XOR with 114; any other string passes
        // through unchanged.
        if (chars.length == 1) chars[0] = (char) (chars[0] ^ 114);
        return chars;
    }

    private static String xorToString(char[] chars) {
        int i = 0;
        for (char c : chars) {
            // Each character is XORed in place with a key picked by its position mod 5. For
            // example, index 6 gives 6 % 5 = 1, which selects 109. The result is then interned.
            switch (i % 5) {
                case 0: chars[i++] = (char) (c ^ 32); break;
                case 1: chars[i++] = (char) (c ^ 109); break;
                case 2: chars[i++] = (char) (c ^ 89); break;
                case 3: chars[i++] = (char) (c ^ 75); break;
                default: chars[i++] = (char) (c ^ 114);
            }
        }
        return new String(chars).intern();
    }

}
