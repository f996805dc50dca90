/*
 * Places one cached image on the page according to a DisplayMode, then paints it, paints what lies
 * behind it, and saves it. setContent, setAlignment and attachTo all lead to updateLayout, which
 * sets the node's location from the page size and the image size and sets the node's size to the
 * image size. paint then draws the image in one of three ways: scaled to fit the page for STRETCH,
 * repeated across the parent for TILE, or unscaled at that location. The node cannot be selected
 * or moved, and the image is stored in the owning DocumentItem and referenced by its name when
 * saved.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.ImagePickerAction;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Both the image and the alignment may be null until they are set or read; while either the image
 * or the owning document is null, updateLayout leaves the node where it is.
 */
public class AlignedImagePanel extends Node {
    private static Logger log;

    public static final String typeKey;
    public static final String displayName;
    public static final Icon normalIcon;
    public static final Icon hoverIcon;
    public static final Icon pressedIcon;

    public static final String imageAttr;
    public static final String alignAttr;

    /**
     * One shared ShiftLengthAction, returned by getDefaultStyle for every instance; each
     * constructor call also installs a separate new ShiftLengthAction as that node's constraint.
     */
    private static final LinkType settings;

    static {
        imageAttr = decode(prepare(""));
        alignAttr = decode(prepare(""));
        typeKey = decode(prepare(""));
        log = LogConfig.getLogger(decode(prepare("")));

        QResourceManager resourceManager = QResourceManager.getInstance();
        displayName = resourceManager.getString(decode(prepare("")));
        resourceManager = QResourceManager.getInstance();
        normalIcon = resourceManager.getImage(decode(prepare("")));
        resourceManager = QResourceManager.getInstance();
        hoverIcon = resourceManager.getImage(decode(prepare("")));
        resourceManager = QResourceManager.getInstance();
        pressedIcon = resourceManager.getImage(decode(prepare("")));
        settings = new ShiftLengthAction();
    }

    /**
     * On an attached node, this holds the object returned by the document's addItem, which need
     * not be the object that was passed to setContent.
     */
    private CachedImage content;
    private DisplayMode alignment;

    /**
     * The user cannot pick or drag the node; it starts at z-order 200 and start 0.
     */
    public AlignedImagePanel() {
        setZOrder(200);
        setSelectable(false);
        setMovable(false);
        setStart(0);
        setConstraint(new ShiftLengthAction());
    }

    @Override
    public void attachTo(DocumentItem document) {
        super.attachTo(document);
        if (getContent() != null) {
            setContent(getContent());
        }
    }

    @Override
    public Object clone() {
        // super.clone copies the fields shallowly, so the image is cloned on its own to keep the
        // copy from sharing the original's CachedImage.
        AlignedImagePanel clone = (AlignedImagePanel) super.clone();
        clone.content = (CachedImage) content.clone();
        return clone;
    }

    /**
     * Returns an empty name instead of null when no image is set.
     */
    public String getContentName() {
        if (getContent() != null) {
            return getContent().getName();
        }
        return "";
    }

