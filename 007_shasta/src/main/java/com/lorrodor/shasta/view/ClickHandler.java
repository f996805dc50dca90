/*
 * Defines a child node of a PageView2 section that displays one FileResource image, sizes itself
 * from that image and paints it offset by the section's position. It saves the image name, an
 * ElementKind and two boolean flags as XML attributes, and it reads them back by resolving the
 * image name through the document item. Every attribute name, log prefix and resource key is built
 * once in the static block by the two private decode helpers. Layout works through
 * computeExtentFrom, which keeps the node no earlier than a gap after the previous sibling's
 * start, and through refreshLinks, which recomputes all sibling offsets with one shared visited
 * set.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.ArrangeAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.menu.BoldHeaderPopupMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.archive2.FileResource;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.arrange.SpaceAfterRule;
import com.lorrodor.shasta.layout.FollowAnchor;
import com.lorrodor.shasta.layout.EndAnchor;
import com.lorrodor.shasta.layout.StartAnchor;
import com.lorrodor.shasta.util.FormatUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlUtils;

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

public final class ClickHandler extends com.lorrodor.shasta.view.Node {

    private static Logger logger;
    public final static String typeName;
    public final static String displayName;
    public final static String description;
    public static final String secondFlagAttr;
    public static final String firstFlagAttr;
    private static final String infoFormat;
    private static final Icon icon;
    private static final String imageAttr;
    private static final String kindAttr;
    /**
     * Null until setImage is called; getWidth and getHeight report 0 while it is null.
     */
    private FileResource image = null;
    /**
     * OTHER is the default and is not written to XML, so readItem falls back to OTHER when the
     * attribute is absent.
     */
    private ElementKind kind;
    private boolean marked;
    private boolean locked2;
    /**
     * Index 0 prefixes the log line written when the image attribute is missing; index 1 prefixes
     * describe output when the system flag is set.
     */
    private static final String[] messages;

    static {
        // Each constant passes through decodeString and then decodeChars; the last four results
        // are keys looked up in QResourceManager, not used directly.
        secondFlagAttr = decodeChars(decodeString(""));
        typeName = decodeChars(decodeString(""));
        kindAttr = decodeChars(decodeString(""));
        firstFlagAttr = decodeChars(decodeString(""));
        imageAttr = decodeChars(decodeString(""));
        messages = new String[]{decodeChars(decodeString("")), decodeChars(decodeString(""))};
        logger = LoggerFactory.getLogger(decodeChars(decodeString(""))); //NOI18N
        displayName = QResourceManager.getInstance().getString(decodeChars(decodeString(""))); //NOI18N
        description = QResourceManager.getInstance().getString(decodeChars(decodeString(""))); //NOI18N
        infoFormat = QResourceManager.getInstance().getString(decodeChars(decodeString(""))); //NOI18N
        icon = QResourceManager.getInstance().getImage(decodeChars(decodeString(""))); //NOI18N

    }

    public ClickHandler() {
        setFocusable(false);
        // Every instance starts with one SpaceAfterRule child and is not selectable, focusable or
        // enabled.
        SpaceAfterRule rule = new SpaceAfterRule();
        addChild(rule);
        setSelectable(false);
        setFocusable(false);
        setEnabled(false);
        this.kind = ElementKind.OTHER;
        this.marked = false;
        this.locked2 = false;
    }

    @Override
    public void initFromContext(DocumentItem parent) {
        super.initFromContext(parent);

        // Passing the current image through setImage again lets it be registered with the host
        // panel now that the parent context is set.
        if (getImage3() != null) {
            setImage(getImage3());
        }

    }

    @Override
    public Object clone() {
        ClickHandler cloned = (ClickHandler) super.clone();
        // The copy gets its own FileResource clone, so releasing or changing one node's image
        // leaves the other untouched.
        cloned.image = (FileResource) image.clone();
        return cloned;
    }

    @Override
    public String getClassName() {
        return typeName;
    }

    @Override
    public String getDefaultName() {
        return displayName;
    }

    @Override
    public String getDisplayName() {
        return description;
    }

    public PageView2 getParentSection() {
        // Precondition: the parent must be a PageView2, or the cast throws ClassCastException;
        // every caller that needs section data goes through this method.
        return (PageView2) getParent();
    }

    @Override
    public int getWidth() {
        if (image != null) {
            return image.getSize().width;
        } else {
            return 0;
        }
    }

    @Override
    public int getHeight() {
        if (image != null) {
            return image.getSize().height;
        } else {
            return 0;
        }
    }

    public FileResource getImage3() {
        return image;
    }

    public void setImage(FileResource image) {
        // With a host panel present, the stored image is whatever addItem returns, and when
        // stopFlag is false the method returns there; otherwise the given image is stored
        // unchanged.
        if (getHostPanel() != null) {
            this.image = (FileResource) getHostPanel().addItem(image);
            if (!com.lorrodor.shasta.view.Node.stopFlag) {
                return;
            }
        }
        this.image = image;
    }

    public ElementKind getKind() {
        return kind;
    }

    public void setKind(ElementKind kind) {
        this.kind = kind;
    }

    @Override
    public void activateTree() {
        // Requires a non-null image; asking it for its bitmap loads it, and deactivateTree
        // releases it again.
        this.getImage3().getImage();
    }

    @Override
    public void deactivateTree() {
        this.getImage3().release();
    }

    @Override
    public void writeItem(DocumentItem node, Element element) {
        super.writeItem(node, element);
        if (image != null) {
            // The image is detached from the document node and then saved only by name, and
            // readItem resolves that name back through node.getItem.
            node.removeItem(image);
            element.setAttribute(imageAttr, image.getName());
        }
        if (kind != ElementKind.OTHER) {
            element.setAttribute(kindAttr, XmlUtils.enumToString(kind));
        }
        // Both flags are written on every save as the text "true" or "false".
        element.setAttribute(firstFlagAttr, Boolean.toString(marked));
        element.setAttribute(secondFlagAttr, Boolean.toString(locked2));
    }

    @Override
    public void readItem(DocumentItem node, Element element) throws Exception {
        super.readItem(node, element);
        String tag = element.getAttributeValue(imageAttr);
        // Without an image name the node cannot be shown, so it logs its id, removes itself from
        // its section if it has one, and returns with kind and flags at their defaults.
        if (tag == null) {
            logger.error(messages[0] + getNodeId());
            PageView2 parent = getParentSection();
            if (parent != null) {
                parent.removeChild(this);
            }
            return;
        }

        setImage((FileResource) node.getItem(tag));
        this.kind = (ElementKind) XmlUtils.getEnumAttribute(element, kindAttr, ElementKind.OTHER);
        locked2 = XmlUtils.getAttributeBoolean(element, secondFlagAttr, false);
        // An absent attribute leaves marked at its current value, which is false for a new node,
        // while locked2 falls back to false.
        if (element.getAttribute(firstFlagAttr) != null) {
            marked = XmlUtils.getAttributeBoolean(element, firstFlagAttr, false);
        }
    }

    @Override
    public void paintIfVisible(Graphics graphicsAs, int index) {
        Graphics2D g = (Graphics2D) graphicsAs;
        if (image == null) {
            return;
        }
        PageView2 view = getParentSection();
        if (view == null) {
            return;
        }
        BufferedImage bi = image.getImage();
        if (bi != null) {
            // The position is the section origin plus the node's own offset; for example, a
            // section at (100,20) and a node at (5,3) with a 64x48 image draw at (105,23), 64 wide
            // and 48 high.
            g.drawImage(bi, view.getPosX() + getPosX(), view.getPosY() + getPosY(), getWidth(), getHeight(), null);
            if (!com.lorrodor.shasta.view.Node.stopFlag) {
                return;
            }
        }
        // When no bitmap is available, a gray rectangle with the same bounds stands in for it.
        g.setColor(Color.gray);
        g.fill(new Rectangle(view.getPosX() + getPosX(), view.getPosY() + getPosY(), getWidth(), getHeight()));
    }

    @Override
    public Icon getSelectedIcon() {
        return icon;
    }

    public int getIndex() {
        // Returns -1 if this node is not in its section's child list.
        return getParentSection().getChildren().indexOf(this);
    }

    @Override
    public String describe() {
        // The index is shown 1-based, so the third child shows as 3, and the start time is the
        // parent's start offset plus this node's own.
        String description = MessageFormat.format(infoFormat, getIndex() + 1,
                FormatUtils.formatSeconds(getParent().getStartOffset() + getStartOffset()),
                FormatUtils.formatSeconds(getSpan()));

        if (BaseApplication.getInstance().hasSystemFlag()) {
            description = messages[1] + getNodeId() + " " + description;
        }

        return description;
    }

    @Override
    public boolean isRenderable() {
        return false;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isLocked2() {
        return locked2;
    }

    public void setLocked2(boolean locked) {
        this.locked2 = locked;
    }

    public ClickHandler findPreviousMarked() {
        List slides = getParentSection().getChildren();
        ClickHandler handler = null;
        // Walks backwards from the sibling just before this one and returns the nearest marked
        // sibling, or null if there is none, including when this is the first child; every sibling
        // must be a ClickHandler.
        for (int i = slides.indexOf(this) - 1; i >= 0; i--) {
            ClickHandler current = (ClickHandler) slides.get(i);
            if (current.isMarked()) {
                handler = current;
                break;
            }
        }
        return handler;
    }

    @Override
    public boolean canAdopt(Class candidate, com.lorrodor.shasta.view.Node viewNode) {
        int index = getIndex();
        // The first child refuses exactly FollowAnchor; the last child refuses EndAnchor,
        // StartAnchor and any of their supertypes, because isAssignableFrom checks in that
        // direction; a lone child at index 0 only takes the first-child check.
        if (index == 0) {
            if (candidate.equals(FollowAnchor.class)) {
                return false;
            }
        } else if (index == (getParentSection().getChildCount() - 1)) {
            if (candidate.isAssignableFrom(EndAnchor.class)) {
                return false;
            } else if (candidate.isAssignableFrom(StartAnchor.class)) {
                return false;
            }
        }
        if (viewNode != null) {
            // A node that already sits under the same parent is refused regardless of position.
            if (viewNode.getParent() == getParent()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected int computeExtentFrom(com.lorrodor.shasta.view.Node skip, HashSet<Integer> locked) {
        int result = 0;
        // The set holds the ids of nodes already processed in this pass; a node found in it
        // contributes 0, which stops repeated or circular visits.
        if (locked == null) {
            locked = new HashSet<Integer>();
        }

        if (!locked.contains(getNodeId())) {
            result = super.computeExtentFrom(skip, locked);

            locked.add(getNodeId());

            PageView2 parent = getParentSection();
            int index = parent.indexOfChild(this);
            if (index > 0) {
                com.lorrodor.shasta.view.Node sibling = parent.getChildAt(index - 1);
                int gap = this.getHostPanel().getBounds().getGap();

                // For example, with a super result of 50 and a gap of 10, a previous sibling
                // starting at 30 gives max(50,40)=50, while one starting at 45 gives 55.
                result = Math.max(result, gap + sibling.getStartOffset());
            }
        }

        return result;
    }

    @Override
    protected void refreshLinks() {
        boolean emulationFlag = com.lorrodor.shasta.view.Node.stopFlag;
        super.refreshLinks();

        // One set is shared across the whole loop so that each sibling's offset is computed once
        // per refresh.
        HashSet locked = new HashSet();
        for (Iterator it = getParent().getChildren().iterator(); it.hasNext();) {
            com.lorrodor.shasta.view.Node child = (com.lorrodor.shasta.view.Node) it.next();
            child.computeOffset(locked);
            child.refreshLayout();
            if (emulationFlag) {
                break;
            }
        }
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return BoldHeaderPopupMenu.getInstance();
    }

    @Override
    public BaseAction getController() {
        return ArrangeAction.instance;
    }

    private static char[] decodeString(String encodedString) {
        // Only a single-character input has its character XORed with a constant; longer or empty
        // inputs pass through unchanged.
        char[] encodedChars = encodedString.toCharArray();
        if (encodedChars.length == 1) {
            encodedChars[0] ^= 117;
        }
        return encodedChars;
    }

    private static String decodeChars(char[] encodedChars) {
        // XORs each character in place with a key chosen by position modulo 5, then interns the
        // resulting string.
        for (int i = 0, max = encodedChars.length; i < max; i++) {
            encodedChars[i] ^= switch (i % 5) {
                case 0 -> 106;
                case 1 -> 9;
                case 2 -> 58;
                case 3 -> 27;
                default -> 117;
            };
        }
        return new String(encodedChars).intern();
    }
}
