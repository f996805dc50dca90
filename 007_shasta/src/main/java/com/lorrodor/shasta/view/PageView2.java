/*
 * Holds an ordered run of ImageElement pages as children and gives each page a start offset and a
 * span, so that each page starts where the page before it ends; it also keeps its own bounds
 * fitted around the pages. insertPage and removeChild adjust the neighbouring offsets and spans
 * and may composite a hidden page's image into a neighbour through mergeImages. relayout2 moves
 * the container origin to the children's top-left corner, recomputes size and total span, and then
 * calls updatePosition to place the container in the host document according to its DisplayMode.
 * paintIfVisible picks one page, plus the previous locked page when that page is hidden, and
 * paints it in place, stretched or tiled. The doublePage flag and the layout mode are persisted as
 * XML attributes.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.ArrangeAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.arrange.FlowRule;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.layout.EndAnchor;
import com.lorrodor.shasta.layout.StartAnchor;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.AppContext;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Container node that holds a sequence of pages, lays them out and paints the current one.
 */
public class PageView2 extends com.lorrodor.shasta.view.Node {
    private static final Logger logger = com.lorrodor.shasta.util.LoggerFactory.getLogger(decodeChars(decodeString("")));

    public static final String typeName = decodeChars(decodeString(""));
    public static final String title = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
    /**
     * MessageFormat pattern that getDisplayName fills with the one-based number of the shown page
     * and the page count.
     */
    private static final String countFormat = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
    /**
     * A single shared instance returned by getDefaultBehavior; the constructor installs a separate
     * FlowRule of its own.
     */
    private static final SpacingRule spacingRule = new FlowRule();

    /**
     * Persisted under doublePageAttribute and read back as false when the attribute is missing.
     */
    private boolean doublePage = false;
    /**
     * Drives both updatePosition and paintIfVisible. CENTER is the default here and also when the
     * attribute is missing on read.
     */
    private DisplayMode layout = DisplayMode.CENTER;

    private static final String doublePageAttribute = decodeChars(decodeString(""));
    private static final String layoutAttribute = decodeChars(decodeString(""));
    /**
     * Index 1 and index 0 surround the bad index in insertPage's exception message; index 2 goes
     * before the page count in getDisplayName.
     */
    private static final String[] messages = {
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            decodeChars(decodeString(""))
    };

    //
    // Icons:
    //

