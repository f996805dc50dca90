/*
 * Defines the view node for one page inside a group item: it takes its width and height from the
 * parent group, paints a background fill under its children, and lays a half-transparent white
 * wash over them when hidden. It keeps a color, a flag, free text and three Branch parts, and
 * writes them to and reads them from JDOM elements. A thumbnail image is rendered on demand and
 * stored as a FileResource in the model returned by getModelAs; setContext, writeXml and readXml
 * move that resource between models or resolve it by key. Editor and context menu come from a
 * PageLayout child when one exists, else from shared defaults.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.actions2.PlaybackService;
import com.lorrodor.shasta.archive2.FileResource;
import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.database.ColorEffect;
import com.lorrodor.shasta.sidebar.PropertyHolder;
import com.lorrodor.shasta.layout.BlockReflowRule;
import com.lorrodor.shasta.menu.AbstractContextMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.task.Job;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.toolbar.ToolbarPanel;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.CDATA;
import org.jdom.Element;

/**
 * A page inside a group item.
 */
public final class PageView extends ViewNode implements SelectionHolder {

    protected static Logger log = LoggerFactory.getLogger(decodeChars(decodeString("")));

    public static final String displayName= QResourceManager.getInstance().getString(decodeChars(decodeString("")));
    public final static Icon largeIcon =    QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
    public final static Icon smallIcon =    QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
    /**
     * Bounding box for thumbnails in renderThumbnail; the page size is scaled to fit inside it.
     */
    public static final Dimension defaultSize = new Dimension(128, 96); // keep proportions 4:3
    /**
     * Used as the starting top margin in the constructor.
     */
    public static final int defaultLimit = 1000;

    public static final String colorAttribute = decodeChars(decodeString(""));
    public static final String primaryKey =     decodeChars(decodeString(""));
    public static final String imageAttribute = decodeChars(decodeString(""));
    public static final String typeName =       decodeChars(decodeString(""));
    public static final String secondaryKey =   decodeChars(decodeString(""));
    public static final String tertiaryKey =    decodeChars(decodeString(""));
    public static final String flagAttribute =  decodeChars(decodeString(""));
    public static final String textElement =    decodeChars(decodeString(""));

    /**
     * Index 0 is logged when a thumbnail refresh fails, 1 when no parent or owner is present, 2
     * stands in for each newline in the saved text, 3 is logged with a set tag, 4 names new
     * thumbnail resources.
     */
    private static final String[] messages =    new String[] {
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
    };
    
    /**
     * May be set to null through setBackground; paintAt and writeXml then skip the fill and the
     * color attribute.
     */
    private Color background = Color.WHITE;
    private boolean flagged = false;
    private String text = "";

    /**
     * Each branch is built with this page as parent, and its name becomes the child element name
     * in writeXml and readXml.
     */
    private Branch primaryChild = new Branch(this, primaryKey);
    private Branch secondaryChild = new Branch(this, secondaryKey);
    private Branch tertiaryChild = new Branch(this, tertiaryKey);

    // thumbnail image resource, created lazily
    private FileResource thumbnail;

    public PageView() {
        setTopMargin(defaultLimit);
        setFocusable(false);
        setEnabled(false);
        setStyleName(typeName);
        setLayoutRule(new BlockReflowRule());
    }
    
    /**
     * Once the context changes, an existing thumbnail is inserted into the new model and the field
     * keeps the instance insertChild returns, so later refreshes act on the stored resource.
     */
    @Override
    public void setContext(Node context) {
        super.setContext(context);
        
        if (thumbnail != null) {
            thumbnail = (FileResource) getModelAs().insertChild(thumbnail, false);
        }
    }

    /**
     * The copy starts without a thumbnail, so it renders its own on first getThumbnail instead of
     * sharing the original's resource. Each branch is cloned and reparented to the copy so its
     * parts point at the copy, not at this page.
     */
    @Override
    public Object clone() {
        PageView that = (PageView) super.clone();
        that.thumbnail = null;

        that.primaryChild = (Branch) primaryChild.clone();
        that.primaryChild.setParent(that);

        that.secondaryChild = (Branch) secondaryChild.clone();
        that.secondaryChild.setParent(that);

        that.tertiaryChild = (Branch) tertiaryChild.clone();
        that.tertiaryChild.setParent(that);

        return that;
    }

    @Override
    public String getClassName() {
        return typeName;
    }

    @Override
    public String getDefaultName() {
        return displayName;
    }
    
    /**
     * Copies the color of a ColorEffect property into the background; with no such property the
     * background is left as it is.
     */
    @Override
    public void loadFromSource(PropertyHolder source) {
        ColorEffect original = (ColorEffect) source.getProperty(ColorEffect.class);
        if (original != null) {
            this.setBackground(original.getColor());
        }
    }

