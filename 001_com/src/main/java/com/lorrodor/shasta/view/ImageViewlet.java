/*
 * Draws a shared image document scaled to the node's size, with an optional opacity, and owns
 * three child containers. The image document passes through the host panel's getShared on every
 * assignment, including after a context change. activateTree loads the image and deactivateTree
 * releases it. saveTo and loadFrom write and read the opacity, the image (as a resource id) and
 * each container as a nested element. The editor and the popup menu come from a parent GroupNode
 * when that parent allows it, and from this node's own image-specific ones otherwise.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.controller.actions.ImageActions;
import com.lorrodor.shasta.document.FileDocument;
import com.lorrodor.shasta.document.XmlContext;
import com.lorrodor.shasta.kb.Editor;
import com.lorrodor.shasta.editor.EditorFactory;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.menu.ImagePopupMenu;
import com.lorrodor.shasta.menu2.PopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlAttributes;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public final class ImageViewlet
        extends Node
        implements Linkable {


    public final static String ALT_NAME;
    public final static String TITLE;
    public static final String ALPHA_ATTRIBUTE;
    public static final String TYPE_NAME;
    public static final String FIRST_CHILD_NAME;
    public static final String SECOND_CHILD_NAME;
    public static final String THIRD_CHILD_NAME;
    public static final String NAME_ATTRIBUTE;

    public final static Icon icon;
    public static final Icon disabledIcon;
    public static final Icon selectedIcon;

    /**
     * Every instance returns this one static BasicTool from getDefaultBehavior, while the
     * constructor gives each node its own BasicTool.
     */
    private final static SpacingRule defaultBehavior;

    /**
     * 1 means opaque; any other value paints the image through a SRC_OVER composite at that
     * opacity.
     */
    private float alpha = 1;
    private FileDocument imageDocument;
    /**
     * Three owned containers: clone deep-copies each one and loadFrom replaces each one.
     */
    private ContainerNode firstChild = new ContainerNode(this, FIRST_CHILD_NAME);
    private ContainerNode secondChild = new ContainerNode(this, SECOND_CHILD_NAME);
    private ContainerNode thirdChild = new ContainerNode(this, THIRD_CHILD_NAME);
    private final static String SEPARATOR;

    static {
        // Each name is resolved once, at class load.
        SEPARATOR = decodeString(toKeyChars(""));
        THIRD_CHILD_NAME = decodeString(toKeyChars(""));
        FIRST_CHILD_NAME = decodeString(toKeyChars(""));
        TYPE_NAME = decodeString(toKeyChars(""));
        SECOND_CHILD_NAME = decodeString(toKeyChars(""));
        ALT_NAME = decodeString(toKeyChars(""));
        NAME_ATTRIBUTE = decodeString(toKeyChars(""));
        ALPHA_ATTRIBUTE = decodeString(toKeyChars(""));

        TITLE = QResourceManager.getInstance().getString(
                decodeString(toKeyChars("")));

        icon = QResourceManager.getInstance().getImage(
                decodeString(toKeyChars("")));
        disabledIcon = QResourceManager.getInstance().getImage(
                decodeString(toKeyChars("")));
        selectedIcon = QResourceManager.getInstance().getImage(
                decodeString(toKeyChars("")));

        defaultBehavior = new BasicTool();
    }

    public ImageViewlet() {
        setBehavior(new BasicTool());
    }

    @Override
    public void setContext(XmlContext context) {
        super.setContext(context);
        // Passes the current source through setImageSource again, so the new context's host panel
        // supplies the shared instance.
        if (getImageSource() != null) {
            setImageSource(getImageSource());
        }
    }

    @Override
    public Object clone() {
        ImageViewlet copy = (ImageViewlet) super.clone();
        // The image document is deep-copied when present, and each container is cloned and pointed
        // at the copy.
        copy.imageDocument = imageDocument == null ? null : (FileDocument) imageDocument.clone();
        copy.firstChild = (ContainerNode) firstChild.clone();
        copy.firstChild.setParent(copy);
        copy.secondChild = (ContainerNode) secondChild.clone();
        copy.secondChild.setParent(copy);
        copy.thirdChild = (ContainerNode) thirdChild.clone();
        copy.thirdChild.setParent(copy);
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

    @Override
    public String getDisplayName() {
        // Joins the node name, SEPARATOR and the image document's id.
        return getName5() + SEPARATOR + imageDocument.getId();
    }

    @Override
    public boolean isSelectionGroup() {
        return true;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public FileDocument getImageSource() {
        return imageDocument;
    }

    public void setImageSource(FileDocument imageSource) {
        // Needs a host panel, and stores what getShared returns rather than the argument itself.
        this.imageDocument = (FileDocument) getHostPanel().getShared(imageSource);
    }

    @Override
    public Collection<ContainerNode> getExtraProviders() {
        // Builds a new list on each call, in the order first, second, third.
        Collection<ContainerNode> result = new LinkedList();
        result.add(firstChild);
        result.add(secondChild);
        result.add(thirdChild);
        return result;
    }

    public ContainerNode getFirstChild() {
        return firstChild;
    }

    public void setFirstChild(ContainerNode firstChild) {
        this.firstChild = firstChild;
    }

    public ContainerNode getSecondChild() {
        return secondChild;
    }

    public void setSecondChild(ContainerNode secondChild) {
        this.secondChild = secondChild;
    }

    public ContainerNode getThirdChild() {
        return thirdChild;
    }

    public void setThirdChild(ContainerNode thirdChild) {
        this.thirdChild = thirdChild;
    }

    public void copyFrom(Linkable source) {
        // Only the opacity is copied; null and any other Linkable type are ignored.
        if (source == null || !(source instanceof ImageViewlet)) {
            return;
        }
        setAlpha(((ImageViewlet) source).getAlpha());
    }

    @Override
    public SpacingRule getDefaultBehavior() {
        return defaultBehavior;
    }

    @Override
    public List<SpacingRule> getDefaultBehaviors() {
        LinkedList<SpacingRule> result = new LinkedList();
        result.add(new ValueOnlyAction());
        result.add(new BasicTool());
        return result;
    }

    @Override
    public void activateTree() {
        // Pairs with deactivateTree: the image is loaded on activation and released on
        // deactivation.
        this.getImageSource().getImage();
    }

    @Override
    public void deactivateTree() {
        this.getImageSource().releaseImage();
    }

    @Override
    public void paintIfVisible(Graphics g, int mask) {
        Graphics2D g2 = (Graphics2D) g;
        // The composite is changed only for partial opacity, and it is reset to 1 after drawing so
        // later painting on the same Graphics is not faded.
        if (alpha != 1) {
            g2.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, alpha));
        }
        // The image is scaled to getWidth4 by getNodeHeight; when there is no image, nothing is
        // drawn.
        BufferedImage img = imageDocument.getImage();
        if (img != null) {
            g2.drawImage(img,
                    getPosX(), getPosY(),
                    getWidth4(),
                    getNodeHeight(),
                    null
            );
        }
        if (alpha != 1) {
            g2.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, 1));
        }
        // The indicator is drawn only with mask -1, when the app shows action icons and at least
        // one container has children. It sits 1 pixel left of and 2 pixels below the node origin.
        if (mask == -1) {
            if (QViewletBuilderApp.getInstance().isShowActionIcons()
                    && (firstChild.getChildren().size() > 0
                    || secondChild.getChildren().size() > 0
                    || thirdChild.getChildren().size() > 0)) {
                ContainerNode.openIcon.paintIcon(null, g, getPosX() - 1, getPosY() + 2);
            }
        }
    }

    @Override
    public void saveTo(XmlContext context, Element element) {
        super.saveTo(context, element);
        // The opacity is always written. The image is added to the context as a resource and
        // referenced by its id under the TYPE_NAME attribute, which loadFrom reads back.
        element.setAttribute(ALPHA_ATTRIBUTE, XmlAttributes.formatFloat(getAlpha()));
        if (imageDocument != null) {
            context.addResource(imageDocument);
            element.setAttribute(TYPE_NAME, imageDocument.getId());
        }
        if (firstChild != null) {
            Element child = new Element(firstChild.getName());
            firstChild.saveChildren(context, child);
            element.addContent(child);
        }
        if (secondChild != null) {
            Element child = new Element(secondChild.getName());
            secondChild.saveChildren(context, child);
            element.addContent(child);
        }
        if (thirdChild != null) {
            Element child = new Element(thirdChild.getName());
            thirdChild.saveChildren(context, child);
            element.addContent(child);
        }
    }

    @Override
    public void loadFrom(XmlContext context, Element element) throws Exception {
        super.loadFrom(context, element);
        // Opacity defaults to 1 when the attribute is absent, and the image is looked up by its
        // saved id.
        setAlpha(XmlAttributes.getFloat(element, ALPHA_ATTRIBUTE, 1));
        setImageSource((FileDocument) context.getResource(element.getAttributeValue(TYPE_NAME)));

        // Each container is replaced by a new, empty one, which is filled only when the matching
        // element is present.
        firstChild = new ContainerNode(this, FIRST_CHILD_NAME);
        Element child = element.getChild(firstChild.getName());
        if (child != null) {
            firstChild.loadChildren(context, child);
        }

        secondChild = new ContainerNode(this, SECOND_CHILD_NAME);
        child = element.getChild(secondChild.getName());
        if (child != null) {
            secondChild.loadChildren(context, child);
        }

        thirdChild = new ContainerNode(this, THIRD_CHILD_NAME);
        child = element.getChild(thirdChild.getName());
        if (child != null) {
            thirdChild.loadChildren(context, child);
        }
    }

    @Override
    public Editor getEditor() {
        Node parent = getParent();
        // A parent group that can move supplies its own editor; otherwise the image editor is
        // used.
        if (parent instanceof GroupNode && ((GroupNode) parent).canMove()) {
            return parent.getEditor();
        }
        return EditorFactory.getInstance().getImageEditor();
    }

    @Override
    public PopupMenu getSelectionModel() {
        Node parent = getParent();
        // A parent group that can select supplies its own popup menu; otherwise the image popup is
        // used.
        if (parent instanceof GroupNode && ((GroupNode) parent).canSelect()) {
            return parent.getSelectionModel();
        }
        return ImagePopupMenu.getInstance();
    }

    @Override
    public BaseAction getController() {
        return ImageActions.DEFAULT;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public Icon getDisabledIcon() {
        return disabledIcon;
    }

    @Override
    public Icon getSelectedIcon() {
        return selectedIcon;
    }

    // First step of the string decoding: a single-character input gets an extra XOR
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // Second step: XOR each character with a five-value rotating key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