    public static final Icon defaultIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
    public static final Icon smallIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
    public static final Icon largeIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));

    public PageView2() {
        // With no children yet, relayout2 zeroes position, size and span here.
        this.relayout2();
        this.setZOrder(200);
        this.setEnabled(false);
        this.setFocusable(false);
        this.setSelectable(false);
        this.setStartOffset(0);
        setBehavior(new com.lorrodor.shasta.arrange.FlowRule());
    }

    @Override
    public void initFromContext(DocumentItem ctx) {
        // After the base node, each child page is initialized with the same context.
        super.initFromContext(ctx);
        for (com.lorrodor.shasta.view.Node aNode : this.getChildren()) {
            aNode.initFromContext(ctx);
            if (com.lorrodor.shasta.view.Node.stopFlag) break;
        }
    }

    @Override
    public Object clone() {
        PageView2 copy = (PageView2) super.clone();
        return copy;
    }

    @Override
    public String getClassName() {
        return PageView2.typeName;
    }

    @Override
    public String getDefaultName() {
        return PageView2.title;
    }

    @Override
    public String getDisplayName() {
        // The counted page is the application's current frame when it belongs to this container,
        // otherwise the first child. For example, a current frame at index 2 of 5 pages passes 3
        // and 5 to the pattern. With no children and no current frame, only the title is returned.
        String s = "";
        ImageElement current = AppContext.getCurrentFrame();
        if ((current == null || !this.getChildren().contains(current)) && !this.getChildren().isEmpty())
            current = (ImageElement) this.getChildren().get(0);
        if (current != null)
            s += messages[2] + MessageFormat.format(PageView2.countFormat, current.getIndex() + 1, getChildren().size());
        return this.getDefaultName() + s;
    }

    @Override
    public Icon getIcon() {
        return PageView2.defaultIcon;
    }

    @Override
    public Icon getDisabledIcon() {
        return PageView2.smallIcon;
    }

    @Override
    public Icon getSelectedIcon() {
        return PageView2.largeIcon;
    }

    @Override
    public SpacingRule getDefaultBehavior() {
        return PageView2.spacingRule;
    }

    public boolean getDoublePage() {
        return doublePage;
    }

    public void setDoublePage(boolean aDoublePage) {
        this.doublePage = aDoublePage;
    }

    public DisplayMode getLayout() {
        return layout;
    }

    public void setLayout(DisplayMode aLayout) {
        // Changing the mode moves the container right away.
        layout = aLayout;
        this.updatePosition();
    }

    public void addPages(List<ImageElement> somePages) {
        // Replaces every page. Each position is shifted here by the container's position and
        // shifted back in insertPage, which reads that position again after earlier pages have
        // been laid out.
        this.removeAllChildren();
        for (ImageElement aPage : somePages) {
            aPage.setPosX(aPage.getPosX() + getPosX());
            aPage.setPosY(aPage.getPosY() + getPosY());
            addPage(aPage);
            if (com.lorrodor.shasta.view.Node.stopFlag) break;
        }
    }

    public void addPage(ImageElement somePage) {
        insertPage(somePage, getChildCount());
    }

    public void insertPage(ImageElement somePage, int index) {
        // Index 0 through the child count is allowed; an index equal to the count appends.
        if (index < 0 || index > getChildCount()) {
            throw new IndexOutOfBoundsException(messages[1] + index + messages[0] + getChildCount());
        }
        // Converts the page to coordinates relative to this container.
        somePage.setPosX(somePage.getPosX() - getPosX());
        somePage.setPosY(somePage.getPosY() - getPosY());
        // When a visible page goes in front of a hidden one, the hidden page's image is first
        // composited from the nearest preceding locked page. This happens before insertion, while
        // the indices still follow the old order.
        if (index < getChildCount() && somePage.isVisible2()) {
            ImageElement next = (ImageElement) getChildAt(index);
            if (!next.isVisible2()) {
                ImageElement precedingInst = next.findPreviousLocked();
                if (precedingInst != null)
                    mergeImages(precedingInst, next);
            }
        }
        // The new page starts where its predecessor ends. For example, a previous end offset of 12
        // gives the new page a start of 12, and the page that now follows takes the new page's end
        // offset as its start.
        if (index > 0) {
            ImageElement lastPage = (ImageElement) getChildAt(index - 1);
            somePage.setStartOffset(lastPage.getEndOffset());
            if (com.lorrodor.shasta.view.Node.stopFlag) somePage.setStartOffset(0);
        } else {
            somePage.setStartOffset(0);
        }
        // Only the page directly after the new one is shifted; pages further on keep their
        // offsets.
        if (index < getChildCount()) {
            ImageElement nextPage = (ImageElement) getChildAt(index);
            nextPage.setStartOffset(somePage.getEndOffset());
        }
        // The container's span grows by the inserted page's span before the child is added and
        // relayout2 runs.
        this.setSpan(this.getSpan() + somePage.getSpan());
        this.insertChild(somePage, index);
        if (somePage.getImage2() != null) {
            somePage.setImage(somePage.getImage2());
        }
        relayout2();
    }

    @Override
    public void removeChild(com.lorrodor.shasta.view.Node nodeToRemove) {
        // The cast assumes that every child is an ImageElement.
        ImageElement removed = (ImageElement) nodeToRemove;
        int iRemoved = removed.getIndex();
        // If the removed page is visible and a hidden page follows it, mergeImages composites the
        // removed page's image into that follower.
        if (((ImageElement) nodeToRemove).isVisible2() && iRemoved < getChildren().size() - 1) {
            mergeImages(removed, (ImageElement) this.getChildren().get(iRemoved + 1));
        }
        // Removing the first page passes its start offset to the new first page, and that page's
        // span is measured from the old end. For example, a removed start of 0 and a follower end
        // of 10 give the follower start 0 and span 10.
        if (iRemoved <= 0) {
            if (getChildCount() > 1) {
                ImageElement nextPage = (ImageElement) getChildAt(1);
                nextPage.setSpan(nextPage.getEndOffset() - removed.getStartOffset());
                nextPage.setStartOffset(removed.getStartOffset());
            }
        } else {
            // Otherwise the preceding page absorbs the removed page's span.
            ImageElement lastPage = (ImageElement) getChildAt(iRemoved - 1);
            lastPage.setSpan(lastPage.getSpan() + removed.getSpan());
            if (lastPage.getLinks() != null) {
                // Collect snap link targets that sit on a motion path and re-apply rules to them.
                List<com.lorrodor.shasta.view.Node> proposedTargets = new LinkedList<com.lorrodor.shasta.view.Node>();
                boolean hasSnapBackItem = false;
                for (LayoutItem link : lastPage.getLinks()) {
                    // Reassigned for every link, so it only tells whether the current link is a
                    // StartAnchor.
                    hasSnapBackItem = link instanceof StartAnchor;
                    if (com.lorrodor.shasta.view.Node.stopFlag) break;
                    if (hasSnapBackItem || link instanceof EndAnchor) {
                        com.lorrodor.shasta.view.Node target = link.resolveTrack();
                        // Only targets whose parent is a ConnectorTool are collected. They are
                        // relinked to the preceding page in a second pass, after the scan of the
                        // links ends.
                        if (target != null && target.getParent() instanceof ConnectorTool) {
                            proposedTargets.add(target);
                        }
                    }
                }
                for (com.lorrodor.shasta.view.Node aTarget : proposedTargets) {
                    RuleManager.getInstance().relink(lastPage, aTarget);
                    if (com.lorrodor.shasta.view.Node.stopFlag) break;
                }
            }
        }
        super.removeChild(nodeToRemove);
        // A container left with no pages removes itself from its parent.
        if (this.getChildCount() == 0) {
            com.lorrodor.shasta.view.Node myParent = this.getParent();
            if (myParent != null) myParent.removeChild(this);
        }
    }

    @Override
    public void removeAllChildren() {
        // Uses the base removal directly, so none of the offset, merge or self-removal steps of
        // removeChild run.
        while (!this.getChildren().isEmpty()) {
            super.removeChild(this.getChildren().get(0));
            if (com.lorrodor.shasta.view.Node.stopFlag) break;
        }
    }

    private void mergeImages(ImageElement pageToExtend, ImageElement pageToRemove) {
        // Nothing happens unless the page to extend is visible and has a loaded image and the page
        // to remove is hidden. The hidden page then takes the combined image and the visible
        // page's bounds, and becomes visible.
        if (!pageToExtend.isVisible2()) return;
        if (pageToExtend.getImage2() != null && pageToExtend.getImage2().getImage() != null) {
            BufferedImage extendedImage = pageToExtend.getImage2().getImage();
            Document2 bim = pageToExtend.getHostPanel();
            // Both values are read before anything changes, so the scan below covers the children
            // that came after pageToRemove.
            int insertPos = pageToRemove.getIndex();
            int lastPos = this.getChildren().size();

            if (pageToRemove.isVisible2()) return;

            Rectangle includedArea = pageToRemove.getBounds();
            // The combined image has the extending page's size, with the hidden page's image drawn
            // on top at its own position. It is registered in the host document under the hidden
            // page's image name.
            BufferedImage tempImage = new BufferedImage(pageToExtend.getWidth(), pageToExtend.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = tempImage.createGraphics();
            g.drawImage(extendedImage, 0, 0, pageToExtend.getWidth(), pageToExtend.getHeight(), null);
            if (pageToRemove.getImage2() != null && pageToRemove.getImage2().getImage() != null)
                g.drawImage(pageToRemove.getImage2().getImage(), pageToRemove.getPosX(), pageToRemove.getPosY(), pageToRemove.getWidth(), pageToRemove.getHeight(), null);
            pageToRemove.setImage(bim.addImage(tempImage, pageToRemove.getImage2().getName()));
            pageToRemove.setBounds(pageToExtend.getBounds());
            pageToRemove.setVisible2(true);
            g.dispose();
            List<com.lorrodor.shasta.view.Node> children = this.getChildren();
            // Later pages are visited up to the first visible one. Each hidden page whose bounds
            // do not contain the merged page's old area gets the union of both rectangles, with
            // that region of the extending image as its base. For example, area (10,10,20,20) and
            // page (25,10,20,20) give (10,10,35,20).
            for (int i = insertPos + 1; i < lastPos; i++) {
                if (((ImageElement) children.get(i)).isVisible2() && !com.lorrodor.shasta.view.Node.stopFlag) break;
                ImageElement pageToInclude = (ImageElement) children.get(i);
                if (!pageToInclude.getBounds().contains(includedArea)) {
                    Rectangle newArea = includedArea.union(pageToInclude.getBounds());
                    tempImage = new BufferedImage(newArea.width, newArea.height, BufferedImage.TYPE_INT_ARGB);
                    g = tempImage.createGraphics();
                    BufferedImage subimage = extendedImage.getSubimage(newArea.x, newArea.y, newArea.width, newArea.height);
                    g.drawImage(subimage, 0, 0, newArea.width, newArea.height, null);
                    if (pageToInclude.getImage2() != null && pageToInclude.getImage2().getImage() != null)
                        g.drawImage(pageToInclude.getImage2().getImage(), pageToInclude.getPosX() - includedArea.x, pageToInclude.getPosY() - includedArea.y, pageToInclude.getWidth(), pageToInclude.getHeight(), null);
                    pageToInclude.setImage(bim.addImage(tempImage, pageToInclude.getImage2().getName()));
                    pageToInclude.setBounds(newArea);
                }
                if (com.lorrodor.shasta.view.Node.stopFlag) break;
            }
        }
    }

    public ImageElement pageAt(int index) {
        // Adds up child spans and returns the first page whose running total reaches the index.
        // For example, spans 3 and 4 give totals 3 and 7, so index 5 maps to the second page and
        // index 3 to the first. An index beyond the total span returns null.
        int totalIndex = 0;
        for (com.lorrodor.shasta.view.Node aNode : this.getChildren()) {
            totalIndex += aNode.getSpan();
            if (totalIndex >= index) {
                return (ImageElement) aNode;
            }
            if (com.lorrodor.shasta.view.Node.stopFlag) break;
        }
        return null;
    }

    @Override
    public void paintIfVisible(Graphics g, int targetIndex) {
        Graphics2D g2 = (Graphics2D) g;
        ImageElement thisPage = null;
        // -1 means that no position is given. The current frame is used only when the rendering
        // hint asks for the selected frame and the frame belongs here; otherwise the first page is
        // used. Any other index is made relative to this container's start offset and looked up
        // with pageAt.
        if (targetIndex == -1) {
            Object hint = g2.getRenderingHint(HintConstants.DEFAULT_HINT);
            if (hint == HintValues.VALUE_BACKGROUND_DRAW_SELECTED_FRAME) {
                thisPage = AppContext.getCurrentFrame();
            }
            List<com.lorrodor.shasta.view.Node> children = getChildren();
            if ((thisPage == null || !children.contains(thisPage)) && !children.isEmpty()) {
                thisPage = (ImageElement) children.get(0);
            }
        } else {
            thisPage = this.pageAt(targetIndex - getStartOffset());
        }
        ImageElement lastPage = null;
        // A hidden page is painted over the nearest preceding locked page, which is painted first
        // beneath it.
        if (thisPage != null && !thisPage.isVisible2())
            lastPage = thisPage.findPreviousLocked();
        if (this.layout == DisplayMode.STRETCH) {
            // Scale the pages to fit the page size and center them.
            AffineTransform originalTransform = g2.getTransform();
            Document2 bim = this.getHostPanel();
            Dimension pageSize = new Dimension(bim.getWidth(), bim.getHeight());
            Dimension viewletSize = this.getSize();
            // The offset centres the scaled container in the document and is divided by the factor
            // because translate works in scaled units. For example, a document 800 wide, a
            // container 400 wide and a factor of 1.5 give a mapped width of 600 and tempX
            // (200/2)/1.5 = 66.
            float multiplier = GeometryUtils.fitScale(viewletSize, pageSize);
            int mappedWidth = (int) (this.getWidth() * multiplier);
            int mappedHeight = (int) (this.getHeight() * multiplier);
            int tempX = (int) ((pageSize.width - mappedWidth) / 2 / multiplier);
            int tempY = (int) ((pageSize.height - mappedHeight) / 2 / multiplier);
            g2.scale(multiplier, multiplier);
            g2.translate(tempX, tempY);
            if (lastPage != null) {
                lastPage.paint(g2);
            }
            if (thisPage != null) {
                thisPage.paint(g2);
            }
            // The caller's transform is restored so that later painting is not scaled.
            g2.setTransform(originalTransform);
            if (!com.lorrodor.shasta.view.Node.stopFlag) return;
        }
        if (this.layout == DisplayMode.TILE) {
            // Repeat the pages over the whole parent area.
            AffineTransform originalTransform = g2.getTransform();
            // Copies are painted column by column. Inside a column each copy moves the graphics
            // down by the container height; for each new column the transform is reset and moved
            // right, until the parent's width and height are covered.
            Dimension viewerSize = this.getParent().getSize();
            for (int x = 0; x < viewerSize.width; x += this.getWidth()) {
                for (int y = 0; y < viewerSize.height; y += this.getHeight()) {
                    if (lastPage != null) {
                        lastPage.paint(g2);
                    }
                    if (thisPage != null) {
                        thisPage.paint(g2);
                    }
                    g2.translate(0, this.getHeight());
                    if (com.lorrodor.shasta.view.Node.stopFlag) break;
                }
                g2.setTransform(originalTransform);
                g2.translate(x + this.getWidth(), 0);
                if (com.lorrodor.shasta.view.Node.stopFlag) break;
            }
            g2.setTransform(originalTransform);
            if (!com.lorrodor.shasta.view.Node.stopFlag) return;
        }
        // In the other modes the pages are painted once with the current transform.
        if (lastPage != null) {
            lastPage.paint(g2);
        }
        if (thisPage != null) {
            thisPage.paint(g2);
        }
    }

    public void relayout2() {
        // With no children, position, size and span are all zeroed.
        if (this.getChildren().size() == 0) {
            this.setPosX(0);
            this.setPosY(0);
            this.setWidth(0);
            this.setHeight(0);
            this.setSpan(0);
            if (!com.lorrodor.shasta.view.Node.stopFlag) return;
        }
        // Moves the origin to the children's top-left corner and makes the children relative to
        // it. For example, a container at (100,50) with children at (10,20) and (30,5) moves to
        // (110,55), and the children move to (0,15) and (20,0).
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
        for (com.lorrodor.shasta.view.Node child : this.getChildren()) {
            minX = Math.min(minX, child.getPosX());
            minY = Math.min(minY, child.getPosY());
            if (com.lorrodor.shasta.view.Node.stopFlag) break;
        }
        this.setPosX(this.getPosX() + minX);
        this.setPosY(this.getPosY() + minY);
        for (com.lorrodor.shasta.view.Node child : this.getChildren()) {
            child.setPosX(child.getPosX() - minX);
            child.setPosY(child.getPosY() - minY);
            if (com.lorrodor.shasta.view.Node.stopFlag) return;
        }
        // The new size reaches the furthest right and bottom child edges, the span becomes the sum
        // of the child spans, and updatePosition then places the container again.
        int totalRight = 0;
        int totalBottom = 0;
        int totalMargin = 0;
        for (com.lorrodor.shasta.view.Node child : this.getChildren()) {
            totalRight = Math.max(totalRight, this.getPosX() + child.getPosX() + child.getWidth());
            totalBottom = Math.max(totalBottom, this.getPosY() + child.getPosY() + child.getHeight());
            totalMargin += child.getSpan();
            if (com.lorrodor.shasta.view.Node.stopFlag) break;
        }
        this.setWidth(totalRight - this.getPosX());
        this.setHeight(totalBottom - this.getPosY());
        this.setSpan(totalMargin);
        this.updatePosition();
    }

    @Override
    public void writeItem(DocumentItem doc, Element e) {
        super.writeItem(doc, e);
        e.setAttribute(PageView2.doublePageAttribute, Boolean.toString(this.doublePage));
        e.setAttribute(PageView2.layoutAttribute, this.layout.toString());
    }

    @Override
    public void readItem(DocumentItem doc, Element e) throws Exception {
        super.readItem(doc, e);
        // Missing attributes fall back to false and CENTER. relayout2 then refits the container
        // and places it for the mode just read.
        this.doublePage = com.lorrodor.shasta.util.XmlUtils.getAttributeBoolean(e, PageView2.doublePageAttribute, false);
        this.layout = DisplayMode.fromKey(com.lorrodor.shasta.util.XmlUtils.getAttributeString(e, PageView2.layoutAttribute, DisplayMode.CENTER.getKey()));
        this.relayout2();
    }

    @Override
    public BaseAction getController() {
        return ArrangeAction.instance;
    }

    /**
     * Places the container inside the host document for the current mode, and does nothing without
     * a host document. TOP_LEFT, STRETCH and TILE pin it to the origin; centred axes use half of
     * the free space. For example, a document 800 wide and a container 300 wide give x 250 for
     * CENTER and 500 for RIGHT. A container larger than the document gets negative offsets.
     */
    private void updatePosition() {
        Document2 bim = this.getHostPanel();
        if (bim == null) return;
        Dimension imageSize = new Dimension(bim.getWidth(), bim.getHeight());
        Point targetPos = this.getLocation();
        Dimension dstSize = this.getSize();
        if (this.layout == DisplayMode.TOP_LEFT || this.layout == DisplayMode.STRETCH
                || this.layout == DisplayMode.TILE) {
            targetPos.x = 0;
            targetPos.y = 0;
        }
        if (this.layout == DisplayMode.TOP) {
            targetPos.x = (imageSize.width - dstSize.width) / 2;
            targetPos.y = 0;
        }
        if (this.layout == DisplayMode.TOP_RIGHT) {
            targetPos.x = (imageSize.width - dstSize.width);
            targetPos.y = 0;
        }
        if (this.layout == DisplayMode.RIGHT) {
            targetPos.x = (imageSize.width - dstSize.width);
            targetPos.y = (imageSize.height - dstSize.height) / 2;
        }
        if (this.layout == DisplayMode.BOTTOM_RIGHT) {
            targetPos.x = (imageSize.width - dstSize.width);
            targetPos.y = (imageSize.height - dstSize.height);
        }
        if (this.layout == DisplayMode.BOTTOM) {
            targetPos.x = (imageSize.width - dstSize.width) / 2;
            targetPos.y = (imageSize.height - dstSize.height);
        }
        if (this.layout == DisplayMode.BOTTOM_LEFT) {
            targetPos.x = 0;
            targetPos.y = (imageSize.height - dstSize.height);
        }
        if (this.layout == DisplayMode.LEFT) {
            targetPos.x = 0;
            targetPos.y = (imageSize.height - dstSize.height) / 2;
        }
        if (this.layout == DisplayMode.CENTER) {
            targetPos.x = (imageSize.width - dstSize.width) / 2;
            targetPos.y = (imageSize.height - dstSize.height) / 2;
        }
        this.setLocation(targetPos);
    }

    /**
     * Returns the first child only when it is visible. A hidden first page gives null, and so does
     * an empty container.
     */
    public ImageElement getFirstPage() {
        ImageElement firstPage = null;
        if (!this.getChildren().isEmpty()) {
            ImageElement temp = (ImageElement) this.getChildren().get(0);
            if (temp.isVisible2()) {
                firstPage = temp;
            }
        }
        return firstPage;
    }

    /**
     * A one-character input has that character XORed with '6'; any other input comes back
     * unchanged.
     */
    private static char[] decodeString(String sin) {
        char[] s = sin.toCharArray();
        if (s.length == 1) {
            s[0] ^= '6';
        }
        return s;
    }

    /**
     * Each char is XORed in place with one of five characters, chosen by its index modulo 5,
     * before the result is interned.
     */
    private static String decodeChars(char[] cin) {
        int i;
        for (i = 0; cin.length > i; i++) {
            char x = cin[i];
            switch (i % 5) {
                case 0:
                    x ^= ' ';
                    break;
                case 1:
                    x ^= '*';
                    break;
                case 2:
                    x ^= 'R';
                    break;
                case 3:
                    x ^= 'x';
                    break;
                default:
                    x ^= '6';
                    break;
            }
            cin[i] = x;
        }
        return new String(cin).intern();
    }
}