    /**
     * Mirror of loadFromSource: writes the background into an existing ColorEffect and does
     * nothing when the target has none.
     */
    @Override
    public void saveToTarget(PropertyHolder target) {
        ColorEffect original = (ColorEffect) target.getProperty(ColorEffect.class);
        if (original != null) {
            original.setColor(this.getBackground());
        }
    }

    /**
     * A missing parent is only logged; the result is then null, so getWidth and getHeight, which
     * dereference it, need the page to be inside a group.
     */
    public GroupItem getParentGroup() {
        if (getParent() == null) {
            log.debug(messages[1] +
                    getTag());
        }
        return (GroupItem) getParent();
    }

    /**
     * A new list on every call, always in primary, secondary, tertiary order.
     */
    @Override
    public List<Branch> getPaintParts() {
        List<Branch> result = new LinkedList<Branch>();
        result.add(primaryChild);
        result.add(secondaryChild);
        result.add(tertiaryChild);
        return result;
    }

    @Override
    public String getDefaultName() {
        String result = super.getTitle();
        // nameless pages borrow a name
        if (result == getDefaultName()) {
            // 1. use name of the diagram child
            DiagramPage chart = (DiagramPage) findChild(DiagramPage.class);
            if (chart != null) {
                result = chart.getTitle();
                // With debugFlag set the diagram title is not returned at once; the position rule
                // below may then replace it.
                if (!ViewNode.debugFlag) {
                    return result;
                }
            }
            // 2. use position within the parent group
            GroupItem parent = getParentGroup();
            if (parent != null) {
                // indexOfChild gives -1 when this page is not among the parent's children, and the
                // name found so far is kept; otherwise the suffix is one-based, so index 2 yields
                // 3.
                int index = parent.indexOfChild((ViewNode) this);
                if (index != -1) {
                    result = getDefaultName() + " " + (index + 1);
                }
            }
        }
        return result;
    }

    @Override
    public int getWidth() {
        return getParentGroup().getWidth();
    }

    @Override
    public void setWidth(int width) {
        // size follows the parent group
    }

    @Override
    public int getHeight() {
        return getParentGroup().getHeight();
    }

    @Override
    public void setHeight(int height) {
        // size follows the parent group
    }
    
    public void setBackground(Color value) {
        this.background = value;
    }
    
    public Color getBackground() {
        return background;
    }

    /**
     * Renders and stores the thumbnail only on first use; later calls return the same resource
     * until clone clears it in a copy or readXml replaces it.
     */
    public FileResource getThumbnail() {
        if (thumbnail == null) {
            BufferedImage image = renderThumbnail();
            FileResource resource = new FileResource(image);
            resource.setName(messages[4]);
            thumbnail = (FileResource) getModelAs().insertChild(resource, false);
        }
        return thumbnail;
    }

    /**
     * Does nothing until getThumbnail has created the resource; after re-rendering, a failure in
     * execute is logged at debug level and swallowed.
     */
    public void refreshThumbnail() {
        if (thumbnail != null) {
            // update thumbnail
            BufferedImage image = renderThumbnail();
            thumbnail.setImage(image);
            try {
                thumbnail.execute((Job) null);
            } catch (Exception exception) {
                log.debug(messages[0]);
            }
        }
    }

    public BufferedImage renderThumbnail() {
        // Clamping to at least one pixel keeps the BufferedImage constructor from receiving a zero
        // dimension. If scaleToFit returns 128x96 for an 800x600 page, both scale factors below
        // are 0.16.
        Dimension size = GeometryUtils.scaleToFit(getSizeOnly(), defaultSize);
        size.width = Math.max(1, size.width);
        size.height = Math.max(1, size.height);
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        g2.scale(size.getWidth() / getWidth(),
                size.getHeight() / getHeight());
        // anti-aliased rendering
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
            RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        // paint the page
        paint(g2);
        g2.dispose();

        return image;
    }
    
    /**
     * The selection is whichever ImageNode child findChild returns.
     */
    public ImageNode getSelection() {
        return (ImageNode) findChild(ImageNode.class);
    }

    /**
     * Replaces any current selection. The item must not be null, since its top margin is read; the
     * page's top margin is raised to it when getBehaviorLeft is smaller.
     */
    public void setSelection( ImageNode item) {
        clearSelection();
        addChild(item);
        if (getBehaviorLeft() < item.getTopMargin()) {
            setTopMargin(item.getTopMargin());
        }
    }

