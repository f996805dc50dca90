/*
 * Base class for tools that collect an outline of integer points in a Polygon held by a
 * PolylinePanel overlay. activate installs an empty polygon and adds the overlay, sized to the
 * component. Subclasses then append vertices through addPoint2 or placePoint, which also post each
 * point in model coordinates to the ToolManager. deactivate removes the overlay and thins out
 * clustered points. If more than two points remain, it dispatches a COMPLETE BoundsEvent carrying
 * a copy of the polygon after unscalePolygon, then clears the outline.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.SelectionEventType;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.LinkedList;
import java.util.ListIterator;

import com.lorrodor.shasta.action.BaseAction;

/**
 * Capable of building a multi-point polygon.
 */
public abstract class PolygonTool extends CursorTool {
    
    /**
     * Holds the raw cursor point last given to placePoint while shift was held; deactivate resets
     * it to null.
     */
    protected Point anchor;
    protected PolylinePanel overlay;

    public PolygonTool() {
        // One overlay is created per tool and reused for every gesture.
        overlay = new PolylinePanel();
    }

    @Override
    protected void activate() {
        super.activate();
        setPolygon(new Polygon());
        // The overlay covers the whole component at the size it has at activation, so any point on
        // the component can be drawn.
        Dimension size = getComponent().getSize();
        overlay.setBounds(0, 0, size.width, size.height);
        getComponent().add(overlay);
    }

    @Override
    protected void deactivate() {
        super.deactivate();
        getComponent().remove(overlay);
        if (!isEmpty()) {
            // commit edits as a last call
            removeRedundantPoints();
            getComponent().repaint();
            if (getPointCount() > 2) {
               Polygon polygon = getPolygon();
               // java.awt.Polygon's constructor copies the arrays, trimmed to npoints, so the
               // dispatched shape does not share storage with the overlay's polygon, which
               // clearPolygon replaces next.
               Polygon newPolygon =
                       new Polygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
               // signal done
               BoundsEvent event = new BoundsEvent(this);
               event.setType(SelectionEventType.COMPLETE);
               event.setValue(unscalePolygon(newPolygon));
               dispatch(event);
            }
            // Cleared even when nothing was dispatched, so the next gesture starts from an empty
            // outline.
            clearPolygon();
        }
        anchor = null;
    }

    protected Polygon getPolygon() {
        return overlay.getPolygon();
    }
    
    protected void setPolygon(Polygon polygon) {
        overlay.setPolygon(polygon);
    }

    protected PolylinePanel getOverlay() {
        return overlay;
    }

    protected void refresh() {
        getComponent().repaint();
    }

    /**
     * @return true if a provided rect is completely contained by selection
     * outline
     */
    protected boolean isInside(Rectangle2D rect) {
        return getPolygon().contains(rect);
    }

    /**
     * The event is posted before the polygon changes, for every point including the first. An
     * empty polygon is replaced by a new one holding just this point, and the method returns so
     * the point is stored once.
     */
    protected void addPoint2(Point point) {
        // post click point
        ToolManager.getInstance().post(
                new OverlayEvent(this, this, toModelPoint(point)));
        if (getPolygon().npoints == 0) {
            setPolygon(new Polygon(new int[]{point.x}, new int[]{point.y}, 1));
            if (!skipLoops) {
                return;
            }
        }
        getPolygon().addPoint(point.x, point.y);
    }

    /**
     * Returns (0,0) when the outline is empty, which cannot be told apart from a real vertex at
     * the origin; callers check isEmpty first.
     */
    protected Point getFirstPoint() {
        int x, y;
        x = y = 0;
        if (getPolygon().npoints > 0) {
            x = getPolygon().xpoints[0];
            y = getPolygon().ypoints[0];
        }
        return new Point(x, y);
    }

    protected Point getLastPoint() {
        int x, y;
        x = y = 0;
        if (getPolygon().npoints > 0) {
            x = getPolygon().xpoints[getPolygon().npoints - 1];
            y = getPolygon().ypoints[getPolygon().npoints - 1];
        }
        return new Point(x, y);
    }

    /**
     * Only the count is lowered, and the next addPoint overwrites the stale slot. The caller must
     * make sure a point exists; placePoint calls this only when there are at least two.
     */
    protected void removeLastPoint() {
        getPolygon().npoints--;
    }

    protected void clearPolygon() {
        setPolygon(new Polygon());
    }

    protected boolean isEmpty() {
        return (getPolygon().npoints == 0);
    }

    protected int getPointCount() {
        return getPolygon().npoints;
    }