    @Override
    public String getLabel() {
        return getDisplayName();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Icon getIcon() {
        return normalIcon;
    }

    @Override
    public Icon getHoverIcon() {
        return hoverIcon;
    }

    @Override
    public Icon getSelectedIcon() {
        return pressedIcon;
    }

    @Override
    public String getTypeName() {
        return typeKey;
    }

    @Override
    public LinkType getDefaultStyle() {
        return settings;
    }

    public DisplayMode getAlignment() {
        return alignment;
    }

    /**
     * The layout is recomputed at once; without an image or document the stored alignment takes
     * effect on a later setContent or attachTo.
     */
    public void setAlignment(DisplayMode alignment) {
        this.alignment = alignment;
        updateLayout();
    }

    public CachedImage getContent() {
        return content;
    }

    public void setContent(CachedImage content) {
        // A page document gets the image through addItem and the returned object is kept; a
        // detached node stores the argument as given.
        if (((PageDocument) getDocument()) != null) {
            this.content = (CachedImage) ((PageDocument) getDocument()).addItem(content);
            if ((LoggerFactory.stopFlag != 0)) {
                this.content = content;
            }
        } else {
            this.content = content;
        }
        updateLayout();
    }

    /**
     * The node's size is always the image's natural size, and only its position depends on the
     * alignment; each matching branch sets location and size and returns. Example: page 800x600,
     * image 200x100, CENTER gives x=(800-200)/2=300 and y=(600-100)/2=250, and BOTTOM_RIGHT gives
     * 600 and 500. An image larger than the page gives negative coordinates, and an alignment that
     * matches no branch keeps the current location.
     */
    private void updateLayout() {
        boolean quick = (LoggerFactory.stopFlag != 0);
        if (content == null) {
            return;
        }
        PageDocument document = ((PageDocument) getDocument());
        if (document == null) {
            return;
        }
        Dimension pageSize = new Dimension(document.getWidth(), document.getHeight());
        Dimension contentSize = content.getSize();
        Point position = getLocation();
        // A separate Dimension, so setSize is given its own object rather than the one returned by
        // content.getSize().
        Dimension dimension = new Dimension(contentSize);
        // These three modes anchor the node at the origin; STRETCH and TILE do their scaling or
        // repeating in paint, not here.
        if (alignment == DisplayMode.TOP_LEFT || alignment == DisplayMode.STRETCH || alignment == DisplayMode.TILE) {
            position.x = 0;
            position.y = 0;
            if (!quick) {
                setLocation(position);
                setSize(dimension);
                return;
            }
        }
        if (alignment == DisplayMode.TOP) {
            // Integer division centres the image; for an odd gap, such as page 801 and image 200,
            // it gives 300, leaving the extra pixel on the right.
            position.x = (pageSize.width - dimension.width) / 2;
            position.y = 0;
            if (!quick) {
                setLocation(position);
                setSize(dimension);
                return;
            }
        }
        if (alignment == DisplayMode.TOP_RIGHT) {
            // The right edge of the image meets the page's right edge: page 800 and image 200 give
            // x=600.
            position.x = pageSize.width - dimension.width;
            position.y = 0;
            if (!quick) {
                setLocation(position);
                setSize(dimension);
                return;
            }
        }
        if (alignment == DisplayMode.RIGHT) {
            position.x = pageSize.width - dimension.width;
            position.y = (pageSize.height - dimension.height) / 2;
            if (!quick) {
                setLocation(position);
                setSize(dimension);
                return;
            }
        }
        if (alignment == DisplayMode.BOTTOM_RIGHT) {
            position.x = pageSize.width - dimension.width;
            position.y = pageSize.height - dimension.height;
            if (!quick) {
                setLocation(position);
                setSize(dimension);
                return;
            }
        }
        if (alignment == DisplayMode.BOTTOM) {
            position.x = (pageSize.width - dimension.width) / 2;
            position.y = pageSize.height - dimension.height;
            if (!quick) {
                setLocation(position);
                setSize(dimension);
                return;
            }
        }
        if (alignment == DisplayMode.BOTTOM_LEFT) {
            position.x = 0;
            position.y = pageSize.height - dimension.height;
            if (!quick) {
                setLocation(position);
                setSize(dimension);
                return;
            }
        }
        if (alignment == DisplayMode.LEFT) {
            position.x = 0;
            position.y = (pageSize.height - dimension.height) / 2;
            if (!quick) {
                setLocation(position);
                setSize(dimension);
                return;
            }
        }
        if (alignment == DisplayMode.CENTER) {
            position.x = (pageSize.width - dimension.width) / 2;
            position.y = (pageSize.height - dimension.height) / 2;
            if (!quick) {
                setLocation(position);
                setSize(dimension);
                return;
            }
        }
        if (alignment == DisplayMode.TILE) {
            position.x = 0;
            position.y = 0;
        }
        setLocation(position);
        setSize(dimension);
    }

    /**
     * Releases the image's cached pixels; activate calls getImage to load them again, so both
     * calls need a non-null image.
     */
    @Override
    public void deactivate() {
        getContent().clearCache();
    }

    @Override
    public void activate() {
        getContent().getImage();
    }

    /**
     * Draws nothing when there is no image or getImage returns null.
     */
    @Override
    public void paint(Graphics graph, int scale) {
        boolean quick = (LoggerFactory.stopFlag != 0);
        Graphics2D graphics = (Graphics2D) graph;
        if (content == null) {
            return;
        }
        BufferedImage image = content.getImage();
        if (image == null) {
            return;
        }
        if (alignment == DisplayMode.STRETCH) {
            AffineTransform oldTransform = graphics.getTransform();
            PageDocument document = ((PageDocument) getDocument());
            Dimension pageSize = new Dimension(document.getWidth(), document.getHeight());
            Dimension contentSize = getContent().getSize();

            // The gap is measured in page pixels and then divided by the factor, because drawing
            // happens after scale() in scaled space. If the image is 400x300, the page is 800x800
            // and the factor is 2.0, the scaled image is 800x600 and yPos=(800-600)/2/2=50, which
            // lands at 100 page pixels.
            float scaleFactor = GeometryUtils.fitScale(contentSize, pageSize);
            int scaledWidth = (int) (contentSize.width * scaleFactor);
            int scaledHeight = (int) (contentSize.height * scaleFactor);
            int xPos = (int) ((pageSize.width - scaledWidth) / 2 / scaleFactor);
            int yPos = (int) ((pageSize.height - scaledHeight) / 2 / scaleFactor);
            graphics.scale(scaleFactor, scaleFactor);
            graphics.drawImage(image, null, xPos, yPos);
            // Restoring the saved transform keeps later painting on this Graphics unscaled.
            graphics.setTransform(oldTransform);
            if (!quick) {
                return;
            }
        }
        // Tiles cover the parent's size, not the page's, starting at the origin and stepping by
        // the image's width and height: with a parent 500 wide and an image 200 wide, the columns
        // start at 0, 200 and 400, and the last column runs past the edge.
        if (alignment == DisplayMode.TILE) {
            Dimension userMax = getParent().getSize();
            for (int i = 0; i < userMax.width; i = i + image.getWidth()) {
                if (quick) {
                    return;
                }
                for (int j = 0; j < userMax.height; j = j + image.getHeight()) {
                    graphics.drawImage(image, null, i, j);
                    if (quick) {
                        break;
                    }
                }
            }
            if (!quick) {
                return;
            }
        }
        // Any other alignment draws the image unscaled at the location chosen by updateLayout.
        graphics.drawImage(image, null, getLocation().x, getLocation().y);
    }

    /**
     * Fills the parent's whole area. TILE paints it plain white; the other modes paint it black
     * with a white rectangle where the page or image lies.
     */
    public void paintBackground(Graphics graph) {
        boolean quick = (LoggerFactory.stopFlag != 0);
        Graphics2D graphics = (Graphics2D) graph;
        Dimension userMax = getParent().getSize();
        if (alignment == DisplayMode.TILE) {
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, userMax.width, userMax.height);
            if (!quick) {
                return;
            }
        }
        if (alignment == DisplayMode.STRETCH) {
            getDocument();
            Dimension contentSize = getContent().getSize();

            // The fit here is against the parent's size, not the page's, so the white area matches
            // the stretched image's extent in the view.
            float scaleFactor = GeometryUtils.fitScale(contentSize, userMax);
            int documentWidth = (int) (contentSize.width * scaleFactor);
            int documentHeight = (int) (contentSize.height * scaleFactor);
            // Centres the white area: parent 1000x800 and a scaled size of 800x600 give left 100
            // and top 100.
            int documentLeft = (userMax.width - documentWidth) / 2;
            int documentTop = (userMax.height - documentHeight) / 2;

            graphics.setColor(Color.BLACK);
            graphics.fillRect(0, 0, userMax.width, userMax.height);
            graphics.setColor(Color.WHITE);
            graphics.fillRect(documentLeft, documentTop, documentWidth, documentHeight);
            if (!quick) {
                return;
            }
        }
        graphics.setColor(Color.BLACK);
        graphics.fillRect(0, 0, userMax.width, userMax.height);
        graphics.setColor(Color.WHITE);
        // The white rectangle has the image's size and sits at the node's location, matching where
        // paint draws an unaligned image.
        graphics.fillRect(getLocation().x, getLocation().y, content.getSize().width, content.getSize().height);
    }

    @Override
    public void writeItem(DocumentItem doc, Element element) {
        super.writeItem(doc, element);
        if (content != null) {
            doc.addItem(content);
            element.setAttribute(imageAttr, content.getName());
        }
        element.setAttribute(alignAttr, alignment.toString());
    }

    @Override
    public void readItem(DocumentItem doc, Element element) throws Exception {
        super.readItem(doc, element);
        content = (CachedImage) doc.getItem(element.getAttributeValue(imageAttr));
        content.getName();
        alignment = DisplayMode.fromKey(XmlUtils.getAttributeString(element, alignAttr,
                DisplayMode.CENTER.getKey()));
    }

    @Override
    public BaseAction getEditorKind() {
        return ImagePickerAction.instance;
    }

    // Strings are stored XOR-masked; these two steps restore them.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by its index modulo 5, then interns the result so that
     * equal strings share one instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
