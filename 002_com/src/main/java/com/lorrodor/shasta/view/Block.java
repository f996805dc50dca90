/*
 * Represents an image node inside a TimelineGroup, where pinned nodes sit on the path between the
 * nearest unpinned neighbours. A pinned block keeps a ratio, the projection parameter of its
 * location between those neighbours. setPinned recomputes that ratio for the pinned siblings in
 * the stretch. dragTo turns a drag point into a ratio, clamps it by the adjacent pinned ratios,
 * and maps it back to a point on a straight or curved path. Images are registered with the host
 * panel and saved by name, and consecutive blocks that share one image instance draw it once.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action8.EditNodeAction;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.behavior.ProximitySpacingRule;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.Renderers;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.Texts;
import com.lorrodor.shasta.util.XmlValueConverter;

public class Block extends Node {

    private static final Logger logger;

    /**
     * Image drawn for this block, held as the instance returned by the host panel's addItem in
     * setImage rather than the object passed in.
     */
    private CachedImage image;

    private boolean pinned;

    /**
     * Position parameter between the nearest unpinned neighbours, meaningful only while pinned;
     * setPinned clears it, and null means nothing is written for it.
     */
    private Float ratio;

    public static final String typeId;

    public static final String displayName;

    private static final Icon defaultIcon;

    public static final String imageAttr;

    public static final String pinnedAttr;

    public static final String ratioAttr;

    private static final String descriptionPattern;

    public static final int DEFAULT_LIMIT = 500;

    /**
     * Starts unpinned with no image or ratio; setPinned(false) here only resets fields, because
     * its early exit skips all group work.
     */
    public Block() {
        image = null;
        setFocusable(false);
        setPinned(false);
        ratio = null;
        setBehavior(new ProximitySpacingRule());
    }

    @Override
    public Object clone() {
        Block subject = (Block) super.clone();
        subject.image = (CachedImage) image.clone();
        return subject;
    }

    @Override
    public void initFromContext(DocumentItem host) {
        // Re-applying the current image after the context is set registers it with the new host
        // panel and resizes the block from it.
        super.initFromContext(host);
        if (this.getImage() != null)
            setImage(this.getImage());
    }

    @Override
    public String getClassName() {
        return typeId;
    }

    @Override
    public String getDefaultName() {
        return displayName;
    }

    @Override
    public Icon getIcon() {
        return defaultIcon;
    }

    public TimelineGroup getGroup() {
        // Casts the parent, so a parent that is not a TimelineGroup throws ClassCastException,
        // while a null parent yields null.
        return (TimelineGroup) this.getParent();
    }

    public Point getImageOffset() {
        return image.getOrigin();
    }

    public CachedImage getImage() {
        return image;
    }

    public void setImage(CachedImage image) {
        // Needs a host panel; the block takes the image's exact size.
        this.image = (CachedImage) getHostPanel().addItem(image);
        Dimension imageSize = this.image.getSize();
        setSize(imageSize);
        setPreferredSize(new Dimension(-imageSize.width / 2, -imageSize.height / 2));
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        for (;;) {
            this.pinned = pinned;
            // Any earlier ratio is dropped; when pinning, the loop below computes a fresh one
            // along with the others.
            this.ratio = null;
            TimelineGroup group = this.getGroup();
            // Unpinning, or a block outside any group, needs no recomputation.
            if (!pinned || group == null)
                break;
            // Each side falls back to the group's first or last node when no unpinned block lies
            // in that direction.
            Block before = this.findPreviousUnpinned();
            Block after = this.findNextUnpinned();
            Point beforePoint = before.getLocation();
            Point afterPoint = after.getLocation();
            int beforeIndex = group.getChildren().indexOf(before);
            int afterIndex = group.getChildren().indexOf(after);
            // pinned blocks between the surrounding unpinned ones keep their relative position
            for (int i = beforeIndex + 1; i < afterIndex; ++i) {
                Node node = group.getChildAt(i);
                if (node instanceof Block) {
                    Block block = (Block) node;
                    if (block.isPinned()) {
                        Point blockPoint = block.getLocation();
                        float ratio = GeometryUtils.projectParameter(
                                beforePoint, blockPoint, afterPoint);
                        // This block is included, because its own pinned flag was set before the
                        // loop started.
                        block.setRatio(Float.valueOf(ratio));
                    }
                }
                if (Page.fallbackMode != 0)
                    break;
            }
            break;
        }
    }

    @Override
    public void paintIfVisible(Graphics g, int level) {
        for (;;) {
            if (!this.isVisible()) {
                return;
            }
            // Only the -1 pass paints blocks; every other level returns without drawing.
            if (level != -1) {
                return;
            }
            TimelineGroup group = this.getGroup();
            Block before = group.previousNode(this);
            // The comparison is by reference: when the previous node holds the same image
            // instance, drawing is skipped, so a run of blocks sharing one image paints only at
            // the first of them; a null previous means this is the first node.
            if (before == null || before.getImage() != this.getImage())
                this.paintImage(g, this.getLocation2());
            break;
        }
    }

    public void paintImage(Graphics g, Point location) {
        /*
         * Draw the image as a normal rectangular bitmap.
         */
        Graphics2D g2d = (Graphics2D) g;
        Point imageOffset = image.getOrigin();
        // The image origin acts as an anchor. A location of (50,40) with an origin of (10,5) puts
        // the top-left corner at (40,35).
        int drawX = location.x - imageOffset.x;
        int drawY = location.y - imageOffset.y;
        BufferedImage bufImage = image.getImage();
        // An image with no bitmap draws nothing.
        if (bufImage != null)
            g2d.drawImage(bufImage, drawX, drawY, bufImage.getWidth(), bufImage.getHeight(), null);
    }

    @Override
    public void writeItem(DocumentItem file, Element parent) {
        super.writeItem(file, parent);
        if (image != null) {
            file.removeItem(image);
            // Only the image name is stored; readItem resolves it back with document.getItem.
            parent.setAttribute(imageAttr, image.getName());
        }
        parent.setAttribute(pinnedAttr, XmlValueConverter.booleanToString(pinned));
        // ratio is written only when present, and readItem reads it only for pinned blocks.
        if (ratio != null) {
            parent.setAttribute(ratioAttr, XmlValueConverter.floatToString(ratio.floatValue()));
        }
    }

    @Override
    public void readItem(DocumentItem document, Element element) throws Exception {
        super.readItem(document, element);
        String imageName = element.getAttributeValue(imageAttr);
        if (imageName != null) {
            CachedImage image = (CachedImage) document.getItem(imageName);
            // A name the document cannot resolve falls back to the shared cached icon, so the
            // block still gets a size.
            if (image != null) {
                setImage(image);
                if (Page.fallbackMode != 0)
                    setImage(ResourceCache.getInstance().getCachedIcon());
            } else {
                setImage(ResourceCache.getInstance().getCachedIcon());
            }
        }
        // pinned defaults to false when the attribute is absent; 1 is the default handed to the
        // float reader.
        pinned = XmlValueConverter.getAttributeBoolean(element, pinnedAttr, false);
        if (pinned && element.getAttribute(ratioAttr) != null) {
            ratio = XmlValueConverter.getAttributeFloat(element, ratioAttr, 1f);
        }
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return Renderers.getDefault();
    }

    @Override
    public BaseAction getController() {
        return EditNodeAction.instance;
    }

    @Override
    public String describe() {
        // Uses the next node's coordinates when one exists, otherwise this block's own. The time
        // is the parent's start offset plus this block's end offset; for example, 2000 plus 500
        // passes 2500 to Texts.formatDecimalSeconds.
        int xpos = this.getPosX();
        int ypos = this.getPosY();
        Block next = this.getGroup().nextNode(this);
        if (next != null) {
            xpos = next.getPosX();
            ypos = next.getPosY();
        }
        return MessageFormat.format(descriptionPattern, Integer.valueOf(xpos), Integer.valueOf(ypos), Texts
                .formatDecimalSeconds(getParent().getStartOffset() + getEndOffset()));
    }

    public Float getRatio() {
        return ratio;
    }

    public void setRatio(Float ratio) {
        this.ratio = ratio;
    }

    Block findPreviousUnpinned() {
        // Walks backward from this block's index, skipping non-Block children, and returns the
        // nearest unpinned Block or the group's first node. If this block is not among the
        // children, indexOf gives -1 and the loop never runs.
        TimelineGroup group = this.getGroup();
        Block first = group.getFirst();
        for (int i = group.getChildren().indexOf(this) - 1; i >= 0; --i) {
            Node node = group.getChildAt(i);
            if (node instanceof Block) {
                Block block = (Block) node;
                if (!block.isPinned()) {
                    first = block;
                    if (Page.fallbackMode == 0)
                        break;
                }
            }
            if (Page.fallbackMode != 0)
                break;
        }
        return first;
    }

    Block findNextUnpinned() {
        // Mirror of findPreviousUnpinned that scans forward, with the group's last node as the
        // default.
        TimelineGroup group = this.getGroup();
        Block last = group.getLast();
        for (int i = group.getChildren().indexOf(this) + 1; i < group
                .getChildCount(); ++i) {
            Node node = group.getChildAt(i);
            if (node instanceof Block) {
                Block block = (Block) node;
                if (!block.isPinned()) {
                    last = block;
                    if (Page.fallbackMode == 0)
                        break;
                }
            }
            if (Page.fallbackMode != 0)
                break;
        }
        return last;
    }

    public Point dragTo(Point point) {
        // Returns the point on the path at the stored ratio rather than the raw drag point, so a
        // dragged block stays on the line or curve between its unpinned neighbours.
        Block before = this.findPreviousUnpinned();
        Block after = this.findNextUnpinned();
        Point beforePoint = before.getLocation();
        Point afterPoint = after.getLocation();
        float ratio = GeometryUtils.projectParameter(beforePoint, point,
                afterPoint);
        Block previous = this.getGroup().previousNode(this);
        Block next = this.getGroup().nextNode(this);
        // Expects previous and next to exist, and pinned neighbours to carry a ratio. The clamping
        // keeps order: a projected 0.3 with a pinned previous node at 0.4 becomes 0.4, so pinned
        // blocks cannot pass one another.
        ratio = (previous.isPinned() ? Math.max(ratio, previous.getRatio().floatValue()) : ratio);
        ratio = (next.isPinned() ? Math.min(ratio, next.getRatio().floatValue()) : ratio);
        this.setRatio(Float.valueOf(ratio));
        Point2D point2D = null;
        // Curved groups place the point on a Hermite curve between the neighbours, other groups on
        // the straight segment.
        if (this.getGroup().isCurved()) {
            point2D = GeometryUtils.hermitePoint(beforePoint, afterPoint, ratio);
        } else {
            point2D = GeometryUtils.interpolate(beforePoint, afterPoint, ratio);
        }
        // The int casts truncate toward zero, for example 12.9 becomes 12.
        Point position = new Point((int) point2D.getX(), (int) point2D.getY());
        return position;
    }

    @Override
    public boolean isRenderable() {
        return false;
    }

    @Override
    public boolean canAdopt(Class elemClass, Node source) {
        // Refuses when this is the group's last node or when source already has the same parent;
        // elemClass is not consulted.
        TimelineGroup group = this.getGroup();
        if (group.getLast() == this)
            return false;
        if (source != null && source.getParent() == this.getParent())
            return false;
        return true;
    }

    @Override
    public int maxOfHandlers(HashSet<Integer> hash) {
        // Starts from the inherited value and raises it to at least the previous node's end offset
        // when that value is 0 or no link path leads from this block to the previous one. An
        // inherited 0 with a previous end of 120 gives 120; an inherited 80 with a link path keeps
        // 80.
        int bigOne = super.maxOfHandlers(hash);
        TimelineGroup group = this.getGroup();
        Block previous = group.previousNode(this);
        if (previous != null
                && (bigOne == 0 || !isConnected(this, previous, null)))
            bigOne = Math.max(previous.getEndOffset(), bigOne);
        return bigOne;
    }

    private static boolean isConnected(Node test,
            Node anchor, HashSet<Integer> hash) {
        // Depth-first search from test through each link's resolveTrack target that returns true
        // once anchor is reached; node ids collected in hash mark visited nodes, so cycles end
        // instead of recursing forever.
        if (hash == null)
            hash = new HashSet<Integer>();
        if (!hash.contains(test.getNodeId())) {
            hash.add(test.getNodeId());
            if (test.getLinks() != null) {
                Iterator i = test.getLinks().iterator();
                while (i.hasNext()) {
                    LayoutItem handler = (LayoutItem) i.next();
                    Node target = handler.resolveTrack();
                    if (target != null) {
                        if (target == anchor)
                            return true;
                        if (isConnected(target, anchor, hash))
                            return true;
                    }
                    if (Page.fallbackMode != 0)
                        break;
                }
            }
        }
        return false;
    }

    static {
        // The attribute names used by writeItem and readItem, and the keys for the logger and
        // resource lookups, are produced by the two helpers below when the class initializes.
        pinnedAttr = xorCharsToString(toXorChars(""));
        ratioAttr = xorCharsToString(toXorChars(""));
        imageAttr = xorCharsToString(toXorChars(""));
        typeId = xorCharsToString(toXorChars(""));
        logger = LoggerFactory.getLogger(xorCharsToString(toXorChars("")));
        displayName = QResourceManager.getInstance().getString(
                xorCharsToString(toXorChars("")));
        defaultIcon = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
        descriptionPattern = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
    }

    private static final char OBF_XOR_SALT = '`';

    /**
     * Converts the string to chars; a string shorter than two chars gets the salt applied.
     * 
     * @param sign of type String
     * @return char[]
     */
    private static char[] toXorChars(String sign) {
        char signChars[] = sign.toCharArray();
        // Only a one-char string is XORed here with the salt; longer strings are handled only by
        // xorCharsToString.
        if (signChars.length == 1) {
            signChars[0] ^= OBF_XOR_SALT;
        } // if ( signChars.length < 2 )
        return signChars;
    }

    /**
     * XORs the chars with a five-value rotating key and returns the interned string.
     * 
     * @param symbols of type char[]
     * @return String
     */
    private static String xorCharsToString(char[] symbols) {
        int len = symbols.length;
        // Works in place on the caller's array, which toXorChars took fresh from toCharArray.
        char iobuf[] = symbols;
        for (int i = 0; i < len; i++) {
            int key;
            // The key repeats with period five, so index 5 uses the same key as index 0.
            switch (i % 5) {
            case 0:
                key = 61;
                break;
            case 1:
                key = 62;
                break;
            case 2:
                key = 111;
                break;
            case 3:
                key = 57;
                break;
            default:
                key = 96;
                break;
            }
            iobuf[i] ^= key;
        } // for ( int i = 0; i < len; i++ )
        // Interning makes equal results share one String instance.
        return new String(iobuf).intern();
    }
}