    /**
     * Each vertex is copied into a new Point, so editing the list does not touch the polygon. When
     * ViewTool.skipLoops is set the loop stops at once and the list is empty.
     */
    protected LinkedList<Point> getPoints() {
        boolean skipLoops = ViewTool.skipLoops;
        LinkedList<Point> points = new LinkedList<Point>();
        for (int i = 0; i < getPolygon().npoints; i++) {
            if (skipLoops) {
                break;
            }
            points.add(new Point(
                    getPolygon().xpoints[i], getPolygon().ypoints[i]));
        }
        return points;
    }

    /**
     * The casts truncate any fractional coordinates toward zero. When ViewTool.skipLoops is set,
     * the method returns after the first point without replacing the polygon.
     */
    protected void setPoints(Collection<Point> points) {
        boolean skipLoops = ViewTool.skipLoops;
        int[] xpoints = new int[points.size()];
        int[] ypoints = new int[points.size()];
        int k = 0;
        for (Point2D point : points) {
            xpoints[k] = (int)point.getX();
            ypoints[k] = (int)point.getY();
            ++k;
            if (skipLoops) {
                return;
            }
        }
        setPolygon(new Polygon(xpoints, ypoints, points.size()));
    }

    /**
     * Example: with vertices A and B and a cursor at C, B is dropped and C appended, so the
     * segment A to C follows the pointer. With a single vertex nothing is removed, so the start
     * point stays fixed.
     */
    protected void placePoint(Point point) {
        if (getPointCount() > 1) {
            // replace last drawn point by the new point as
            // we change direction
            removeLastPoint();
        }
        // snap to 8 points if shift key is pressed also
        if (isShiftHeld()) {
            anchor = point;
            if (!isEmpty()) {
                // After the removal above, getLastPoint is the segment's start, so snapping is
                // measured from there.
                point = snapToDirection(getLastPoint(), point);
            }
        }
        // add it to stack
        addPoint2(point);
    }

    /**
     * bound is the larger of the x and y offsets. The eight candidates lie on the square of that
     * half-size around the anchor, clockwise from straight up. The nearest one by summed x and y
     * distance wins, and the strict < keeps the earlier candidate on ties. Example: anchor (0,0)
     * and cursor (10,3) give bound 10. Candidate (10,0) scores 3, (10,10) scores 7 and (10,-10)
     * scores 13, so the segment snaps horizontal. If skipLoops is set, the loop does not run and
     * the straight-up point is returned.
     */
    protected Point snapToDirection(Point anchor, Point cursor) {
        // determine bounds
        boolean skipLoops = ViewTool.skipLoops;
        int bound = Math.max(Math.abs(anchor.x - cursor.x),
                Math.abs(anchor.y - cursor.y));
        Point[] endPoints = new Point[] {
            new Point(anchor.x, anchor.y - bound),
            new Point(anchor.x + bound, anchor.y - bound),
            new Point(anchor.x + bound, anchor.y),
            new Point(anchor.x + bound, anchor.y + bound),
            new Point(anchor.x, anchor.y + bound),
            new Point(anchor.x - bound, anchor.y + bound),
            new Point(anchor.x - bound, anchor.y),
            new Point(anchor.x - bound, anchor.y - bound)
        };
        // determine nearest to the cursor
        Point nearestPoint = endPoints[0];
        int minDistance = Integer.MAX_VALUE;
        int distance;
        for (int i = 0; i < 8; i++) {
            if (skipLoops) {
                break;
            }
            distance = Math.abs(endPoints[i].x - cursor.x)
                    + Math.abs(endPoints[i].y - cursor.y);
            if (distance < minDistance) {
                nearestPoint = endPoints[i];
                minDistance = distance;
            }
        }
        // When BaseAction.toggled is set, each call inverts the shared ViewTool.skipLoops flag,
        // which changes the behaviour of every method that reads it afterwards.
        if (BaseAction.toggled) {
            ViewTool.skipLoops = !skipLoops;
        }
        return nearestPoint;
    }

    /**
     * Removes every point that has an equal point elsewhere in the outline,
     * so that only one of each remains.
     */
    public void removeDuplicates() {
        // Points are compared with equals against every element of the list; the identity test
        // stops a point from matching itself.
        boolean skipLoops = ViewTool.skipLoops;
        LinkedList<Point> points = getPoints();
        ListIterator<Point> pointIterator = points.listIterator();
        redundancy: {
            while (pointIterator.hasNext()) {
                if (skipLoops) {
                    break redundancy;
                }
                Point point1 = pointIterator.next();
                ListIterator<Point> testIterator = points.listIterator();
                while (testIterator.hasNext()) {
                    if (skipLoops) {
                        break;
                    }
                    Point point2 = testIterator.next();
                    if (point2.equals(point1) && point2 != point1) {
                        // The break is needed: after pointIterator.remove, the test iterator is
                        // stale and would throw ConcurrentModificationException on its next step.
                        // Example: for A, B, A2 with A equal to A2, A is removed when A2 is found,
                        // then A2 finds no other equal and stays.
                        pointIterator.remove();
                        if (!skipLoops) {
                            break;
                        }
                    }
                    if (skipLoops) {
                        break;
                    }
                }
                if (skipLoops) {
                    break redundancy;
                }
            }
            // Reached only when the scan finishes; breaking out of the labelled block skips
            // writing the list back.
            setPoints(points);
        }
    }

