/*
 * Models one page of a document: a background colour, a locked flag, notes, a lazily made
 * thumbnail image, and three sections (header, body and footer) that are held as separate
 * containers. The page's width and height come from its parent ItemGroup, so sizing, thumbnail
 * rendering and naming all expect the page to be attached to a container. Painting fills the
 * background, lets the inherited painting draw the children, and then washes hidden pages with
 * semi-transparent white. saveTo and loadFrom write and read the same attributes and child
 * elements as mirror images, and clone deep-copies the three sections.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.defaults.DefaultActions;
import com.lorrodor.shasta.arrange.SkewCommand;
import com.lorrodor.shasta.document.FileDocument;
import com.lorrodor.shasta.document.XmlContext;
import com.lorrodor.shasta.kb.Editor;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.menu2.PopupMenu;
import com.lorrodor.shasta.menu2.ToolMenuBase;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.appearance.ColorSetting;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.task.Task;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.XmlAttributes;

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
 * Page is a flat item.  It represents the container of graphic objects.<br>
 * It can has different styles and a preview (thumbnail) representation.<br>
 *
 */
@SuppressWarnings("unchecked")
public final class Page extends Node implements Decoratable {

    protected static Logger logger;
    /**
     * Painted as a full-page fill before any children are drawn; null skips both the fill and the
     * colour attribute on save.
     */
    private Color backgroundColor = Color.WHITE;
    /**
     * Written to XML as the text of Boolean.toString and read back with false as the default.
     */
    private boolean locked4 = false;
    private String notes = "";
    /**
     * Stays null until getThumbnail creates it or loadFrom finds an image attribute;
     * refreshThumbnail does nothing while it is null.
     */
    private FileDocument thumbnail;
    /**
     * These initializers read the static element names, which the static block has already set
     * before any instance can exist.
     */
    private ContainerNode header = new ContainerNode(this, headerElement);
    private ContainerNode body = new ContainerNode(this, bodyElement);
    private ContainerNode footer = new ContainerNode(this, footerElement);
    public final static String typeId;
    public final static String displayName;
    public final static Icon smallIcon;
    public final static Icon largeIcon;
    public final static Dimension thumbnailSize;
    /**
     * Initial span given to every new page by the constructor.
     */
    public final static int defaultLimit = 1000;
    public final static String colorAttribute;
    public final static String lockedAttribute;
    public final static String notesElement;
    public final static String headerElement;
    public final static String bodyElement;
    public final static String footerElement;
    public final static String imageAttribute;
    /**
     * SRC_OVER at half alpha, so the white drawn over a hidden page lets the content show through
     * at half strength.
     */
    private final static AlphaComposite fadeComposite;

