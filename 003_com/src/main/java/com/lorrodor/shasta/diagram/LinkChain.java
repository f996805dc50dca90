/*
 * Models a path as a group node whose children are PathHandle objects in order, with the first
 * child as the start and the last as the end, mixed with other nodes such as InfoShape. layout
 * places each fixed handle at its position fraction along the curve or line between the movable
 * handles around it, and pointAlong uses the same Hermite or straight interpolation to find a
 * point during animation. paint has two modes: with time -1 it draws handle icons and dotted,
 * coloured segments with an arrow head at the end, and otherwise it draws one handle where it sits
 * at that time. The curved flag is written to and read from XML, and all names and icons are
 * loaded once in the static initializer.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.toolbar.ToolPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.layout.ChildLayoutBehavior;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.Styles;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Element;

public class LinkChain extends GroupItem
{
    public static final String NAME;
    public static final String DESCRIPTION;

    public static final String ATTR_CURVED;

    private static final Constraint styleSet;

    private static final ImageIcon startIcon;
    private static final ImageIcon nodeIcon;
    private static final ImageIcon endIcon;
    private static final ImageIcon middleIcon;

    /**
     * Segments leaving the start handle fade from this green to inactiveColor; every other segment
     * is drawn in inactiveColor throughout.
     */
    private static final Color activeColor = new Color(0, 255, 0);
    private static final Color inactiveColor = new Color(255, 0, 0);
    /**
     * Width and height in pixels of each dot that drawSegment fills along a segment.
     */
    private static final double dotWidth = 1.5;

    /**
     * Distance along the rotated direction axis, measured from the end handle's centre, at which
     * drawArrowHead paints its icons.
     */
    private static final float iconOffset = 18.0f;
    private static final ImageIcon plainIcon;
    private static final ImageIcon markerIcon;

    /**
     * Shift applied to the arrow origin for the marker pass, so the marker lands 2 pixels right of
     * and below the plain icon.
     */
    private static final Dimension markerOffset = new Dimension(2, 2);

    /**
     * Chooses Hermite curves over straight lines in layout, paint and pointAlong; readItem passes
     * true as its default too.
     */
    private boolean curved = true;
    /**
     * paint draws nothing, not even the base class content, when this flag is false or the item is
     * disabled.
     */
    private boolean visible = true;

    private static final Icon icon;

    /**
     * Pieces of the toString text: index 1 opens it, indexes 3, 4 and 2 separate each child's
     * fields, and index 0 closes it.
     */
    private static final String[] formatParts;

    // encoded string constants, then the resources looked up with them
    static
    {
        ATTR_CURVED = decode(name(""));
        NAME = decode(name(""));

        String[] parts = new String[5];
        parts[0] = decode(name(""));
        parts[1] = decode(name(""));
        parts[2] = decode(name(""));
        parts[3] = decode(name(""));
        parts[4] = decode(name(""));
        formatParts = parts;

        // DESCRIPTION is looked up as a resource string by key, whereas NAME is used as decoded.
        DESCRIPTION = QResourceManager.getInstance().getString(decode(name("")));
        // Shared instance returned by getDefaultStyle for every chain.
        styleSet = new ChildLayoutBehavior();

        startIcon = QResourceManager.getInstance().getImage(decode(name("")));
        nodeIcon = QResourceManager.getInstance().getImage(decode(name("")));
        endIcon = QResourceManager.getInstance().getImage(decode(name("")));
        middleIcon = QResourceManager.getInstance().getImage(decode(name("")));

        plainIcon = QResourceManager.getInstance().getImage(decode(name("")));
        markerIcon = QResourceManager.getInstance().getImage(decode(name("")));

        icon = QResourceManager.getInstance().getImage(decode(name("")));
    }

    public LinkChain()
    {
        setItemType(1000);
        // Each chain gets its own ChildLayoutBehavior object rather than the shared styleSet
        // instance.
        setConstraint(new ChildLayoutBehavior());
    }

    @Override
    public Object clone()
    {
        // Narrows the base class copy; a copy of any other class would make the cast throw
        // ClassCastException.
        return (LinkChain) super.clone();
    }

    /**
     * Resets the chain to exactly two children, start then end, dropping all fixed handles and
     * other children, so getFirst and getLast return these two afterwards.
     */
    public void setEndpoints(Page page, PathHandle start, PathHandle end)
    {
        super.setPage(page);

        removeAllChildren();

        addChild(start);
        addChild(end);
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public String getDescription()
    {
        return DESCRIPTION;
    }

    @Override
    public Icon getIcon()
    {
        return icon;
    }

    @Override
    public Constraint getDefaultStyle()
    {
        return styleSet;
    }

    @Override
    public void onChildChanged(Node child)
    {
        // a change to either end handle is passed on to the parent

        if( child == getFirst() || child == getLast() )
        {
            Node parent = getParent();
            if( parent != null )
            {
                parent.onChildChanged(this);
            }
            // With LoggerFactory.stopFlag at zero, a change to an end handle stops here and does
            // not reach the base class handler; changes to other children always go on to
            // super.onChildChanged.
            if( !(LoggerFactory.stopFlag != 0) )
            {
                return;
            }
        }

        super.onChildChanged(child);
    }

    public boolean getCurved()
    {
        return curved;
    }

    public void setCurved(boolean curved)
    {
        this.curved = curved;
    }

    @Override
    public boolean accepts(int childType)
    {
        return true;
    }

    /**
     * Assumes the chain is not empty; the cast throws ClassCastException when child 0 is some
     * other kind of node.
     */
    public PathHandle getFirst()
    {
        return (PathHandle) getChild(0);
    }

    /**
     * Replaces the current first child instead of inserting ahead of it, so the child count stays
     * the same.
     */
    public void addFirst(PathHandle handle)
    {
        removeChild(getChild(0));

        insertChild(handle, 0);
    }

    public PathHandle getLast()
    {
        return (PathHandle) getChild(getChildCount() - 1);
    }

    /**
     * Like addFirst, this swaps out the last child, making the new handle the end.
     */
    public void addLast(PathHandle handle)
    {
        removeChild(getChild(getChildCount() - 1));

        addChild(handle);
    }

    /**
     * Walks backward from the item, skipping non-handle children; for children [A, InfoShape, C],
     * getPrevious(C) checks index 1, skips it, and returns A. It returns null when no handle lies
     * before the item.
     */
    public PathHandle getPrevious(PathHandle item)
    {
        boolean debugMode = (LoggerFactory.stopFlag != 0);

        int index = indexOf(item) - 1;
        while( index >= 0 )
        {
            Node child = getChild(index);
            if( child instanceof PathHandle )
            {
                return (PathHandle) child;
            }

            index--;
            if( debugMode )
            {
                break;
            }
        }

        return null;
    }

    /**
     * Mirror of getPrevious scanning forward; null means no handle follows the item.
     */
    public PathHandle getNext(PathHandle item)
    {
        boolean debugMode = (LoggerFactory.stopFlag != 0);

        int index = indexOf(item) + 1;
        while( index < getChildCount() )
        {
            Node child = getChild(index);
            if( child instanceof PathHandle )
            {
                return (PathHandle) child;
            }

            index++;
            if( debugMode )
            {
                break;
            }
        }

        return null;
    }

    /**
     * Places the node right after the handle, appending when the handle is the last child; with
     * three children and after at index 1, inserted goes to index 2, while after at index 2 leads
     * to addChild.
     */
    public void insertAfter(Node inserted, PathHandle after)
    {
        int index = indexOf(after);
        if( index < getChildCount() - 1 )
        {
            insertChild(inserted, index + 1);
            if( !(LoggerFactory.stopFlag != 0) )
            {
                return;
            }
        }

        addChild(inserted);
    }

    public boolean getVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Time -1 draws the whole outline; any other time draws the handle in motion at that moment.
     * Each drawing path ends by calling super.paint.
     */
    @Override
    public void paint(Graphics g, int time)
    {
        boolean debugMode = (LoggerFactory.stopFlag != 0);

        if( !isEnabled() )
        {
            return;
        }

        if( !visible )
        {
            return;
        }

        // if we are drawing the chain outline then draw the handles
        // and lines between them.
        if( time == -1 )
        {
            Graphics2D g2D = (Graphics2D) g;
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            PathHandle start = getFirst();
            PathHandle end = getLast();

            PathHandle prev = null;
            PathHandle prevMovable = null;
            int startTime = 0;
            Icon prevIcon = null;

            // Children are walked in order; prev is the last handle seen, prevMovable the last
            // handle that is not fixed, and startTime sums lengths since the last drawn segment.
            for( int i = 0; ; i++ )
            {
                if( i >= getChildren().size() )
                {
                    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                    break;
                }

                Node child = getChild(i);
                if( debugMode )
                {
                    break;
                }

                if( child instanceof PathHandle )
                {
                    PathHandle handle = (PathHandle) child;

                    Icon icon = null;

                    // The start and end get their own icons, a handle whose image object is the
                    // same as the previous handle's gets middleIcon, and all others get nodeIcon.
                    if( handle == start )
                    {
                        icon = startIcon;
                    }
                    else if( handle == end )
                    {
                        icon = endIcon;
                    }
                    else if( prev != null && prev.getHandleImage() == handle.getHandleImage() )
                    {
                        icon = middleIcon;
                    }
                    else
                    {
                        icon = nodeIcon;
                    }

                    // Each icon is centred on its handle by offsetting half its width and height.
                    icon.paintIcon(null, g, handle.getX() - icon.getIconWidth() / 2,
                            handle.getY() - icon.getIconHeight() / 2);

                    // Segments are drawn only when the application has path display turned on;
                    // handle icons are drawn either way.
                    if( prev != null && QViewletBuilderApp.getInstance().isPathDisplayEnabled() )
                    {
                        Color fromColor = null;
                        Color toColor = null;

                        if( prev == start )
                        {
                            fromColor = activeColor;
                        }
                        else
                        {
                            fromColor = inactiveColor;
                        }

                        toColor = inactiveColor;

                        // Only the segment reaching the end handle gets the arrow head and the
                        // hidden zone around the end icon.
                        boolean last = (handle == end);

                        // Lengths add up across fixed handles and a segment is drawn only on
                        // reaching a movable one, starting from the previous movable handle. For
                        // movable A of length 10, fixed B of length 5 and movable C, nothing is
                        // drawn at B, then C draws A to C with duration 15 and the sum resets to
                        // 0.
                        startTime += prev.getLength();

                        if( !handle.isFixed() )
                        {
                            drawSegment(g, prevMovable.getLocation(), handle.getLocation(), fromColor, toColor,
                                    prevIcon.getIconWidth(), icon.getIconWidth(), startTime, last);

                            startTime = 0;
                        }
                    }

                    prev = handle;
                    if( !handle.isFixed() )
                    {
                        prevMovable = handle;
                    }

                    prevIcon = icon;
                }
            }

            if( !debugMode )
            {
                super.paint(g, time);
                return;
            }
        }

        // draw the handle at its position for the given time
        PathHandle start = getFirst();
        PathHandle end = getLast();

        // Before the first handle's start time, the start handle stays at its own location.
        if( time < start.getStart() )
        {
            start.drawAt(g, start.getLocation());
            if( !debugMode )
            {
                super.paint(g, time);
                return;
            }
        }

        // From the end handle's start time on, the end handle is drawn at its location and nothing
        // moves further.
        if( time >= end.getStart() )
        {
            end.drawAt(g, end.getLocation());
            if( !debugMode )
            {
                super.paint(g, time);
                return;
            }
        }

        PathHandle animatedBefore = null;

        // Scans backward for the latest handle whose start time has been reached; that handle is
        // the one in motion.
        for( int i = getChildCount() - 1; i >= 0; i-- )
        {
            Node child = getChild(i);
            if( debugMode )
            {
                return;
            }
            if( child instanceof PathHandle )
            {
                PathHandle handle = (PathHandle) child;

                if( handle.getStart() <= time )
                {
                    animatedBefore = handle;
                    break;
                }
            }
        }
        if( animatedBefore != null )
        {
            PathHandle afterBefore = getNext(animatedBefore);
            if( afterBefore != null )
            {
                // While still inside its time span, the handle is drawn at fraction (time - start)
                // / length along the path: start 100, length 50 and time 125 give 0.5.
                if( (time < animatedBefore.getEnd()) )
                {
                    Point2D p = pointAlong(animatedBefore,
                            ((double) (time - animatedBefore.getStart()) / animatedBefore.getLength()));
                    animatedBefore.drawAt(g, new Point((int) p.getX(), (int) p.getY()));
                    if( !debugMode )
                    {
                        super.paint(g, time);
                        return;
                    }
                }

                // Past its end time but before the next handle starts, the handle waits at the
                // next handle's location.
                animatedBefore.drawAt(g, afterBefore.getLocation());
            }
        }

        super.paint(g, time);
    }

    /**
     * Draws a segment as dots spaced evenly in time, each at fraction elapsed / duration along the
     * curve or line, coloured by a linear blend from startColor to endColor. Dots inside either
     * handle's icon circle are skipped, and when arrow is set, dots within 5 pixels beyond the end
     * icon are hidden too, leaving room for the arrow head.
     */
    private void drawSegment(Graphics g, Point start, Point end, Color startColor, Color endColor,
        int startIconWidth, int endIconWidth, int duration, boolean arrow)
    {
        boolean debugMode = (LoggerFactory.stopFlag != 0);

        Graphics2D g2D = (Graphics2D) g;

        int startRadius = startIconWidth / 2;
        int endRadius = endIconWidth / 2;

        Ellipse2D startCircle = new Ellipse2D.Double();
        startCircle.setFrame(new Point(start.x - startRadius, start.y - startRadius), new Dimension(startIconWidth,
                startIconWidth));

        Ellipse2D endCircle = new Ellipse2D.Double();
        endCircle.setFrame(new Point(end.x - endRadius, end.y - endRadius), new Dimension(endIconWidth, endIconWidth));

        Ellipse2D outerEndCircle = null;

        if( arrow )
        {
            outerEndCircle = new Ellipse2D.Double();
            outerEndCircle.setFrame(new Point(end.x - (endRadius + 5), end.y - (endRadius + 5)), new Dimension(
                    endIconWidth + 10, endIconWidth + 10));
        }

        // time between two dots: a quarter of a frame
        double incrementValue = 1000.0 / getRoot().getSettings().getFrameRate() / 4.0;

        Ellipse2D dot = new Ellipse2D.Double();

        Point2D last = null;

        // At 25 frames per second the step is 1000 / 25 / 4 = 10, so a duration of 100 gives dots
        // at elapsed 0, 10, up to 90; a duration of 0 draws nothing.
        for( double elapsed = 0.0; elapsed < duration; elapsed += incrementValue )
        {
            double percentOfTotalTime = elapsed / duration;

            boolean curvedPath = getCurved();
            if( debugMode )
            {
                break;
            }

            Point2D p = null;
            if( curvedPath )
            {
                p = GeometryUtils.hermitePoint(start, end, percentOfTotalTime);
                if( debugMode )
                {
                    p = GeometryUtils.interpolate(start, end, percentOfTotalTime);
                }
            }
            else
            {
                p = GeometryUtils.interpolate(start, end, percentOfTotalTime);
            }

            // Points under either end's icon are dropped entirely and do not update last.
            if( startCircle.contains(p) || endCircle.contains(p) )
            {
                continue;
            }

            // last is recorded before the outer circle test, so it may be a hidden dot near the
            // end; the arrow head aims toward it.
            last = p;

            if( !arrow || (arrow && !outerEndCircle.contains(p)) )
            {
                double percentRemainder = elapsed / duration;

                // Blend example from green to red at a fraction of 0.25: red = 255 * 0.25 = 63
                // after truncation, green = 255 * 0.75 = 191, blue 0.
                int red = (int) (startColor.getRed() * (1 - percentRemainder) + endColor.getRed()
                        * percentRemainder);
                int green = (int) (startColor.getGreen() * (1 - percentRemainder) + endColor.getGreen()
                        * percentRemainder);
                int blue = (int) (startColor.getBlue() * (1 - percentRemainder) + endColor.getBlue()
                        * percentRemainder);

                Color c = new Color(red, green, blue);

                dot.setFrame(p.getX(), p.getY(), dotWidth, dotWidth);
                g2D.setColor(c);
                g2D.fill(dot);
            }
        }

        // The head needs at least one dot outside both icon circles; with none, no arrow is drawn.
        // The marker pass runs first so the plain icon is painted over it.
        if( arrow && (last != null) )
        {
            // draw the arrow head at the end, once as the offset marker and once plain.

            drawArrowHead(g2D, last, true);
            drawArrowHead(g2D, last, false);
        }
    }

    /**
     * Rotates the graphics so the x axis points from the end handle toward destination, then
     * paints the icon iconOffset pixels along that axis, centred across it. With destination
     * straight left of the origin, dx is -1 and dy 0, a half turn, so the icon lands 18 pixels to
     * the left of the end handle.
     */
    private void drawArrowHead(Graphics2D g2D, Point2D destination, boolean asMarker)
    {
        Point2D origin = getLast().getLocation();

        double[] m = new double[9];

        // adjust the circle center if we are drawing the marker
        if( asMarker )
        {
            origin.setLocation(origin.getX() + markerOffset.getWidth(), origin.getY() + markerOffset.getHeight());
        }

        double dx = destination.getX() - origin.getX();
        double dy = destination.getY() - origin.getY();

        double length = Math.sqrt(dx * dx + dy * dy);

        // Normalised so the matrix below is a pure rotation with no scaling.
        dx /= length;
        dy /= length;

        m[0] = dx;
        m[1] = -dy;
        m[2] = origin.getX();
        m[3] = dy;
        m[4] = dx;
        m[5] = origin.getY();
        m[6] = 0.0;
        m[7] = 0.0;
        m[8] = 1.0;

        AffineTransform transform = g2D.getTransform();
        // AffineTransform takes its arguments as m00, m10, m01, m11, m02, m12, hence the
        // reordering from the row-major array m.
        AffineTransform axisTransform = new AffineTransform(m[0], m[3], m[1], m[4], m[2], m[5]);

        AffineTransform newTransform = new AffineTransform(transform);
        // Concatenation keeps the existing transform in force, with the rotation applied in its
        // coordinate space.
        newTransform.concatenate(axisTransform);

        g2D.setTransform(newTransform);

        if( asMarker )
        {
            markerIcon.paintIcon(null, g2D, (int) iconOffset, -plainIcon.getIconHeight() / 2);
            if( (LoggerFactory.stopFlag != 0) )
            {
                plainIcon.paintIcon(null, g2D, (int) iconOffset, -plainIcon.getIconHeight() / 2);
            }
        }
        else
        {
            plainIcon.paintIcon(null, g2D, (int) iconOffset, -plainIcon.getIconHeight() / 2);
        }

        // Restoring the saved transform keeps the rotation from affecting later drawing.
        g2D.setTransform(transform);
    }

    @Override
    public void writeItem(DocumentItem page, Element target)
    {
        super.writeItem(page, target);

        // Stored as the text true or false, after the base class attributes.
        target.setAttribute(ATTR_CURVED, Boolean.toString(curved));
    }

    @Override
    public void readItem(DocumentItem page, Element target) throws Exception
    {
        super.readItem(page, target);

        // Passes true, the same value the field starts with, as the default argument.
        curved = XmlUtils.getAttributeBoolean(target, ATTR_CURVED, true);
    }

    @Override
    public ToolPanel getToolPanel()
    {
        return ViewSwitcher.getInstance().getJView();
    }

    @Override
    public ContextPopupMenu getStyle()
    {
        return Styles.getLinkChainMenu();
    }

    /**
     * Walks the children once: each movable handle becomes prev, and on reaching a fixed handle
     * the inner loop finds the next movable handle and sets every handle between prev and it at
     * its position fraction. For [A movable, B fixed at 0.3, C fixed at 0.7, D movable], B and C
     * are placed 30% and 70% of the way from A to D, then D becomes prev. InfoShape children met
     * by the outer loop are moved onto the start handle.
     */
    @Override
    public void layout()
    {
        boolean debugMode = (LoggerFactory.stopFlag != 0);

        // prev starts at the first handle and next at the last, so a fixed handle before any
        // movable one is measured from the start.
        PathHandle start = getFirst();

        PathHandle prev = getFirst();

        PathHandle next = getLast();

        int index = 0;

        children:
        while( index < getChildCount() )
        {
            Node child = getChild(index);
            index++;

            if( child instanceof PathHandle )
            {
                PathHandle handle = (PathHandle) child;

                if( !handle.isFixed() )
                {
                    prev = handle;
                    if( !debugMode )
                    {
                        continue;
                    }
                }

                // find the next movable handle; the fixed handles between prev
                // and that handle are placed along the path between the two
                int firstIndex;
                while( true )
                {
                    // Running off the end leaves next unchanged: the last handle at first, or the
                    // movable handle found by an earlier scan, in which case secondIndex is not
                    // after firstIndex and nothing is placed.
                    if( index >= getChildCount() )
                    {
                        firstIndex = getChildren().indexOf(prev);
                        break;
                    }

                    Node nextChild = getChild(index);
                    // The scan advances the shared index, so children passed over here, including
                    // any InfoShape, are not revisited by the outer loop.
                    index++;
                    if( !(nextChild instanceof PathHandle) )
                    {
                        continue;
                    }

                    PathHandle nextHandle = (PathHandle) nextChild;
                    if( debugMode )
                    {
                        firstIndex = nextHandle.isFixed() ? 1 : 0;
                        break;
                    }
                    if( nextHandle.isFixed() )
                    {
                        continue;
                    }

                    next = nextHandle;
                    firstIndex = getChildren().indexOf(prev);
                    break;
                }

                int secondIndex = getChildren().indexOf(next);

                for( int i = firstIndex + 1; i < secondIndex; i++ )
                {
                    Node current = getChild(i);
                    if( debugMode )
                    {
                        continue children;
                    }
                    if( current instanceof PathHandle )
                    {
                        PathHandle fixedHandle = (PathHandle) current;

                        Point p1 = prev.getLocation();
                        Point p2 = next.getLocation();

                        // The fraction is taken along the path between the two enclosing movable
                        // handles, the same span pointAlong uses when animating.
                        float t = fixedHandle.getPosition();

                        Point2D p3 = null;
                        if( getCurved() )
                        {
                            p3 = GeometryUtils.hermitePoint(p1, p2, t);
                        }
                        else
                        {
                            p3 = GeometryUtils.interpolate(p1, p2, t);
                        }

                        // Coordinates are truncated to whole pixels.
                        fixedHandle.setX((int) p3.getX());
                        fixedHandle.setY((int) p3.getY());
                    }
                    if( debugMode )
                    {
                        break;
                    }
                }

                prev = next;
                if( !debugMode )
                {
                    continue;
                }
            }

            if( !(child instanceof InfoShape) )
            {
                continue;
            }

            // InfoShape children are pinned to the start handle's location.
            child.setX(start.getX());
            child.setY(start.getY());

            if( debugMode )
            {
                return;
            }
        }

        super.layout();
    }

    /**
     * Builds a multi-line listing: an opening piece, one line per child with its name, start,
     * length and end joined by the separator pieces, then a closing piece.
     */
    @Override
    public String toString()
    {
        boolean debugMode = (LoggerFactory.stopFlag != 0);

        StringBuffer s = new StringBuffer();

        s.append(formatParts[1]);

        Iterator i = getChildren().iterator();
        while( i.hasNext() )
        {
            Node node = (Node) i.next();

            s.append(
                    "" + node.getName() + formatParts[3] + node.getStart()
                            + formatParts[4] + node.getLength() + formatParts[2]
                            + node.getEnd() + "\n");

            if( debugMode )
            {
                return s.toString();
            }
        }

        s.append(formatParts[0]);

        return s.toString();
    }

    /**
     * Maps t, the fraction through startObj's own time span, onto the path between the surrounding
     * locations: with startObj fixed at 0.3 and the next handle fixed at 0.7, t = 0.5 gives 0.3 +
     * 0.4 * 0.5 = 0.5. A movable start counts as 0 and a movable next handle as 1, so between two
     * movable handles t is used as is.
     */
    public static Point2D pointAlong(PathHandle startObj, double t)
    {
        PathHandle endObj = startObj.getPath().getNext(startObj);

        // For a fixed handle the curve starts at the handle findPrevious returns, otherwise at the
        // handle itself; the far end is always findNext's location.
        Point pos1 = startObj.isFixed()
                ? startObj.findPrevious().getLocation()
                : startObj.getLocation();

        Point pos2 = startObj.findNext().getLocation();

        double time1 = startObj.isFixed() ? startObj.getPosition().floatValue()
                : 0.0;
        double time2 = endObj.isFixed() ? endObj.getPosition().floatValue()
                : 1.0;

        double percentTime = time1 + (time2 - time1) * t;

        Point2D position;
        if( startObj.getPath().getCurved() )
        {
            position = GeometryUtils.hermitePoint(pos1, pos2,
                    percentTime);
        }
        else
        {
            position = GeometryUtils.interpolate(pos1, pos2, percentTime);
        }

        return position;
    }

    /**
     * A one-character array gets an extra XOR on its only char before decode runs; longer and
     * empty arrays pass through as they are.
     */
    private static char[] name(String text)
    {
        char[] chars = text.toCharArray();

        if( chars.length == 1 )
        {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    /**
     * XORs each char with a key that cycles every five positions and interns the result, so each
     * constant is one shared String.
     */
    private static String decode(char[] chars)
    {
        for( int index = 0; chars.length > index; index++ )
        {
            chars[index] ^= (index % 5) == 0 ? 2
                    : (index % 5) == 1 ? 90 : (index % 5) == 2 ? 51
                            : (index % 5) == 3 ? 113 : 121;
        }
        return new String(chars).intern();
    }
}