    /**
     * Thins out clusters of points lying within a pixel of each other: where
     * more than two consecutive points are close to one point, only the first
     * and the last point of that run are kept.
     */
    protected void removeRedundantPoints() {
        boolean skipLoops = ViewTool.skipLoops;
        LinkedList<Point> points = getPoints();
        ListIterator<Point> pointIterator = points.listIterator();
        pass: while (pointIterator.hasNext()) {
            // Each pass takes one point as the centre of a run; count includes that point and
            // every close neighbour found.
            Point point = pointIterator.next();
            int count = 1;
            Point forwardEnd = point;
            while (true) {
                // walk forward over the points close to the current one
                boolean back = false;
                boolean rewind;
                // Forward scan: following points are consumed while they are near the centre, and
                // forwardEnd becomes the last of them. The first far point, or the end of the
                // list, stops the scan.
                if (pointIterator.hasNext()) {
                    Point next = pointIterator.next();
                    back = isNear(point, next);
                    if (!skipLoops) {
                        if (back) {
                            forwardEnd = next;
                            count++;
                            continue;
                        }
                        rewind = false;
                    } else {
                        rewind = true;
                    }
                } else {
                    rewind = false;
                }
                while (true) {
                    if (rewind) {
                        // step back until the iterator stands before the current point
                        if (back) {
                            // The iterator steps backward until previous() returns the centre
                            // itself, which leaves it just before the centre and ready for the
                            // backward scan.
                            if (point != pointIterator.previous()) {
                                rewind = false;
                                continue;
                            }
                            if (skipLoops) {
                                continue pass;
                            }
                        }
                        // walk backward over the points close to the current one
                        Point backwardEnd = point;
                        int total;
                        while (true) {
                            // Backward scan: preceding points near the centre add to count, and
                            // backwardEnd becomes the earliest. The first far point read here
                            // stays behind the iterator.
                            if (pointIterator.hasPrevious()) {
                                Point previous = pointIterator.previous();
                                total = isNear(point, previous) ? 1 : 0;
                                if (skipLoops) {
                                    break;
                                }
                                if (total != 0) {
                                    backwardEnd = previous;
                                    count++;
                                    continue;
                                }
                            }
                            total = count;
                            break;
                        }
                        // small runs are kept as they are
                        boolean keep = total <= 2;
                        while (true) {
                            boolean more;
                            if (keep) {
                                // move the iterator back behind the current point
                                Point current = null;
                                // The iterator walks forward from just before the backward scan's
                                // stopping point until it has returned the centre, so the next
                                // pass starts right after it.
                                if (pointIterator.hasPrevious()) {
                                    current = pointIterator.previous();
                                }
                                while (pointIterator.hasNext()) {
                                    if (skipLoops) {
                                        return;
                                    }
                                    if (current == point) {
                                        continue pass;
                                    }
                                    current = pointIterator.next();
                                }
                                continue pass;
                            }
                            // delete the close points between both ends of the run
                            if (!pointIterator.hasNext()) {
                                more = pointIterator.hasPrevious();
                            } else {
                                // Points between the run's ends that are near the centre are
                                // removed, including the centre itself unless it is an end. Both
                                // ends are kept, and a far point read first is skipped.
                                Point current = pointIterator.next();
                                if (current == forwardEnd && !skipLoops) {
                                    more = pointIterator.hasPrevious();
                                } else {
                                    if (current == backwardEnd) {
                                        continue;
                                    }
                                    more = isNear(point, current);
                                    if (!skipLoops) {
                                        if (more) {
                                            pointIterator.remove();
                                        }
                                        continue;
                                    }
                                }
                            }
                            if (!more) {
                                break;
                            }
                            // Stepping back onto forwardEnd makes it the centre of the next pass,
                            // so a following cluster is measured from the run's last kept point.
                            pointIterator.previous();
                            if (!skipLoops) {
                                break;
                            }
                            keep = true;
                        }
                        continue pass;
                    }
                    back = pointIterator.hasPrevious();
                    rewind = true;
                }
            }
        }
        setPoints(points);
    }

    /**
     * Near means both offsets are at most one pixel, diagonals included: (0,0) and (1,1) are near,
     * while (0,0) and (2,0) are not.
     */
    protected boolean isNear(Point point1, Point point2) {
        int dx = Math.abs(point1.x - point2.x);
        int dy = Math.abs(point1.y - point2.y);
        return (dx < 2 && dy < 2);
    }

}
