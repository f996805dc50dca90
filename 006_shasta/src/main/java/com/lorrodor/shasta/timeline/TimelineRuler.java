package com.lorrodor.shasta.timeline;


import com.lorrodor.shasta.selectionpanel.TrackEvent;
import com.lorrodor.shasta.selectionpanel.SlideMode;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.app.SelectionListener;
import com.lorrodor.shasta.app.SettingsListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ActiveProject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Ruler where all timestamps show. User can drag the slide marker
 * on the ruler to seek to a particular time.
 */
public class TimelineRuler
        extends JComponent
        implements MouseListener,
        MouseMotionListener,
        SelectionListener,
        SettingsListener {

    private final static Color foregroundColor;

    private final static Color selectionColor;

    private static final ImageIcon markerIcon;

    private static final Dimension markerSize;

    public static final int DEFAULT_HEIGHT = 20;

    private static final int MARKER_GAP = 3;

    private static final int MARGIN = 6;

    private boolean dragging;

    static {
        foregroundColor = SystemColor.controlDkShadow;

        markerIcon = QResourceManager.getInstance().getImage(decodeString(prepareChars("")));
        markerSize = new Dimension(markerIcon.getIconWidth(), markerIcon.getIconHeight());

        Color color = SystemColor.textHighlight;
        selectionColor = new Color(color.getRed(),
                color.getGreen(), color.getBlue(), 25);
    }

    /**
     * Creates the ruler.
     */
    public TimelineRuler() {
        setLayout(null);
        setDoubleBuffered(true);
        setOpaque(true);
        setForeground(foregroundColor);

        addMouseListener(this);
        addMouseMotionListener(this);

        ZoomManager.getInstance().addModeListener(this);

        // register to receive selection events
        SelectionManager.getInstance().addListener(this);
    }

    /* (non-Javadoc)
     * @see java.awt.Component#getMaximumSize()
     */
    @Override
    public Dimension getMaximumSize() {
        Dimension size = super.getMaximumSize();

        size.height = DEFAULT_HEIGHT;

        return size;
    }

    /* (non-Javadoc)
     * @see java.awt.Component#getMinimumSize()
     */
    @Override
    public Dimension getMinimumSize() {
        Dimension size = super.getMinimumSize();

        size.height = DEFAULT_HEIGHT;

        return size;
    }

    /* (non-Javadoc)
     * @see java.awt.Component#getPreferredSize()
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();

        size.height = DEFAULT_HEIGHT;

        return size;
    }

    /**
     * Index of the currently selected slide.
     */
    private int currentIndex;
    /**
     * Currently selected slide (null if none).
     */
    private Page slideSet;

    /* (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    public void paintComponent(Graphics g) {
        if ((ZoomManager.getInstance().getViewMode() == TrackEvent.SLIDE_SELECT) &&
                (ZoomManager.getInstance().getScope() == SlideMode.ALL_SLIDES)) {
            // draw selection highlight
            int left = ZoomManager.toScreen(currentIndex);
            int width = ZoomManager.toScreen(slideSet.getSpan());

            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setColor(selectionColor);
            g2d.translate(left, 0);
            g2d.fillRect(0, 0, width, getHeight());
            g2d.dispose();
        }

        // draw the ruler
        Graphics2D g2d = (Graphics2D) g;
        g2d.setFont(g2d.getFont().deriveFont(9.0f));
        FontMetrics metrics = getFontMetrics(g2d.getFont());

        // draw the ruler
        Dimension size = getSize();
        ItemSpec spec = ZoomManager.getInstance().getCurrentLevel();
        double majorWeight = spec.getWeight();
        double minorWeight = majorWeight * spec.getMinWeight();
        double majorUnit = spec.getMaxWeight();
        double majorUnitWeight = majorUnit * majorWeight;
        int divider = spec.getLevel();

        Rectangle clip = g2d.getClipBounds();
        double clipLeft = (clip.x / minorWeight) * minorWeight;
        double clipRight = ((clip.x + clip.width) / minorWeight + 1) * minorWeight;

        double mark = 0;
        int majorIndex = 0;
        while ((mark += minorWeight) < size.width) {
            if ((mark % majorUnitWeight) == 0) {
                ++majorIndex;
            }

            if (((mark % majorUnitWeight) == 0) && (majorIndex % divider) == 0) {
                // it's time to draw a period, draw it and a
                // timestamp
                String timestamp = ((int) (majorIndex *
                        majorUnit)) + unitSuffix;

                int width = metrics.stringWidth(timestamp);

                if (((mark + width) < clipLeft) ||
                        ((mark - width) > clipRight)) {
                    // outside the clip region, skip it
                } else {
                    g2d.drawString(timestamp, (float) mark - width / 2, MARKER_GAP + 10);
                }
            }

            // draw tick only if it belongs to the clip region
            if ((mark >= clipLeft) && (mark <= clipRight)) {
                if ((mark % majorUnitWeight) == 0) {
                    g2d.draw(new Line2D.Double(mark, DEFAULT_HEIGHT, mark, DEFAULT_HEIGHT - MARGIN));
                } else {
                    g2d.draw(new Line2D.Double(mark, DEFAULT_HEIGHT, mark, DEFAULT_HEIGHT - MARKER_GAP));
                }
            }
        }
    }

    /**
     * Paints the border.
     *
     * @param g drawing context
     */
    @Override
    public void paintBorder(Graphics g) {
        super.paintBorder(g);

        // paint the timeline seek marker
        if (ZoomManager.getInstance().getViewMode() == TrackEvent.TIME_SELECT) {
            int base = 0;

            if (ZoomManager.getInstance().getScope() == SlideMode.CURRENT_SLIDE) {
                base = currentIndex;
            }

            Graphics2D g2d = (Graphics2D) g;
            int x = ZoomManager.toScreen(ZoomManager.getInstance().getZoom() - base);
            g2d.drawImage(markerIcon.getImage(), x - markerSize.width / 2, 2, null);
        }

    }

    /**
     * Returns the dragging flag.
     *
     * @return the dragging flag
     */
    public boolean isDragging() {
        return dragging;
    }

    /**
     * Sets the dragging flag.
     */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    // event processing code
    @Override
    public void mouseClicked(MouseEvent evt) {
        // got to the time select plane
        ZoomManager.getInstance().setViewMode(TrackEvent.TIME_SELECT);

        // set the position
        seekTo(evt);
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        // calculate click point on the time scale
        double value = evt.getPoint().x / ZoomManager.getInstance().getCurrentLevel().getWeight();

        // calculate position of the timeline marker
        ItemSpec spec = ZoomManager.getInstance().getCurrentLevel();
        double markerWidth = markerSize.width / spec.getLevel();

        int base = 0;

        if (ZoomManager.getInstance().getScope() == SlideMode.CURRENT_SLIDE) {
            base = currentIndex;
        }

        double markerMillis =
                (ZoomManager.getInstance().getZoom() - base) / 1000;

        if ((value > markerMillis - markerWidth / 2) &&
                (value < markerMillis + markerWidth / 2)) {
            // user clicked the marker, it's time to handle drag
            setDragging(true);
        }
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        if (!isDragging()) {
            return;
        }
        setDragging(false);
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
    }

    @Override
    public void mouseExited(MouseEvent evt) {
    }

    @Override
    public void mouseDragged(MouseEvent evt) {
        if (!isDragging()) {
            return;
        }
        seekTo(evt);
    }

    @Override
    public void mouseMoved(MouseEvent evt) {
    }

    /**
     * Seeks to the specified position in the time line.
     *
     * @param evt event describing the new position
     */
    private void seekTo(MouseEvent evt) {
        Document2 document = (Document2) DocumentManager.getInstance().getDocument();
        if (document == null) {
            return;
        }

        // get page list
        ItemGroup pageList = document.getItems3();

        // clamp the left edge to 0
        Point location = evt.getPoint();
        location.x = (location.x < 0) ? 0 : location.x;

        seekToPoint(pageList, location);
    }

    /**
     * Seeks to the specified position in the time line.
     *
     * @param pageList   list of pages to seek in
     * @param location   point on the ruler to seek to
     */
    private int seekToPoint(ItemGroup pageList,
            Point location) {
        // calculate time and model offsets
        int base = 0;
        int span = pageList.totalLength(true);

        if (ZoomManager.getInstance().getScope() == SlideMode.CURRENT_SLIDE) {
            base = currentIndex;
            span = slideSet.getSpan();
        }

        int offset = base + Math.min((int) (location.x /
                ZoomManager.getInstance().getCurrentLevel().getWeight() * 1000), span - 1);

        // set zoom on the selected point of time
        ZoomManager.getInstance().setZoom(offset);

        return offset;
    }

    /* (non-Javadoc)
     * @see com.lorrodor.shasta.app.SelectionListener#selectionChanged(com.lorrodor.shasta.app.SelectionEvent)
     */
    @Override
    public void selectionChanged(SelectionEvent evt) {
        repaint();
    }

    /* (non-Javadoc)
     * @see com.lorrodor.shasta.app.SettingsListener#onSettingsChanged(com.lorrodor.shasta.app.SelectionEvent)
     */
    @Override
    public void onSettingsChanged(SelectionEvent evt) {
        currentIndex = 0;

        // get the selected slide from the canvas
        slideSet = ActiveProject.getCurrent();

        if (slideSet != null) {
            currentIndex = slideSet.getParentDocument().offsetOf(slideSet, true);
        }
    }

    /**
     * Prepares an encoded string for decoding.
     */
    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        // short strings carry an extra mask on the first character
        if (chars.length == 1) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    /**
     * Decodes prepared characters into an interned string.
     */
    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Suffix appended to ruler timestamps.
     */
    private static final String unitSuffix = decodeString(prepareChars(""));
}
