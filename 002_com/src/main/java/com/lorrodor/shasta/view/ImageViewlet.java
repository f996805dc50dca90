/*
 * Represents a document node that paints a cached image at its own position and size, optionally
 * blended with a constant alpha, and that owns three child container lists. The image field always
 * holds whatever the host panel's addItem returns, and setImage, initFromContext and readItem all
 * store it through that call. writeItem saves alpha, the image's name and each list as a nested
 * element, and readItem restores them, looking the image up by that name and rebuilding the lists.
 * activateTree and deactivateTree touch and clear the image cache, and clone deep-copies the image
 * and lists and re-parents the copied lists.
 */
package com.lorrodor.shasta.view;



import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action8.ImageSettingsAction;
import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.menu.BoldHeaderViewMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class ImageViewlet extends Node implements Linkable {
    public static final String TAG_NAME;
    public static final String CLASS_NAME;
    public static final String TYPE_NAME;
    public static final String FIRST_LIST_NAME;
    public static final String SECOND_LIST_NAME;
    public static final String THIRD_LIST_NAME;
    private static final String NAME_SEPARATOR;
    public static final String ALPHA_ATTRIBUTE;
    private static final Behavior DEFAULT_LAYOUT;
    /**
     * Opacity used when painting, where 1 means fully opaque and skips the composite switch; a
     * value outside 0 to 1 makes AlphaComposite.getInstance throw during paintIfVisible.
     */
    private float alpha = 1f;
    private CachedImage image;
    /**
     * Each list is created with this node as parent and a fixed name, and that name is also the
     * child element tag writeItem writes and readItem looks up.
     */
    private ContainerNode firstList = new ContainerNode(this, FIRST_LIST_NAME);
    private ContainerNode secondList = new ContainerNode(this, SECOND_LIST_NAME);
    private ContainerNode thirdList = new ContainerNode(this, THIRD_LIST_NAME);
    private TextStyleSettings style = new TextStyleSettings();

    public ImageViewlet() {
        setBehavior(new OffsetClampTool());
    }

    public void initFromContext(DocumentItem model) {
        // After the superclass setup, the current image is passed through setImage again so that
        // the host panel's addItem is applied to it; with no image this is skipped.
        super.initFromContext(model);
        if (getImage() != null) {
            setImage(getImage());
        }
    }

    public Object clone() {
        // super.clone gives a shallow copy, so the image and the three lists are cloned explicitly
        // to keep the copy from sharing them with the original.
        ImageViewlet copy = (ImageViewlet)super.clone();
        copy.image = image == null ? null : (CachedImage)image.clone();
        copy.firstList = (ContainerNode)firstList.clone();
        // Each cloned list is re-parented so its parent link refers to the new node rather than to
        // this one.
        copy.firstList.setParent(copy);
        copy.secondList = (ContainerNode)secondList.clone();
        copy.secondList.setParent(copy);
        copy.thirdList = (ContainerNode)thirdList.clone();
        copy.thirdList.setParent(copy);
        return copy;
    }

    public String getClassName() {
        return CLASS_NAME;
    }

    public String getDefaultName() {
        return TYPE_NAME;
    }

    public String getDisplayName() {
        // Joins the node name and the image name with NAME_SEPARATOR, so the image must be
        // non-null here.
        return getName() + NAME_SEPARATOR + image.getName();
    }

    public boolean isSelectionGroup() {
        return true;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float value) {
        alpha = value;
    }

    public CachedImage getImage() {
        return image;
    }

    public void setImage(CachedImage value) {
        // The stored reference is the object addItem returns, cast back to CachedImage, not
        // necessarily the argument, so callers should read it back with getImage.
        image = (CachedImage)getHostPanel().addItem(value);
    }

    // the text style kept for when the item turns back into text
    public TextStyleSettings getStyle() {
        return style;
    }

    public void applyStyle(TextStyleSettings value) {
        style = value;
    }

    //
    // Linkable interface
    //

    public Collection getExtraProviders() {
        // A new collection is built on each call, always in the order first, second, third, so
        // changing the returned collection does not change the node.
        Collection c = new LinkedList();
        c.add(firstList);
        c.add(secondList);
        c.add(thirdList);
        return c;
    }

    public ContainerNode getFirstList() {
        return firstList;
    }

    /**
     * Replaces the list without calling setParent, unlike clone and readItem, which both make this
     * node the list's parent.
     */
    public void setFirstList(ContainerNode value) {
        firstList = value;
    }

    public ContainerNode getSecondList() {
        return secondList;
    }

    public void setSecondList(ContainerNode value) {
        secondList = value;
    }

    public ContainerNode getThirdList() {
        return thirdList;
    }

    public void setThirdList(ContainerNode value) {
        thirdList = value;
    }

    public void linkTo(Linkable source) {
        // Only alpha is copied from another ImageViewlet; null or any other Linkable leaves this
        // node unchanged.
        if (source == null || !(source instanceof ImageViewlet)) {
            return;
        }
        ImageViewlet that = (ImageViewlet)source;
        setAlpha(that.getAlpha());
    }

    //
    // Node implementation
    //

    public Behavior getDefaultBehavior() {
        // Returns the single OffsetClampTool built in the static block, which every instance
        // shares, while the constructor gives each node its own OffsetClampTool.
        return DEFAULT_LAYOUT;
    }

    public List<SpacingRule> getDefaultBehaviors() {
        // A fresh list is built per call: a NoopSizeRule followed by an OffsetClampTool.
        List<SpacingRule> list = new LinkedList<SpacingRule>();
        list.add(new NoopSizeRule());
        list.add(new OffsetClampTool());
        return list;
    }

    public void activateTree() {
        // The returned image is discarded, so the call matters only for its effect on the image
        // cache, which deactivateTree later clears; the image must be non-null.
        getImage().getImage();
    }

    public void deactivateTree() {
        getImage().clearCache();
    }

    public void paintIfVisible(Graphics g, int level) {
        Graphics2D g2 = (Graphics2D)g;
        // The composite changes only when alpha differs from 1; for example alpha 0.5 draws the
        // image at half opacity over what is already painted.
        if (alpha != 1f) {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        }
        BufferedImage bi = image.getImage();
        // A null bitmap skips drawing, but the composite is still reset below.
        if (bi != null) {
            int x = getPosX();
            int y = getPosY();
            // The image is scaled to the node's width and height rather than its natural size; the
            // null observer means no asynchronous load notifications.
            g2.drawImage(bi, x, y, getWidth(), getHeight(), null);
        }
        if (alpha != 1f) {
            // Resets to an opaque SRC_OVER composite, not to whatever composite was set before, so
            // the badge and later painting are not faded.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
        }
        // The badge is drawn only at level -1, when the application's event-icon option is on and
        // at least one of the three lists has a child, placed 3 pixels in from the top-left
        // corner.
        if (level == -1 && QViewletBuilderApp.getViewletBuilderApp().getViewEventIcons()) {
            if (firstList.getChildren().size() > 0 || secondList.getChildren().size() > 0 || thirdList.getChildren().size() > 0) {
                badgeIcon.paintIcon(null, g, getPosX() + 3, getPosY() + 3);
            }
        }
    }

    public static final Icon badgeIcon;

    public void writeItem(com.lorrodor.shasta.document.DocumentItem document, Element element) {
        super.writeItem(document, element);
        // Alpha is stored as text; readItem reads it back with 1 as the default.
        element.setAttribute(ALPHA_ATTRIBUTE, XmlValueConverter.floatToString(getAlpha()));
        if (image != null) {
            document.removeItem(image);
            // Only the image's name is saved, under the attribute keyed by CLASS_NAME, and
            // readItem looks that name up with document.getItem to restore the reference.
            element.setAttribute(CLASS_NAME, image.getName());
        }
        // Each list becomes a child element named after the list; the null checks only matter
        // after a setter stored null.
        if (firstList != null) {
            Element list = new Element(firstList.getName());
            firstList.writeItem(document, list);
            element.addContent(list);
        }
        if (secondList != null) {
            Element list = new Element(secondList.getName());
            secondList.writeItem(document, list);
            element.addContent(list);
        }
        if (thirdList != null) {
            Element list = new Element(thirdList.getName());
            thirdList.writeItem(document, list);
            element.addContent(list);
        }
    }

    public void readItem(com.lorrodor.shasta.document.DocumentItem document, Element element) throws Exception {
        super.readItem(document, element);
        // A missing alpha attribute reads as 1, fully opaque.
        setAlpha(XmlValueConverter.getAttributeFloat(element, ALPHA_ATTRIBUTE, 1f));
        // The image is found by its saved name and then passed through setImage, so the host panel
        // must be reachable during reading.
        setImage((CachedImage)document.getItem(element.getAttributeValue(CLASS_NAME)));
        // Each list is rebuilt empty with this node as parent before reading, so earlier content
        // is dropped and a missing child element leaves that list empty.
        firstList = new ContainerNode(this, FIRST_LIST_NAME);
        Element list1 = element.getChild(firstList.getName());
        if (list1 != null) {
            firstList.readItem(document, list1);
        }
        secondList = new ContainerNode(this, SECOND_LIST_NAME);
        Element list2 = element.getChild(secondList.getName());
        if (list2 != null) {
            secondList.readItem(document, list2);
        }
        thirdList = new ContainerNode(this, THIRD_LIST_NAME);
        Element list3 = element.getChild(thirdList.getName());
        if (list3 != null) {
            thirdList.readItem(document, list3);
        }
    }

    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getPrintPanel();
    }

    public ContextPopupMenu getSelectionModel() {
        return BoldHeaderViewMenu.getInstance();
    }

    public BaseAction getController() {
        return ImageSettingsAction.instance;
    }

    public Icon getIcon() {
        return normalIcon;
    }

    /**
     * The disabled icon is the one stored as hoverIcon, and getSelectedIcon returns the one stored
     * as pressedIcon.
     */
    public Icon getDisabledIcon() {
        return hoverIcon;
    }

    public Icon getSelectedIcon() {
        return pressedIcon;
    }

    public static final Icon normalIcon;

    public static final Icon hoverIcon;

    public static final Icon pressedIcon;

    private static char[] toXorChars(String defaultString)
    {
        // Copies the string into a char array, and only a one-character input has that character
        // XORed with a fixed key; other lengths pass through unchanged.
        char[] arrchar = defaultString.toCharArray();
        if (arrchar.length == 1) {
            arrchar[0] = (char)(arrchar[0] ^ 85);
        }
        return arrchar;
    }

    private static String xorCharsToString(char[] arrchar)
    {
        int n = arrchar.length;
        for (int i = 0; i < n; ++i) {
            int n2;
            // Each character is XORed in place with one of five keys chosen by index mod 5, so
            // indexes 0 and 5 use the same key, and the result is interned so equal constants
            // share one String.
            arrchar[i] = (char)(arrchar[i] ^ ((n2 = i % 5) == 0 ? 83 : (n2 == 1 ? 44 : (n2 == 2 ? 13 : (n2 == 3 ? 42 : 85)))));
        }
        return new String(arrchar).intern();
    }

    static {
        // All class constants and icons are computed once when the class loads; TYPE_NAME and the
        // icons are then looked up in the QResourceManager singleton, which must be usable before
        // this class is first used.
        NAME_SEPARATOR = xorCharsToString(ImageViewlet.toXorChars(""));
        ALPHA_ATTRIBUTE = xorCharsToString(ImageViewlet.toXorChars(""));
        CLASS_NAME = xorCharsToString(ImageViewlet.toXorChars(""));
        FIRST_LIST_NAME = xorCharsToString(ImageViewlet.toXorChars(""));
        THIRD_LIST_NAME = xorCharsToString(ImageViewlet.toXorChars(""));
        TAG_NAME = xorCharsToString(ImageViewlet.toXorChars(""));
        SECOND_LIST_NAME = xorCharsToString(ImageViewlet.toXorChars(""));
        TYPE_NAME = QResourceManager.getInstance().getString(xorCharsToString(ImageViewlet.toXorChars("")));
        QResourceManager manager = QResourceManager.getInstance();
        badgeIcon = manager.getImage(xorCharsToString(ImageViewlet.toXorChars("")));
        manager = QResourceManager.getInstance();
        normalIcon = manager.getImage(xorCharsToString(ImageViewlet.toXorChars("")));
        manager = QResourceManager.getInstance();
        hoverIcon = manager.getImage(xorCharsToString(ImageViewlet.toXorChars("")));
        manager = QResourceManager.getInstance();
        pressedIcon = manager.getImage(xorCharsToString(ImageViewlet.toXorChars("")));
        // Built last and shared by every instance through getDefaultBehavior.
        DEFAULT_LAYOUT = new OffsetClampTool();
    }
}