    public void clearSelection() {
        ImageNode item = getSelection();
        if (item != null) {
            detachChild(item);
        }
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public SlideGroup getMarker() {
        return  (SlideGroup) findChild(SlideGroup.class);
    }

    /**
     * The label is cloned, so the caller's instance is neither attached nor moved. The copy is
     * bound to this page's model, gets a zero left margin and is added as a child; null just
     * clears the marker.
     */
    public void setMarker(SlideGroup label) {
        clearMarker();
        if (label != null) {
            label = (SlideGroup) label.clone();
            label.attachToContext((Node) getModelAs());
            label.setLeftMargin(0);
            addChild(label);
        }
    }

    public void clearMarker() {
        SlideGroup label = getMarker();
        if (label != null) {
            detachChild(label);
        }
    }

    public Branch getPrimaryChild() {
        return primaryChild;
    }

    /**
     * Stores the branch as given without setting its parent, unlike clone; writeXml skips a branch
     * set to null.
     */
    public void setPrimaryChild(Branch primaryChild) {
        this.primaryChild = primaryChild;
    }

    public Branch getSecondaryChild() {
        return secondaryChild;
    }
    
    public void setSecondaryChild(Branch secondaryChild) {
        this.secondaryChild = secondaryChild;
    }

    public Branch getTertiaryChild() {
        return tertiaryChild;
    }
    
    public void setTertiaryChild(Branch tertiaryChild) {
        this.tertiaryChild = tertiaryChild;
    }
    
    @Override
    public boolean isPaintable() {
        return false;
    }
    
    /**
     * Answers by index only and changes nothing. -1 always passes; with a zero top margin any
     * index from the left margin up passes, otherwise it must also not exceed the total margin, so
     * with left 2 and total 5, index 1 fails, 3 passes and 6 fails.
     */
    @Override
    public boolean removeChild(int index) {
        if (index == -1) {
            return true;
        }
        if (getTopMargin() == 0) {
            return index >= getLeftMargin();
        } else {
            return index >= getLeftMargin() && index <= getTotalMargin();
        }
    }
    
    @Override
    public void paint(Graphics graphics) {
        paintAt(graphics, -1);
    }

    @Override
    public void paintAt(Graphics graphics, int mode) {
        // background fill
        Graphics2D g2 = (Graphics2D) graphics;
        // Saved so the fade below can be undone and later painting on the same graphics is not
        // half-transparent.
        Composite oldComposite = g2.getComposite();

        if (background != null) {
            Dimension size = getSizeOnly();
            g2.setPaint(background);
            g2.fillRect(0, 0, size.width, size.height);
        }
        // Children paint after the fill so they appear on top of it.
        super.paintAt(graphics, mode);

        if (!isVisible()) {
            Dimension size = getSizeOnly();
            // fadeComposite is SRC_OVER at 0.5 alpha, so the white fill lightens the painted page
            // by half instead of hiding it.
            g2.setComposite(fadeComposite);
            g2.setPaint(Color.WHITE);
            g2.fillRect(0, 0, size.width, size.height);
            g2.setComposite(oldComposite);
        }
    }
    
    public MotionPath getCaption() {
        return (MotionPath) findChild(MotionPath.class);
    }

    @Override
    public void writeXml(Node owner, Element target) {
        super.writeXml(owner, target);
        
        if (background != null) {
            target.setAttribute(colorAttribute, XmlUtils.colorToHex(background));
        }
        target.setAttribute(flagAttribute, Boolean.toString(flagged));

        // The thumbnail is taken out of the owner and only its key is written; readXml later
        // resolves that key with owner.getChild.
        if (thumbnail != null) {
            owner.removeChild(thumbnail);
            target.setAttribute(imageAttribute, thumbnail.getKey());
        }
        if (text != null) {
            Element element = new Element(textElement);
            target.addContent(element);
            // Newlines are swapped for the token in messages[2] before going into CDATA; readXml
            // swaps them back.
            element.addContent(new CDATA(text.replace("\n", messages[2])));
        }
        if (primaryChild != null) {
            Element child = new Element(primaryChild.getName());
            primaryChild.writeXml(owner, child);
            target.addContent(child);
        }
        if (secondaryChild != null) {
            Element child = new Element(secondaryChild.getName());
            secondaryChild.writeXml(owner, child);
            target.addContent(child);
        }
        if (tertiaryChild != null) {
            Element child = new Element(tertiaryChild.getName());
            tertiaryChild.writeXml(owner, child);
            target.addContent(child);
        }
    }

    @Override
    public void readXml(Node owner, Element source) throws Exception {
        super.readXml(owner, source);
        
        String args = source.getAttributeValue(colorAttribute);
        if (args != null) {
            setBackground(XmlUtils.parseColor(args));
        }
        // A missing flag attribute reads as false, and text is reset before reading, so neither
        // keeps an earlier value; the color, thumbnail and branches change only when their
        // attribute or element is present.
        flagged = XmlUtils.getAttributeBoolean(source, flagAttribute, false);

        String key = source.getAttributeValue(imageAttribute);
        if (key != null) {
            thumbnail = (FileResource) owner.getChild(key);
        }
        text = "";
        Element element = source.getChild(textElement);
        if (element != null) {
            text = element.getText().replace(messages[2], "\n");
        }
        Element child = source.getChild(primaryChild.getName());
        if (child != null) {
            primaryChild.readXml(owner, child);
        }
        Element child2 = source.getChild(secondaryChild.getName());
        if (child2 != null) {
            secondaryChild.readXml(owner, child2);
        }
        Element child3 = source.getChild(tertiaryChild.getName());
        if (child3 != null) {
            tertiaryChild.readXml(owner, child3);
        }
    }

    /**
     * A PageLayout child's editor takes priority; otherwise the table section of the shared
     * ToolbarPanel is used.
     */
    @Override
    public BaseToolBar getEditor() {
        PageLayout child = (PageLayout) findChild(PageLayout.class);
        if (child != null) {
            return child.getEditor(); // child has priority
        }
        ToolbarPanel models = ToolbarPanel.getInstance();
        return models.getTableSection();
    }
    
    /**
     * Same priority as getEditor: a PageLayout child's menu first, then the default menu.
     */
    @Override
    public ContextPopupMenu getRenderer() {
        PageLayout child = (PageLayout) findChild(PageLayout.class);
        if (child != null) {
            return child.getRenderer();
        }
        return AbstractContextMenu.getDefault();
    }
    
    @Override
    public BaseAction getController() {
        return PlaybackService.defaultAction;
    }
    
    @Override
    public Icon getHoverIcon() {
        return largeIcon;
    }
    
    @Override
    public Icon getDisabledIcon() {
        return smallIcon;
    }

    /**
     * Each round moves the item 20 down and right, e.g. from (100,50) to (120,70). An axis whose
     * shifted bounds pass the page edge resets to 0. The loop stops when nothing overlaps, when an
     * overlapping peer has been seen before, or after one round if debugFlag was set on entry.
     */
    protected void placeAvoidingOverlap(ViewNode item) {
        // arrange to avoid overlap
        boolean debugOnce = ViewNode.debugFlag;
        Set<ViewNode> seen = new HashSet<ViewNode>();
        ViewNode peer = findOverlapping(this, item.getBounds());
        while (peer != null && !seen.contains(peer)) {
            // attempt to shift away from overlapping
            item.setX(item.getX() + 20);
            item.setY(item.getY() + 20);
            Rectangle bounds = item.getBounds();

            // reset to origin if spills past edges
            if (bounds.x + bounds.width > getWidth()) {
                item.setX(0);
            }
            if (bounds.y + bounds.height > getHeight()) {
                item.setY(0);
            }

            // an already seen peer stops further attempts
            seen.add(peer);

            peer = findOverlapping(this, item.getBounds());
            if (debugOnce) {
                break;
            }
        }
    }

    /**
     * A hidden page counts as 0 unless the count is for display; otherwise the value is the
     * inherited top margin.
     */
    public int getVisibleCount(boolean forDisplay) {
        if (!forDisplay && !isVisible()) {
            return 0;
        }
        return super.getTopMargin();
    }
    
    /**
     * super.setOwnerPage runs exactly once on each path. A null item is logged and, without
     * debugFlag, handed on at once, skipping the tag check; with debugFlag it continues to that
     * check first.
     */
    @Override
    public void setOwnerPage(ViewNode item) {
        if (item == null) {
            log.debug(messages[1] +
                    getTag());
            if (!ViewNode.debugFlag) {
                super.setOwnerPage(item);
                return;
            }
        }
        if (getTag() != -1) {
            log.debug(messages[3] +
                    getTag());
        }
        super.setOwnerPage(item);
    }

    // BEGIN obfuscation

    private static char[] decodeString(String string) {
        // Only a one-character string is changed, by XOR with 0x1c; longer and empty input comes
        // back unchanged as a char array.
        char[] data = string.toCharArray();
        if (data.length == 1) data[0] ^= 0x1c;
        return data;
    }

    /**
     * Applies an XOR to each char in place, with the key picked by position modulo 5, and returns
     * the interned string, so the passed array is altered.
     */
    private static String decodeChars(char[] _char) {
        for (int i = 0; i < _char.length; i++) {
            switch (i % 5) {
                case 0 : _char[i] ^= 0x03; break;
                case 1 : _char[i] ^= 0x3f; break;
                case 2 : _char[i] ^= 0x2b; break;
                case 3 : _char[i] ^= 0x02; break;
                default : _char[i] ^= 0x1c; break;
            }
        }
        return (new String(_char)).intern();
    }

    // END obfuscation

    private static final AlphaComposite fadeComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5f);

} // end class
