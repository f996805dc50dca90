/*
 * Renders a zoomable, pannable preview of an item's image placed at its position inside its frame,
 * or a centred placeholder label when no image is set. setItem captures the item, its frame and
 * image, seeds the view centre at the frame's midpoint and recomputes the fit scale. setZoom
 * re-clamps that centre so the scaled frame covers the view. paintComponent draws using a scale
 * and translation derived from zoom and centre, then records imageBounds, which the mouse handlers
 * read for dragging and cursor choice; imageBounds stays null until a paint with an image has run,
 * so dragging does nothing before then.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.SlideGroup;

/**
 * Preview of an image item on its page.
 */
@SuppressWarnings("serial")
public class ImagePreviewPanel extends JPanel implements MouseListener,
    MouseMotionListener
{
    private static final Dimension previewSize;
    /**
     * Half-transparent source-over composite used to tint the image while it is highlighted.
     */
    private static final AlphaComposite overlayComposite;
    private static final Font labelFont;
    private static final String placeholderText;
    // Cursor image name and font name.
    private static final String[] names;
    static {
        // Built first in the static block because labelFont reads names[1] here, while mouseMoved
        // later reads names[0] as the cursor image name.
        names = new String[] {
            decode(toChars("")),
            decode(toChars(""))
        };
        previewSize = new Dimension(330, 250);
        overlayComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
            0.5f);
        labelFont = new Font(names[1], Font.BOLD, 14);
        // Resolved once at class load from the shared resource manager and drawn whenever no image
        // is set.
        placeholderText = QResourceManager.getInstance()
            .getString(decode(toChars("")));
    }
    private SlideViewlet currentItem;
    /**
     * Frame of the current item; its width and height, not the image's, define the scrollable area
     * and imageBounds.
     */
    private SlideGroup currentFrame;
    private BufferedImage image;
    /**
     * Scale that fits the frame into the view; reset to 1.0 whenever there is no item or frame.
     */
    private float fitScale = 1.0f;
    private float zoom = 1.0f;
    /**
     * Press point relative to imageBounds' origin, reused by mouseDragged to keep the grabbed spot
     * under the pointer.
     */
    private Point dragOffset;

    private boolean highlighted = false;

    /**
     * Computed lazily once from previewSize minus insets; insets changed after the first call are
     * not reflected.
     */
    private Dimension viewSize;
    /**
     * Frame-space point shown at the middle of the view; null until setItem sees a frame, then
     * reused across later items.
     */
    private Point center;
    /**
     * Panel-pixel rectangle of the whole scaled frame from the last paint.
     */
    private Rectangle imageBounds;

    public ImagePreviewPanel() {
        setSize(previewSize);
        setBackground(SystemColor.window);
        addMouseListener(this);
        addMouseMotionListener(this);
        dragOffset = new Point();
    }

    public void setItem(SlideViewlet item) {
        this.currentItem = item;
        currentFrame = currentItem == null ? null : currentItem.getSlideList();
        image = currentItem == null ? null : currentItem.getImage().getImage();
        // The centre is seeded only while null, so switching items keeps the current pan position.
        if (currentItem != null && currentFrame != null && center == null) {
            center = new Point(currentFrame.getWidth() / 2, currentFrame
                .getHeight() / 2);
        }
        updateFitScale();
        repaint();
    }

    private void updateFitScale() {
        fitScale = 1.0f;
        if (currentItem == null || currentFrame == null) {
            return;
        }
        Dimension viewSize = getViewSize();
        // Delegates to GeometryUtils with the frame size and the inset-adjusted view size.
        fitScale = GeometryUtils.fitScale(currentFrame.getSize(), viewSize);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        final Graphics2D g2 = (Graphics2D) g;

        if (image == null) {
            RenderingHints renderingHints2 = g2.getRenderingHints();
            g2.setColor(SystemColor.controlDkShadow);
            g2.setFont(labelFont);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
            FontMetrics fm = g.getFontMetrics();
            Dimension viewSize = getViewSize();
            Rectangle2D b = fm.getStringBounds(placeholderText, g2);
            // Centres the placeholder; e.g. view 330x250, text 100x20, max ascent 15 gives
            // x=(330-100)/2=115 and baseline y=(250-20+15)/2=122.
            int x = (int) ((viewSize.width - b.getWidth()) / 2d);
            int y = (int) ((viewSize.height - b.getHeight() + fm
                .getMaxAscent()) / 2d);
            g2.drawString(placeholderText, x, y);
            g2.setRenderingHints(renderingHints2);
            if (LoggerFactory.stopFlag == 0) {
                return;
            }
        }

        final Insets insets = getInsets();
        final Dimension viewSize = getViewSize();
        final Dimension imageSize = new Dimension(
            image.getWidth(), image.getHeight());
        // Pixel offset that puts the centre at mid-view; view width 330, centre.x 400, zoom 0.5
        // gives 165-200=-35.
        final int cx = (int) (viewSize.width / 2 -
            (center.x * zoom));
        final int cy = (int) (viewSize.height / 2 -
            (center.y * zoom));

        final RenderingHints renderingHints = g2.getRenderingHints();
        final RenderingHints hints = new RenderingHints(
            RenderingHints.KEY_COLOR_RENDERING,
            RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        hints.put(RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY);
        hints.put(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.setRenderingHints(hints);

        final AffineTransform transform = g2.getTransform();
        g2.scale(zoom, zoom);
        // Scaling happens first, so the translation is divided by zoom to land at cx+insets.left
        // pixels; -35/0.5=-70 units becomes -35 pixels.
        g2.translate((cx + insets.left) / zoom, (cy + insets.top) / zoom);

        final int x;
        final int y;
        final int w;
        final int h;

        SlideViewlet previousViewlet = null;
        BufferedImage previousImage = null;
        // For a visible item, the viewlet found by findPreviousHidden is drawn first at its own
        // position, so the current image is painted over it.
        if (currentItem != null && !currentItem.isHidden()) {
            previousViewlet = currentItem.findPreviousHidden();
            previousImage = previousViewlet == null
                ? null
                : previousViewlet.getImage().getImage();
        }
        if (previousImage != null) {
            g2.drawImage(previousImage,
                previousViewlet.getPosX(),
                previousViewlet.getPosY(),
                previousImage.getWidth(),
                previousImage.getHeight(),
                null);
        }
        // Drawn at natural size in frame coordinates; the transform above applies zoom and pan.
        x = currentItem.getPosX();
        y = currentItem.getPosY();
        w = imageSize.width;
        h = imageSize.height;
        g2.drawImage(image, x, y, w, h, null);
        if (highlighted) {
            final Composite composite = g2.getComposite();
            g2.setComposite(overlayComposite);
            g2.setPaint(Color.MAGENTA);
            g2.fillRect(x, y, w, h);
            g2.setComposite(composite);
        }

        // Covers the full frame at the current zoom, not just the image, so mouse handlers test
        // against the frame area.
        this.imageBounds = new Rectangle(
            cx + insets.left,
            cy + insets.top,
            (int) (currentFrame.getWidth() * zoom),
            (int) (currentFrame.getHeight() * zoom));

        // Restores transform and hints so painting after this method is unaffected.
        g2.setTransform(transform);
        g2.setRenderingHints(renderingHints);
    }

    public float getFitScale() {
        return fitScale;
    }

    /**
     * Stores zoom, then re-clamps the centre per axis: a frame narrower than the view is centred;
     * otherwise the pixel offset is clamped to [view-frame*zoom, 0] and converted back. Example:
     * view 330, frame 1000, zoom 1, centre.x 100 gives offset 165-100=65, clamped to 0, so
     * centre.x becomes 165 and the left edge sits flush.
     */
    public void setZoom(float zoom) {
        int mode = LoggerFactory.stopFlag;
        this.zoom = zoom;
        if (currentItem == null || currentFrame == null) {
            return;
        }
        Insets insets = getInsets();
        Dimension viewSize = getViewSize();
        fitX: {
            if ((currentFrame.getWidth() * zoom) < viewSize.width) {
                center.x = currentFrame.getWidth() / 2;
                if (mode == 0) {
                    break fitX;
                }
            }
            int maxXOffset = (int) (viewSize.width / 2 - (center.x * this.zoom));
            int minXOffset = (int) (viewSize.width - (currentFrame.getWidth() *
                zoom));
            int cxOffset = Math.max(Math.min(maxXOffset, 0), minXOffset);
            center.x = (int) ((viewSize.width / 2 - cxOffset) / this.zoom);
        }
        if ((currentFrame.getHeight() * zoom) < viewSize.height) {
            center.y = currentFrame.getHeight() / 2;
            if (mode == 0) {
                repaint();
                return;
            }
        }
        int maxYOffset = (int) (viewSize.height / 2 - (center.y * this.zoom));
        int minYOffset = (int) (viewSize.height - (currentFrame.getHeight() *
            zoom));
        int cyOffset = Math.max(Math.min(maxYOffset, 0), minYOffset);
        center.y = (int) ((viewSize.height / 2 - cyOffset) / this.zoom);
        repaint();
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Width and height both exclude the insets, so later layout works in content-area pixels.
     */
    private Dimension getViewSize() {
        if (viewSize == null) {
            viewSize = new Dimension(previewSize);
            Insets insets = getInsets();
            viewSize.width -= insets.left + insets.right;
            viewSize.height -= insets.top + insets.bottom;
        }
        return viewSize;
    }

    @Override
    public void mouseClicked(MouseEvent e) {}

    @Override
    public void mouseEntered(MouseEvent e) {}

    @Override
    public void mouseExited(MouseEvent e) {}

    /**
     * Nothing to drag until an image exists and a paint has set imageBounds.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (image == null || imageBounds == null) {
            return;
        }
        Point p = e.getPoint();
        dragOffset.x = p.x - imageBounds.x;
        dragOffset.y = p.y - imageBounds.y;
    }

    @Override
    public void mouseReleased(MouseEvent e) {}

    @Override
    public void mouseDragged(MouseEvent e) {
        if (image == null || imageBounds == null) {
            return;
        }
        Dimension viewSize = getViewSize();
        // No panning when the scaled frame fits the view in both directions.
        if (imageBounds.width <= viewSize.width &&
            imageBounds.height <= viewSize.height) {
            return;
        }
        Point p = e.getPoint();
        // Example: imageBounds.x -100, press at 50 gives dragOffset 150; dragging to 20 yields
        // offset -130, clamped to [330-1000, 0], so centre.x=(165+130)/zoom.
        Point offset = new Point(
            p.x - dragOffset.x,
            p.y - dragOffset.y);
        if (imageBounds.width > viewSize.width) {
            offset.x = Math.min(offset.x, 0);
            offset.x = Math.max(offset.x, viewSize.width - imageBounds.width);
            center.x = (int) ((viewSize.width / 2 - offset.x) / zoom);
        }
        if (imageBounds.height > viewSize.height) {
            offset.y = Math.min(offset.y, 0);
            offset.y = Math.max(offset.y, viewSize.height - imageBounds.height);
            center.y = (int) ((viewSize.height / 2 - offset.y) / zoom);
        }
        repaint();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        if (image == null || imageBounds == null) {
            return;
        }
        Dimension viewSize = getViewSize();
        Cursor cursor = Cursor.getDefaultCursor();
        // The drag cursor appears only over the frame and only when it overflows the view on some
        // axis; otherwise the default cursor is set back.
        if ((imageBounds.width > viewSize.width || imageBounds.height > viewSize.height) &&
            imageBounds.contains(e.getPoint())) {
            // The cursor is loaded again on each qualifying move, using hotspot (8,8).
            cursor = ImageUtils.loadCursor(names[0], new Point(8, 8), 13);
        }
        setCursor(cursor);
    }

    public Point getCenter() {
        // Returns the live Point, so changes made by a caller move the view at the next paint.
        return center;
    }

    public void setCenter(Point center) {
        // Stored as given, without clamping or repaint; a later setZoom applies the bounds.
        this.center = center;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        repaint();
    }


    /**
     * A one-character string has its single char XORed with a fixed value before decode; longer
     * strings pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x79;
        }
        return ca;
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5, then returns the interned
     * result.
     */
    private static String decode(char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 121;
                    break;
            }
            ca[i] = (char) (ca[i] ^ key);
        }
        return new String(ca).intern();
    }
}