    static {
        // Every name and message below is produced by passing a literal through toKeyChars and
        // decodeString; messages is assigned here even though its declaration comes later, which
        // Java allows for a plain assignment in a static initializer.
        String[] strings = new String[5];
        footerElement = decodeString(toKeyChars(""));
        lockedAttribute = decodeString(toKeyChars(""));
        imageAttribute = decodeString(toKeyChars(""));
        headerElement = decodeString(toKeyChars(""));
        notesElement = decodeString(toKeyChars(""));
        colorAttribute = decodeString(toKeyChars(""));
        bodyElement = decodeString(toKeyChars(""));
        typeId = decodeString(toKeyChars(""));
        strings[0] = decodeString(toKeyChars(""));
        strings[1] = decodeString(toKeyChars(""));
        strings[2] = decodeString(toKeyChars(""));
        strings[3] = decodeString(toKeyChars(""));
        strings[4] = decodeString(toKeyChars(""));
        messages = strings;
        logger = com.lorrodor.shasta.util.LogFactory.getLogger(decodeString(toKeyChars("")));
        displayName = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));
        smallIcon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
        largeIcon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
        // Fixed bounding box that createThumbnailImage scales each page to fit.
        thumbnailSize = new Dimension(128, 96);
        fadeComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
    }
    private static final String[] messages;

    /**
     * Create a new Page object.
     */
    public Page()
    {
        // New pages start with a span of 1000, are neither focusable nor enabled, and take their
        // style id from typeId.
        setSpan(defaultLimit);

        setFocusable(false);
        setEnabled(false);

        setStyleId(typeId);

        // append per-page behavior
        addBehavior(new SkewCommand());
    }

    @Override
    public void setContext(XmlContext context) {
        // The inherited context is set first, so getHostPanel can be used when an existing
        // thumbnail is registered and the page keeps whatever object the host returns.
        super.setContext(context);

        // If this slide has a thumbnail image - register it with the current host
        if (thumbnail != null)
            this.thumbnail = (FileDocument) getHostPanel().addResource(thumbnail, false);
    }

    @Override
    public Object clone() {
        // The thumbnail is dropped so the copy builds its own image on demand; each section is
        // cloned and re-parented so the copy never shares or points at the original's containers.
        Page clone = (Page) super.clone();

        // no thumbnail in the copy
        clone.thumbnail = null;

        clone.header = (ContainerNode) header.clone();
        clone.header.setParent(clone);

        clone.body = (ContainerNode) body.clone();
        clone.body.setParent(clone);

        clone.footer = (ContainerNode) footer.clone();
        clone.footer.setParent(clone);

        return clone;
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
    public void onStyleLoaded(Properties2 properties) {
        // Copies the style's colour setting onto the page; a style with no ColorSetting leaves the
        // current background unchanged.
        ColorSetting bgcolor = (ColorSetting) properties.getSetting(ColorSetting.class);
        if (bgcolor != null)
            setBackgroundColor(bgcolor.getColor());
    }

    @Override
    public void onStyleUnloaded(Properties2 properties) {
        // The reverse of onStyleLoaded: writes the page's current background back into the style's
        // colour setting, if there is one.
        ColorSetting bgcolor = (ColorSetting) properties.getSetting(ColorSetting.class);
        if (bgcolor != null) bgcolor.setColor(getBackgroundColor());
    }

    public ItemGroup getContainer() {
        // A missing parent is only logged; the return value is then null, so callers such as
        // getWidth4 expect an attached page.
        if (getParent() == null)
            logger.debug(messages[2] + getNodeId());
        return (ItemGroup) getParent();
    }

    @Override
    public List<ContainerNode> getExtraProviders() {
        // A new list is built on every call, always in header, body, footer order.
        List list = new LinkedList();
        list.add(header);
        list.add(body);
        list.add(footer);
        return list;
    }

    /**
     * Returns the display name for this slide.
     */
    @Override
    public String getName5()
    {
        // The inherited name counts as unset only when it is the same String object as the default
        // name; a user-given name is returned as is.
        String result = super.getName5();

        // no user name is specified
        if (result == getDefaultName())
        {
            /*******************************************************************************
             * STEP 1. Find the nested chapter
             ******************************************************************************/
            DocumentGroup chapter = (DocumentGroup) findChild(DocumentGroup.class);
            // A nested chapter's name takes priority, and it is returned at once unless stopFlag
            // is set.
            if (chapter != null)
            {
                result = chapter.getName5();
                if (!stopFlag)
                    return result;
            }

            /*******************************************************************************
             *  STEP 2. Calc position in the slide parent (Project)
             ******************************************************************************/
            ItemGroup project = getContainer();
            if (project != null)
            {
                // get page index
                int index = project.indexOfChild(this);
                // The numbered name is one-based: a page at index 2 in its project is shown as the
                // default name followed by " 3"; a page its container does not list keeps the
                // default name.
                if (index != -1)
                    result = getDefaultName() + " " + (index + 1);
            }
        }

        return result;
    }

    /**
     * Returns width of Page in pixels (px).
     */
    @Override
    public int getWidth4()
    {
        // Every page shares its container's width, which is why setWidth4 ignores its argument.
        ItemGroup project = getContainer();
        return project.getWidth4();
    }

    @Override
    public void setWidth4(int width) {
        // the page width comes from its container
    }

    /**
     * Returns height of Page in pixels (px).
     */
    @Override
    public int getHeight4()
    {
        ItemGroup project = getContainer();
        return project.getHeight4();
    }

    @Override
    public void setHeight4(int height) {
        // the page height comes from its container
    }

    /**
     * Set the background color of this element (painter)
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Get the background color of this element (painter)
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Get image for the thumbnail representation of the page
     */
    public FileDocument getThumbnail() {
        // Made lazily on first request: the page is rendered at thumbnail size, wrapped in a named
        // FileDocument and registered with the host panel, and that returned resource is cached.
        if (thumbnail == null) {
            BufferedImage image = createThumbnailImage();
            FileDocument resource = new FileDocument(image);
            resource.setName(messages[1]);
            thumbnail = (FileDocument) getHostPanel().addResource(resource, false);
        }
        return thumbnail;
    }

    /**
     * Refresh slide thumbnail after some changes to the slide
     */
    public void refreshThumbnail() {
        // Re-renders only a thumbnail that already exists; a failed save is logged and swallowed,
        // so the image in memory is still updated.
        if (thumbnail != null) {
            BufferedImage image = createThumbnailImage();
            thumbnail.setImage(image);
            try {
                thumbnail.save((Task) null);
            } catch (Exception err) {
                logger.debug(messages[0]);
            }
        }
    }

    /**
     * Creates in-memory image that represents this page
     */
    public BufferedImage createThumbnailImage() {
        return renderImage(thumbnailSize);
    }

    /**
     * Creates in-memory image that represents this page, to fit into the given size
     */
    public BufferedImage renderImage(Dimension size) {
        // The page's size is scaled into the requested box, and each side is clamped to at least 1
        // because BufferedImage rejects zero or negative sizes.
        Dimension imageSize = GeometryUtils.scaleToFit(getSize(), size);
        imageSize.width = Math.max(1, imageSize.width);
        imageSize.height = Math.max(1, imageSize.height);
        // Page image
        BufferedImage image = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_RGB);

            // prepare the device
        Graphics2D imageGraphics = image.createGraphics();
        // The graphics are scaled so page coordinates map onto the smaller image; for example, if
        // a 1024x768 page is fitted to 128x96, both factors are 128/1024 = 0.125.
        double scaleX = imageSize.getWidth() / getWidth4();
        double scaleY = imageSize.getHeight() / getHeight4();
        imageGraphics.scale(scaleX, scaleY);
        imageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        imageGraphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        // paint draws with offset -1, so the image shows the page as a static picture, with
        // background and fade included.
        this.paint(imageGraphics);

        // releasing this graphics device
        imageGraphics.dispose();

        return image;
    }

    /**
     * Get nested sequence for the slide
     */
    public DocumentNode getBadge() {
        return (DocumentNode) findChild(DocumentNode.class);
    }

    /**
     * Set nested sequence for the slide
     */
    public void setBadge(DocumentNode object) {
        // Any existing badge is removed first, so a page holds at most one badge that this method
        // adds.
        clearBadge();
        addChild(object);
        // The page's span grows to the badge's span when that span is greater than the behaviour
        // offset start; it is never made smaller here.
        if (getBehaviorOffsetStart() < object.getSpan())
            setSpan(object.getSpan());

    }

    /**
     * Reset nested sequence for the slide
     */
    public void clearBadge() {
        DocumentNode object = getBadge();
        if (object != null) this.removeChild(object);
    }

    public boolean isLocked4() {
        return locked4;
    }

    public void setLocked4(boolean locked) {
        this.locked4 = locked;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public OptionGroup getTemplate() {
        return (OptionGroup) findChild(OptionGroup.class);
    }

    public void applyTemplate(OptionGroup template) {
        clearTemplate();
        // A null template only clears the current one; otherwise a clone is bound to the host
        // panel's context, moved to offset 0 and added, so the caller's template object is never
        // attached to this page.
        if (template != null) {
            OptionGroup clone = (OptionGroup) template.clone();
            clone.setContext((XmlContext) getHostPanel());
            clone.setOffset(0);
            addChild(clone);
        }
    }

    public void clearTemplate() {
        OptionGroup user = getTemplate();
        if (user != null) removeChild(user);
    }

    public ContainerNode getHeader() {
        return header;
    }

    public void setHeader(ContainerNode header) {
        this.header = header;
    }

    public ContainerNode getBody() {
        return body;
    }

    public void setBody(ContainerNode body) {
        this.body = body;
    }

    public ContainerNode getFooter() {
        return footer;
    }

    public void setFooter(ContainerNode footer) {
        this.footer = footer;
    }

    /**
     * Returns <code>false</code> for this element
     */
    @Override
    public boolean isRenderable() {
        return false;
    }

    /**
     * Whether the element is active at the given offset
     */
    @Override
    public boolean isActiveAt(int offset) {
        // An offset of -1 means static rendering, as used by paint and renderImage, and is always
        // active.
        if (offset == -1) return true;    // support static images

        // A zero span makes the page open-ended: it is active from its start offset onward.
        if (getSpan() == 0)
            return (offset >= getStartOffset());

        // Both ends are inclusive; with a start of 100 and an end of 200, offset 200 is still
        // active but 201 is not.
        return ((offset >= getStartOffset()) && (offset <= getEndOffset()));
    }

    /**
     * Paint this element regardless of animation mode
     */
    @Override
    public void paint(java.awt.Graphics surface)
    {
        paintIfVisible(surface, -1);
    }

    @Override
    public void paintIfVisible(Graphics surface, int offset) {
        Graphics2D graphics = (Graphics2D) surface;

        // The composite is saved so that the fade step below can put it back after drawing with
        // half alpha.
        Composite composite = graphics.getComposite();

        // paint the backgroud
        if (backgroundColor != null) {
            Dimension size = getSize();
            graphics.setPaint(backgroundColor);
            graphics.fillRect(0, 0, size.width, size.height);
        }

        // Children are drawn over the background fill and under the fade overlay, so both the
        // background and the children are washed out on a hidden page.
        super.paintIfVisible(surface, offset);

        // Fade out pages that are not visible
        if (!isVisible()) {
            Dimension size = getSize();
            graphics.setComposite(fadeComposite);
            graphics.setPaint(Color.WHITE);
            graphics.fillRect(0, 0, size.width, size.height);
            graphics.setComposite(composite);
        }

    }

    public ConnectorTool getAnnotation() {
        return (ConnectorTool) findChild(ConnectorTool.class);
    }

    /**
     * Appends the properties of this page to the given XML element.
     *
     * @param context The context for saving the document.
     * @param e       XML element where the properties should be saved to.
     */
    @Override
    public void saveTo(XmlContext context, Element e) {
        // The inherited properties are written first, and the page's attributes and child elements
        // are added to the same element.
        super.saveTo(context, e);

        // save the background color
        if (backgroundColor != null)
            e.setAttribute(colorAttribute, XmlAttributes.formatColor(backgroundColor));

        e.setAttribute(lockedAttribute, Boolean.toString(locked4));

        // The thumbnail is handed to the context to be saved, and the element stores only its file
        // name, which loadFrom looks up again through context.getResource.
        if (thumbnail != null) {
            // save original image
            context.saveResource(thumbnail);
            e.setAttribute(imageAttribute, thumbnail.getFileName());
        }

        if (notes != null) {
            // Newlines are replaced with messages[3] before the notes are wrapped in CDATA, and
            // loadFrom reverses the same replacement.
            Element notesElement = new Element(Page.notesElement);
            e.addContent(notesElement);

            // To help processing line breaks in text
            notesElement.addContent(new CDATA(notes.replace("\n", messages[3])));
        }

        // Each section is written as a child element named by that section's own getName, which is
        // also the name loadFrom looks for.
        if (header != null) {
            Element headerElement = new Element(header.getName());
            header.saveTo(context, headerElement);
            e.addContent(headerElement);
        }

        if (body != null) {
            Element bodyElement = new Element(body.getName());
            body.saveTo(context, bodyElement);
            e.addContent(bodyElement);
        }

        if (footer != null) {
            Element footerElement = new Element(footer.getName());
            footer.saveTo(context, footerElement);
            e.addContent(footerElement);
        }
    }

    /**
     * Loads the properties of this page from the given XML element.
     *
     * @param context The context for loading the document.
     * @param e       XML element where the properties are located.
     * @throws Exception
     */
    @Override
    public void loadFrom(XmlContext context, Element e) throws Exception {
        // Mirrors saveTo: any attribute or child element that is absent leaves the matching
        // property at its current value, except locked4 and notes.
        super.loadFrom(context, e);

        // load the background color
        String color = e.getAttributeValue(colorAttribute);
        if (color != null)
            setBackgroundColor(XmlAttributes.parseColor(color));

        // A missing or absent locked attribute resets the page to unlocked instead of keeping the
        // old value.
        locked4 = XmlAttributes.getBoolean(e, lockedAttribute, false);

        String imageFile = e.getAttributeValue(imageAttribute);
        // Only the resource reference is looked up here; it is registered with the host later,
        // when setContext runs.
        if (imageFile != null) thumbnail = (FileDocument) context.getResource(imageFile);

        // Notes are cleared before reading, so loading an element with no notes child wipes any
        // previous notes.
        notes = "";
        Element notesElement = e.getChild(Page.notesElement);
        if (notesElement != null)
            notes = notesElement.getText().replace(messages[3], "\n");

        // Sections are looked up by the names of the containers this page already holds and are
        // loaded into those containers, not replaced.
        Element headerElement = e.getChild(header.getName());
        if (headerElement != null)
            header.loadFrom(context, headerElement);

        Element bodyElement = e.getChild(body.getName());
        if (bodyElement != null)
            body.loadFrom(context, bodyElement);

        Element footerElement = e.getChild(footer.getName());
        if (footerElement != null)
            footer.loadFrom(context, footerElement);
    }

    /**
     * @return editor for this element
     */
    @Override
    public Editor getEditor() {
        // A PageLayout child, if present, supplies the editor; otherwise the shared connection
        // panel is used.
        PageLayout preferences = (PageLayout) findChild(PageLayout.class);
        if (preferences != null) {
            return preferences.getEditor();
        } else {
            // return default editor
            return MainCardPanel.getInstance().getConnectionPanel();
        }
    }

    @Override
    public PopupMenu getSelectionModel() {
        // Follows the same PageLayout-first rule as getEditor, falling back to the default tool
        // menu.
        PageLayout preferences = (PageLayout) findChild(PageLayout.class);
        if (preferences != null) {
            return preferences.getSelectionModel();
        } else {
            // return default controller
            return ToolMenuBase.getDefault();
        }
    }

    /**
     * Returns the default node controller for Page
     *
     * @return DocumentNode controller
     */
    @Override
    public BaseAction getController() {
        return DefaultActions.DEFAULT;
    }

    /**
     * @return small icon for page
     */
    @Override
    public Icon getDisabledIcon() {
        return smallIcon;
    }

    /**
     * @return large icon for page
     */
    @Override
    public Icon getSelectedIcon() {
        return largeIcon;
    }

    /**
     * Moves the badge in steps of 20 points along both axes until findNodeWithBounds reports no
     * node at its bounds; the stopFlag value is read once up front, and when it is set the loop
     * stops after the first shift.
     */
    public void placeNear(Node badge) {
        boolean stop = stopFlag;
        Set processed = new HashSet();
        Node collision;
        // The loop also ends when the same colliding node is found a second time, so each distinct
        // node can cause at most one shift.
        for (collision = findNodeWithBounds(this, badge.getBounds()); (collision != null) && !processed.contains(collision); collision = findNodeWithBounds(this, badge.getBounds())) {
            // shift the badge by [+20,+20] points
            badge.setPosX(badge.getPosX() + 20);
            badge.setPosY(badge.getPosY() + 20);

            // check if new position is outside of the canvas
            Rectangle bounds = badge.getBounds();
            // The check uses the bounds after the shift, and each axis wraps on its own; for
            // example, on an 800-wide page a badge 100 wide moved to x 720 ends at 820, so its x
            // is reset to 0.
            if (bounds.x + bounds.width > getWidth4()) {
                badge.setPosX(0);
            }
            if (bounds.y + bounds.height > getHeight4()) {
                badge.setPosY(0);
            }

            processed.add(collision);
            if (stop) break;
        }
    }

    /**
     * Returns the height of the page by it's timeline representation.
     */
    public int getVisibleHeight(boolean all) {
        // Hidden pages count as zero height on the timeline unless all is true.
        return (all || isVisible()) ? super.getSpan() : 0;
    }

    @Override
    public void setParent(Node parent) {
        // Detaching is logged, and when stopFlag is clear the parent is set to null and the method
        // returns straight away.
        if (parent == null) {
            logger.debug(messages[2] + getNodeId());
            if (!stopFlag) {
                super.setParent(parent);
                return;
            }
        }

        // Re-parenting a page that already has a node id is logged before the parent changes.
        if (getNodeId() != -1)
            logger.debug(messages[4] + getNodeId());

        super.setParent(parent);
    }

    /**
     * Only a one-character value gets this extra XOR with 0x13; longer values pass through
     * unchanged, and the array is then handed to decodeString.
     */
    private static char[] toKeyChars(String value) {
        char[] key = value.toCharArray();
        if (key.length == 1)
            key[0] ^= 0x13;
        return key;
    }

    /**
     * XORs each character in place with one of five masks, chosen by the index modulo 5, so the
     * same positions always use the same mask.
     */
    private static String decodeString(char[] key) {
        byte xorMask;
        char[] dest = key;
        for (int i = 0, n = dest.length; i < n; ++i) {
            switch (i % 5) {
                case 0:
                    xorMask = 'c';
                    break;
                case 1:
                    xorMask = 29;
                    break;
                case 2:
                    xorMask = 'w';
                    break;
                case 3:
                    xorMask = 'Y';
                    break;
                default:
                    xorMask = 19;
                    break;
            }
            dest[i] ^= xorMask;
        }
        // The result is interned, so equal strings produced here are the same object.
        return new String(dest).intern();
    }
}
