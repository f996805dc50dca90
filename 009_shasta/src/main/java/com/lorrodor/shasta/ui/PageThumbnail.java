/*
 * Paints one page as a fixed-size tile made of layers: the page snapshot, a frame icon chosen by
 * the selected and available states, optional file-link and star badges, and the page name, all
 * scaled by the zoom factor. Icons, tooltip strings, offsets and label bounds are loaded once in
 * the static initializer and shared by every thumbnail, and the tile size comes from the unchecked
 * frame icon. While a page has no snapshot, painting fills a grey box and queues the thumbnail
 * with QueueWorker. Hit tests scale the label and badge rectangles by the zoom so that tooltips
 * and mouse presses match what is painted; a press on the name attaches the shared InlineEditor.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.diagram.FileLinkNode;
import com.lorrodor.shasta.diagram.LabelledContainer;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.bb.theme.DialogMetrics;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JComponent;

public class PageThumbnail extends JComponent
{

    /**
     * Property name fired by setPageName with the old and new names.
     */
    public static final String PAGE_NAME_PROPERTY = decodeString(decodeChars(""));

    public static final String PAGE_IMAGE_PROPERTY = decodeString(decodeChars(""));

    /**
     * Snapshot origin at (11,26) in unzoomed tile coordinates. The snapshot is drawn at its own
     * size, and the width and height, taken from PageNode.snapshotSize, are used only for the
     * placeholder fill.
     */
    private static final Rectangle imageBounds;

    private static final Color backgroundColor;

    /**
     * Label origin. The label width is the tile width minus twice x, which gives equal 20-pixel
     * margins on both sides.
     */
    private static final Point textOffset;

    private static final Point firstBadgeOffset;

    private static final Point secondBadgeOffset;

    /**
     * Half-opaque source-over composite used to draw the image and name of an unavailable page.
     */
    private static final AlphaComposite dimComposite;

    private static final String nameTooltip;

    private static final String badgeTooltip;

    private static final String starTooltip;

    private static final DialogMetrics fontSource;

    private static final Icon uncheckedIcon;

    private static final Icon checkedIcon;

    private static final Icon disabledIcon;

    private static final Icon disabledCheckedIcon;

    /**
     * Tile size taken from the unchecked frame icon; every size getter returns this one shared
     * instance whatever the zoom.
     */
    private static final Dimension thumbnailSize;

    private static final Icon badgeIcon;

    private static final Icon badgeActiveIcon;

    private static final Rectangle badgeBounds;

    private static final Icon starIcon;

    private static final Icon starActiveIcon;

    private static final Rectangle starBounds;

    /**
     * Label rectangle in unzoomed coordinates, shared by all thumbnails and returned as is by
     * getTextBounds.
     */
    private static Rectangle textBounds;

    /**
     * One InlineEditor shared by all thumbnails; handleMousePress attaches it to whichever tile
     * was pressed.
     */
    private static InlineEditor selectionHandler;

    private boolean selected = false;

    /**
     * Scale applied while painting and by scaleRect; 1 means unscaled.
     */
    private float zoom = 1;

    private PageNode page;

    /**
     * Null until enableDrag runs, so disableDrag must not be called before enableDrag.
     */
    private DragGestureRecognizer dragRecognizer;

    /**
     * Kept here instead of in JComponent's enabled state; it gates tooltips and handleMousePress,
     * and changing it does not repaint.
     */
    private boolean enabled = true;


    /**
     * Order matters here: thumbnailSize needs uncheckedIcon, each badge rectangle needs its icon,
     * and textBounds needs both thumbnailSize and textOffset.
     */
    static
    {

        imageBounds = new Rectangle(11, 26, PageNode.snapshotSize.width,
                PageNode.snapshotSize.height);

        backgroundColor = new Color(204, 204, 204);

        textOffset = new Point(20, 11);

        firstBadgeOffset = new Point(123, 124);

        secondBadgeOffset = new Point(105, 124);

        dimComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                0.5f);

        nameTooltip = ResourceManager.getInstance().getString(
                decodeString(decodeChars("")));

        badgeTooltip = ResourceManager.getInstance().getString(
                decodeString(decodeChars("")));

        starTooltip = ResourceManager.getInstance().getString(
                decodeString(decodeChars("")));

        fontSource = DialogMetrics.getInstance();

        uncheckedIcon = ResourceManager.getInstance().loadIcon(
                decodeString(decodeChars("")));

        checkedIcon = ResourceManager.getInstance().loadIcon(
                decodeString(decodeChars("")));

        disabledIcon = ResourceManager.getInstance().loadIcon(
                decodeString(decodeChars("")));

        disabledCheckedIcon = ResourceManager.getInstance().loadIcon(
                decodeString(decodeChars("")));

        thumbnailSize = new Dimension(uncheckedIcon.getIconWidth(),
                uncheckedIcon.getIconHeight());

        badgeIcon = ResourceManager.getInstance().loadIcon(
                decodeString(decodeChars("")));

        badgeActiveIcon = ResourceManager.getInstance().loadIcon(
                decodeString(decodeChars("")));

        badgeBounds = new Rectangle(firstBadgeOffset.x, firstBadgeOffset.y,
                badgeIcon.getIconWidth(), badgeIcon.getIconHeight());

        starIcon = ResourceManager.getInstance().loadIcon(
                decodeString(decodeChars("")));

        starActiveIcon = ResourceManager.getInstance().loadIcon(
                decodeString(decodeChars("")));

        starBounds = new Rectangle(secondBadgeOffset.x, secondBadgeOffset.y,
                starIcon.getIconWidth(), starIcon.getIconHeight());

        // height of one line of text in the label font
        LineMetrics lineMetrics = fontSource.getBaseFont().getLineMetrics(
                decodeString(decodeChars("")),
                new FontRenderContext(null, false, false));
        // Example: a tile 160 pixels wide gives a label box at (20,11) that is 120 wide and one
        // text line high.
        textBounds = new Rectangle(textOffset.x, textOffset.y,
                thumbnailSize.width - textOffset.x * 2, (int) lineMetrics
                        .getHeight());

        selectionHandler = new InlineEditor();
    }


    /**
     * Also used by PageBrowser to size its scroll increments.
     */
    public static Dimension getThumbnailSize()
    {

        return thumbnailSize;
    }


    public PageThumbnail(PageNode page)
    {

        setPage(page);
        // A non-null tooltip, even an empty one, registers the component with Swing's
        // ToolTipManager, so getToolTipText(MouseEvent) is consulted for each position.
        setToolTipText("");
        // let Swing double-buffer the painting
        setDoubleBuffered(true);

        // no layout management by default
        setLayout(null);
    }


    /**
     * Makes this tile a drag source for copy or move; the recognizer is kept so that disableDrag
     * can later remove the listener.
     */
    public void enableDrag(DragSource source, DragGestureListener listener)
    {

        dragRecognizer = source.createDefaultDragGestureRecognizer(this,
                DnDConstants.ACTION_COPY_OR_MOVE, listener);
    }


    public void disableDrag(DragGestureListener listener)
    {

        dragRecognizer.removeDragGestureListener(listener);
    }


    public PageNode getPage()
    {

        return page;
    }


    /**
     * Neither repaints nor fires a property change.
     */
    public void setPage(PageNode page)
    {

        this.page = page;
    }


    @Override
    public boolean isEnabled()
    {

        return enabled;
    }


    @Override
    public void setEnabled(boolean enabled)
    {

        this.enabled = enabled;
    }


    /**
     * Repaints only when the state really changes.
     */
    public void setSelected(boolean selected)
    {

        if (selected != this.selected)
        {
            this.selected = selected;
            repaint();
        }
    }


    public boolean isSelected()
    {

        return selected;
    }


    public void setZoom(float zoom)
    {

        if (zoom != this.zoom)
        {
            this.zoom = zoom;
            repaint();
        }
    }


    public float getZoom()
    {

        return zoom;
    }


    /**
     * Returns the shared static rectangle, unscaled; hitsText applies the zoom.
     */
    public Rectangle getTextBounds()
    {

        return textBounds;
    }


    /**
     * True only when the page has a banner file link that has a file set.
     */
    public boolean hasBadge()
    {

        if (page != null)
        {
            FileLinkNode fileLink = page.getBanner();
            if (fileLink != null)
            {
                return (fileLink.getFile() != null);
            }
        }
        return false;
    }


    /**
     * True when findChild on the page returns a LabelledContainer.
     */
    public boolean hasStar()
    {

        if (page != null)
        {
            return (page.findChild(LabelledContainer.class) != null);
        }
        return false;
    }


    /**
     * A tile without a page counts as available, so it paints undimmed.
     */
    public boolean isAvailable()
    {

        if (page == null)
        {
            return true;
        }
        return page.isEnabled();
    }


    /**
     * Does nothing when there is no page or the name is unchanged; otherwise it renames the page,
     * repaints and fires PAGE_NAME_PROPERTY.
     */
    public void setPageName(String name)
    {

        if (page != null)
        {
            String oldValue = getPageName();
            if (oldValue.equals(name))
            {
                return;
            }
            page.setName(name);
            repaint();
            firePropertyChange(PAGE_NAME_PROPERTY, oldValue, name);
        }
    }


    public String getPageName()
    {

        if (page == null)
        {
            return "";
        }
        return page.getName();
    }


    /**
     * Called from paintThumbnail, so each paint of a tile without an image enqueues it again.
     */
    public void requestImage()
    {

        // queue this thumbnail while its page has no image
        if (page != null && page.getSnapshot() == null)
        {
            QueueWorker.getInstance().enqueue(this);
        }
    }


    /**
     * Layers are painted under one zoom scale, in the order image, frame and badges, then label,
     * so later layers cover earlier ones. The transform is restored before super.paintComponent,
     * so that call is not scaled.
     */
    @Override
    public void paintComponent(Graphics graphics)
    {

        Graphics2D g2 = (Graphics2D) graphics;
        AffineTransform oldTransform = g2.getTransform();
        g2.scale(zoom, zoom);
        paintThumbnail(graphics);
        paintBadges(graphics);
        paintLabel(graphics);
        g2.setTransform(oldTransform);
        super.paintComponent(graphics);
    }


    /**
     * Without a page or snapshot, it fills the placeholder box and requests an image; otherwise it
     * draws the snapshot, at half opacity when the page is unavailable.
     */
    protected void paintThumbnail(Graphics graphics)
    {

        // shared flag; while it is zero the early exits below are taken
        int state = LoggerFactory.stopFlag;
        if (page == null || page.getSnapshot() == null)
        {
            graphics.setColor(backgroundColor);
            graphics.fillRect(imageBounds.x, imageBounds.y, imageBounds.width,
                    imageBounds.height);
            requestImage();
            if (state == 0)
                return;
        }
        BufferedImage image = page.getSnapshot();
        if (image != null)
        {
            if (isAvailable())
            {
                graphics.drawImage(image, imageBounds.x, imageBounds.y, null);
                if (state == 0)
                    return;
            }
            // The composite is restored on the shared Graphics so that the frame and badges
            // painted next are not dimmed.
            Graphics2D g2 = (Graphics2D) graphics;
            Composite oldComposite = g2.getComposite();
            g2.setComposite(dimComposite);
            graphics.drawImage(image, imageBounds.x, imageBounds.y, null);
            g2.setComposite(oldComposite);
        }
    }


    /**
     * Picks the frame from the selected and available states: unchecked, checked, disabled, and
     * disabledChecked for a tile that is selected but unavailable. Tracing that last case, the
     * first three tests fail and the else branch runs. The file-link and star badges follow, each
     * using its active icon variant when the page is unavailable.
     */
    protected void paintBadges(Graphics graphics)
    {

        int state = LoggerFactory.stopFlag;
        frame:
        {
            if (!isSelected() && isAvailable())
            {
                uncheckedIcon.paintIcon(this, graphics, 0, 0);
                if (state == 0)
                    break frame;
            }
            if (isSelected() && isAvailable())
            {
                checkedIcon.paintIcon(this, graphics, 0, 0);
                if (state == 0)
                    break frame;
            }
            if (!isSelected() && !isAvailable())
            {
                disabledIcon.paintIcon(this, graphics, 0, 0);
                if (state != 0)
                    disabledCheckedIcon.paintIcon(this, graphics, 0, 0);
            }
            else
            {
                disabledCheckedIcon.paintIcon(this, graphics, 0, 0);
            }
        }
        // File-link badge at badgeBounds, painted only when the page has a linked file.
        if (hasBadge())
        {
            if (isAvailable())
            {
                badgeIcon.paintIcon(this, graphics, badgeBounds.x,
                        badgeBounds.y);
                if (state != 0)
                    badgeActiveIcon.paintIcon(this, graphics, badgeBounds.x,
                            badgeBounds.y);
            }
            else
            {
                badgeActiveIcon.paintIcon(this, graphics, badgeBounds.x,
                        badgeBounds.y);
            }
        }
        // Star badge at starBounds, placed left of the file-link badge and shown when the page
        // holds a LabelledContainer.
        if (hasStar())
        {
            if (isAvailable())
            {
                starIcon
                        .paintIcon(this, graphics, starBounds.x, starBounds.y);
                if (state == 0)
                    return;
            }
            starActiveIcon.paintIcon(this, graphics, starBounds.x, starBounds.y);
        }
    }


    protected void paintLabel(Graphics graphics)
    {

        int state = LoggerFactory.stopFlag;
        // Works on a copy of the Graphics so the color, font, hints, composite and clip set here
        // do not leak; the copy keeps the zoom scale.
        Graphics2D g2 = (Graphics2D) graphics.create();

        g2.setColor(Color.black);
        g2.setFont(fontSource.getBaseFont());
        // Antialiasing is turned on only when the text is scaled.
        if (zoom != 1.0)
        {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        }
        FontMetrics fontMetrics = g2.getFontMetrics();
        int x = textBounds.x;
        // The baseline is the top of the label box plus the font's maximum ascent, so the tallest
        // glyphs fit inside the box.
        int y = textBounds.y + fontMetrics.getMaxAscent();
        Composite oldComposite = g2.getComposite();
        if (!isAvailable())
        {
            g2.setComposite(dimComposite);
        }
        // Clipping to the label box cuts a long name off at the right margin instead of letting it
        // run over the frame.
        g2.setClip(g2.getClipBounds().intersection(textBounds));
        g2.drawString(getPageName(), x, y);
        g2.setComposite(oldComposite);
        g2.dispose();
        if (LoggerFactory.stopFlag != 0)
        {
            state++;
            LoggerFactory.stopFlag = state;
        }
    }


    @Override
    public Dimension getMaximumSize()
    {

        return thumbnailSize;
    }


    @Override
    public Dimension getMinimumSize()
    {

        return thumbnailSize;
    }


    @Override
    public Dimension getPreferredSize()
    {

        return thumbnailSize;
    }


    /**
     * Also reports the fixed tile size, not the current bounds or the zoomed size.
     */
    @Override
    public Dimension getSize()
    {

        return thumbnailSize;
    }


    /**
     * Disabled tiles show no tooltip. The label is tested first. Because the badge and star areas
     * are tested with else-if, a point inside the badge rectangle never gets the star tooltip,
     * even when there is no file link.
     */
    @Override
    public String getToolTipText(MouseEvent event)
    {

        if (!isEnabled())
        {
            return null;
        }
        Point pt = event.getPoint();
        if (hitsText(pt))
        {
            return nameTooltip;
        }
        if (hitsBadge(pt))
        {
            if (hasBadge())
            {
                return badgeTooltip;
            }
        }
        else if (hitsStar(pt))
        {
            if (hasStar())
            {
                return starTooltip;
            }
        }
        return null;
    }


    /**
     * Returns true only when the press hit the name label and inline editing was attached, and
     * false otherwise.
     */
    public boolean handleMousePress(MouseEvent e)
    {

        if (isEnabled())
        {
            // see if the mouse press hits the name label
            Point hitPt = e.getPoint();
            if (hitsText(hitPt))
            {
                selectionHandler.attachTo(this);
                return true;
            }
        }
        return false;
    }


    protected boolean hitsText(Point pt)
    {

        // hit the name label?
        return (scaleRect(textBounds).contains(pt));
    }


    protected boolean hitsBadge(Point pt)
    {

        // hit the file link badge?
        return (scaleRect(badgeBounds).contains(pt));
    }


    protected boolean hitsStar(Point pt)
    {

        // hit a labelled container in us?
        return (scaleRect(starBounds).contains(pt));
    }


    /**
     * Returns the same instance at zoom 1 and otherwise a new truncated rectangle. Example: at
     * zoom 0.5, (20,11,120,15) becomes (10,5,60,7).
     */
    protected Rectangle scaleRect(Rectangle rect)
    {

        if (zoom == 1.0)
        {
            return rect;
        }
        return new Rectangle((int) (rect.getX() * zoom), (int) (rect.getY()
                * zoom), (int) (rect.getWidth() * zoom), (int) (rect
                .getHeight() * zoom));
    }


    /**
     * Copies the string into a char array; a one-character input also has that character XORed
     * with 0x5B.
     */
    private static char[] decodeChars(String encoded)
    {

        char[] charArray = encoded.toCharArray();
        if (charArray.length == 1)
        {
            charArray[0] ^= 0x5B;
        }
        return charArray;
    }


    /**
     * XORs each character in place with a key that repeats every five positions, then interns the
     * result so that equal strings share one instance.
     */
    private static String decodeString(char[] encodedChars)
    {

        for (int len = encodedChars.length, i = 0; i < len; i++)
        {
            char ch2;
            switch (i % 5)
            {
            case 0:
                ch2 = 'w';
                break;
            case 1:
                ch2 = 'M';
                break;
            case 2:
                ch2 = '(';
                break;
            case 3:
                ch2 = 't';
                break;
            default:
                ch2 = '[';
            }
            encodedChars[i] ^= ch2;
        }
        return new String(encodedChars).intern();
    }
}
