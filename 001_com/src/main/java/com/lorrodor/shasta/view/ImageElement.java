package com.lorrodor.shasta.view;

import com.lorrodor.shasta.layout.EndAnchor;
import com.lorrodor.shasta.layout.FollowAnchor;
import com.lorrodor.shasta.layout.StartAnchor;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.ArrangeAction;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.model.ItemKind;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu2.MiniMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.arrange.SpaceAfterRule;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.TextFormat;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public final class ImageElement extends Node
{
    public final static String typeName;
    public final static String displayName;
    public final static String description;
    
    private static Logger log;
    
    public final static String lockedAttributeName;
    public final static String visibleAttributeName;
    
    private static final String imageAttributeName;
    private static final String typeAttributeName;
    private static final String labelFormat;
    private static final String[] labels;
    
    private CachedImage image;
    private ItemKind type;
    private boolean visible2;
    private boolean locked2;
    private static final Icon icon;
    
    static {
        final String[] labelArray = new String[2];
        visibleAttributeName = decode(toChars(""));
        lockedAttributeName = decode(toChars(""));
        typeName = decode(toChars(""));
        imageAttributeName = decode(toChars(""));
        typeAttributeName = decode(toChars(""));
        labelArray[0] = decode(toChars(""));
        labelArray[1] = decode(toChars(""));
        labels = labelArray;
        ImageElement.log = LoggerFactory.getLogger(decode(toChars("")));
        displayName = QResourceManager.getInstance().getString(decode(toChars("")));
        description = QResourceManager.getInstance().getString(decode(toChars("")));
        labelFormat = QResourceManager.getInstance().getString(decode(toChars("")));
        icon = QResourceManager.getInstance().getImage(decode(toChars("")));
    }
    
    public ImageElement() {
        this.image = null;
        this.setFocusable(false);
        this.setBehavior(new SpaceAfterRule());
        this.setSelectable(false);
        this.setFocusable(false);
        this.setEnabled(false);
        this.type = ItemKind.OTHER;
        this.visible2 = false;
        this.locked2 = false;
    }
    
    @Override
    public final void initFromContext(final DocumentItem xmlContext) {
        super.initFromContext(xmlContext);
        if (this.getImage2() != null) {
            this.setImage(this.getImage2());
        }
    }
    
    @Override
    public Object clone() {
        final ImageElement imageElement = (ImageElement)super.clone();
        imageElement.image = this.image != null ? (CachedImage)this.image.clone() : null;
        return imageElement;
    }
    
    @Override
    public final String getClassName() {
        return ImageElement.typeName;
    }
    
    @Override
    public final String getDefaultName() {
        return ImageElement.displayName;
    }
    
    @Override
    public final String getDisplayName() {
        return ImageElement.description;
    }
    
    public final PageView2 getParentGroup() {
        return (PageView2)this.getParent();
    }
    
    @Override
    public final int getWidth() {
        int width;
        if (this.image != null) {
            width = this.image.getSize().width;
        }
        else {
            width = 0;
        }
        return width;
    }
    
    @Override
    public final int getHeight() {
        int height;
        if (this.image != null) {
            height = this.image.getSize().height;
        }
        else {
            height = 0;
        }
        return height;
    }
    
    public final CachedImage getImage2() {
        return this.image;
    }
    
    public final void setImage(final CachedImage image) {
        if (this.getHostPanel() != null) {
            this.image = (CachedImage)this.getHostPanel().addItem(image);
            if (!Node.stopFlag) {
                return;
            }
        }
        this.image = image;
    }
    
    public final ItemKind getType() {
        return this.type;
    }
    
    public final void setType(final ItemKind type) {
        this.type = type;
    }
    
    @Override
    public final void activateTree() {
        this.getImage2().getImage();
    }
    
    @Override
    public final void deactivateTree() {
        this.getImage2().clearCache();
    }
    
    @Override
    public final void writeItem(final DocumentItem xmlContext, final Element element) {
        super.writeItem(xmlContext, element);
        if (this.image != null) {
            xmlContext.removeItem(this.image);
            element.setAttribute(ImageElement.imageAttributeName, this.image.getName());
        }
        if (this.type != ItemKind.OTHER) {
            element.setAttribute(ImageElement.typeAttributeName, XmlValueConverter.enumToString(this.type));
        }
        element.setAttribute(ImageElement.visibleAttributeName, Boolean.toString(this.visible2));
        element.setAttribute(ImageElement.lockedAttributeName, Boolean.toString(this.locked2));
    }
    
    @Override
    public final void readItem(final DocumentItem xmlContext, final Element element) throws Exception {
        super.readItem(xmlContext, element);
        final String attributeValue = element.getAttributeValue(ImageElement.imageAttributeName);
        if (attributeValue == null) {
            ImageElement.log.error(ImageElement.labels[0] + this.getNodeId());
            final PageView2 parentGroup = this.getParentGroup();
            if (parentGroup != null) {
                parentGroup.removeChild(this);
            }
            return;
        }
        this.setImage((CachedImage)xmlContext.getItem(attributeValue));
        this.type = (ItemKind)XmlValueConverter.getAttributeEnum(element, ImageElement.typeAttributeName, ItemKind.OTHER);
        this.locked2 = XmlValueConverter.getAttributeBoolean(element, ImageElement.lockedAttributeName, false);
        if (element.getAttribute(ImageElement.visibleAttributeName) != null) {
            this.visible2 = XmlValueConverter.getAttributeBoolean(element, ImageElement.visibleAttributeName, false);
        }
    }
    
    @Override
    public final void paintIfVisible(final Graphics graphics, final int n) {
        final Graphics2D graphics2D = (Graphics2D)graphics;
        if (this.image == null) {
            return;
        }
        final PageView2 parentGroup = this.getParentGroup();
        if (parentGroup == null) {
            return;
        }
        final BufferedImage bitmap = this.image.getImage();
        if (bitmap != null) {
            graphics2D.drawImage(bitmap, parentGroup.getPosX() + this.getPosX(), parentGroup.getPosY() + this.getPosY(), this.getWidth(), this.getHeight(), null);
            if (!Node.stopFlag) {
                return;
            }
        }
        graphics.setColor(Color.gray);
        graphics2D.fill(new Rectangle(parentGroup.getPosX() + this.getPosX(), parentGroup.getPosY() + this.getPosY(), this.getWidth(), this.getHeight()));
    }
    
    @Override
    public final Icon getSelectedIcon() {
        return ImageElement.icon;
    }
    
    public final int getIndex() {
        return this.getParentGroup().getChildren().indexOf(this);
    }
    
    @Override
    public final String describe() {
        String s = MessageFormat.format(ImageElement.labelFormat, getIndex() + 1, TextFormat.formatMillisDecimal(this.getParent().getStartOffset() + this.getStartOffset()), TextFormat.formatMillisDecimal(this.getSpan()));
        if (BaseApplication.getInstance().hasDebugProperty()) {
            s = ImageElement.labels[1] + this.getNodeId() + " " + s;
        }
        return s;
    }
    
    @Override
    public final boolean isRenderable() {
        return false;
    }
    
    public final boolean isVisible2() {
        return this.visible2;
    }
    
    public final void setVisible2(final boolean visible2) {
        this.visible2 = visible2;
    }
    
    public final boolean isLocked2() {
        return this.locked2;
    }
    
    public final void setLocked2(final boolean locked2) {
        this.locked2 = locked2;
    }
    
    public final ImageElement findPreviousLocked() {
        final List children = this.getParentGroup().getChildren();
        ImageElement imageElement = null;
        for (int n = children.indexOf(this) - 1; n >= 0; --n) {
            final ImageElement imageElement2 = (ImageElement)children.get(n);
            if (imageElement2.isVisible2()) {
                imageElement = imageElement2;
                break;
            }
        }
        return imageElement;
    }
    
    @Override
    public final boolean canAdopt(final Class clazz, final Node node) {
        final int index = this.getIndex();
        if (index == 0) {
            if (clazz.equals(FollowAnchor.class)) {
                return false;
            }
        }
        else if (index == this.getParentGroup().getChildCount() - 1) {
            if (clazz.isAssignableFrom(EndAnchor.class)) {
                return false;
            }
            if (clazz.isAssignableFrom(StartAnchor.class)) {
                return false;
            }
        }
        if (node != null && node.getParent() == this.getParent()) {
            return false;
        }
        return true;
    }
    
    @Override
    protected final int computeExtentFrom(final Node node, HashSet<Integer> set) {
        int xEnd = 0;
        if (set == null) {
            set = new HashSet<>();
        }
        if (!set.contains(this.getNodeId())) {
            xEnd = super.computeExtentFrom(node, set);
            set.add(this.getNodeId());
            final PageView2 parentGroup = this.getParentGroup();
            final int child = parentGroup.indexOfChild(this);
            if (child > 0) {
                xEnd = Math.max(xEnd, parentGroup.getChildAt(child - 1).getStartOffset() + this.getHostPanel().getSections().getMinItems());
            }
        }
        return xEnd;
    }
    
    @Override
    protected final void refreshLinks() {
        final boolean stopFlag = Node.stopFlag;
        super.refreshLinks();
        final HashSet set = new HashSet();
        final Iterator<Node> iterator = this.getParent().getChildren().iterator();
        while (iterator.hasNext()) {
            final Node node = iterator.next();
            node.refreshLinksFrom(set);
            node.refreshLayout();
            if (stopFlag) {
                break;
            }
        }
    }
    
    @Override
    public final ContextPopupMenu getSelectionModel() {
        return MiniMenu.getInstance();
    }
    
    @Override
    public final BaseAction getController() {
        return ArrangeAction.instance;
    }
    
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 0xB;
        }
        return charArray;
    }
    
    // Reverses the XOR masking applied to the string constants.
    private static String decode(final char[] array) {
        final int length = array.length;
        final char[] array2 = array;
        for (int i = 0; length > i; ++i) {
            char c = '\0';
            switch (i % 5) {
                case 0: {
                    c = '>';
                    break;
                }
                case 1: {
                    c = 'x';
                    break;
                }
                case 2: {
                    c = '\b';
                    break;
                }
                case 3: {
                    c = '[';
                    break;
                }
                default: {
                    c = '\u000b';
                    break;
                }
            }
            array2[i] ^= c;
        }
        return new String(array2).intern();
    }
}
