/*
 * Models a control point of a LinkChain path, drawn as a cached image centred on its location. A
 * handle is free or fixed. A fixed handle stores a position parameter along the segment between
 * the nearest free handles before and after it, which findPrevious and findNext locate.
 * constrainTo uses those neighbours, and the positions of fixed neighbours, to pull a dragged
 * point onto that segment, straight or curved. The image name, fixed flag and position round-trip
 * through XML attributes, and images are resolved by name from the document context.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.PopupEditAction;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.layout.DistanceScaleBehavior;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.Styles;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.TextFormatter;
import com.lorrodor.shasta.util.XmlUtils;

/**
 *  Represents an editable control point of a polyline or a link.
 */
public class PathHandle extends Node
{
    private static final Logger LOG = DebugLog.getLogger(
            buildString(convertText("")));

    public static final String NAME = buildString(convertText(""));

    public static final String DESCRIPTION;


    /**
     * REFERENCE_ATTR carries the name of the image item in the document, and FIXED_ATTR the fixed
     * flag as a boolean string.
     */
    public static final String REFERENCE_ATTR = buildString(convertText(""));

    public static final String FIXED_ATTR = buildString(convertText(""));

    /**
     * The name of the XML attribute used to specify handle position
     * (parameter).
     */
    public static final String POSITION_ATTR = buildString(convertText(""));

    private static final Icon ICON;

    /**
     * Localized format of the status text description.
     */
    private static final String STATUS_FORMAT;

    public static final int MAX_SIZE = 500;

    static
    {
        QResourceManager resources = QResourceManager.getInstance();
        DESCRIPTION = resources.getString(buildString(
                convertText("")));
        ICON = resources.getImage(buildString(convertText("")));
        STATUS_FORMAT = resources.getString(buildString(
                convertText("")));
    }

    /**
     * Stays null until setHandleImage runs; getOffset, drawAt and clone dereference it.
     */
    private CachedImage handleImage = null;
    private boolean fixed;
    /**
     * Null means no parameter is recorded; setFixed clears it, and only setPosition, setFixed's
     * neighbour pass and readItem set it.
     */
    private Float position;

    public PathHandle()
    {
        setResizable(false);
        // With fixed false, setFixed only clears position and never walks the path, so this works
        // before the handle has a parent.
        setFixed(false);
        position = null;
        setConstraint(new DistanceScaleBehavior());
    }

    @Override
    public Object clone()
    {
        PathHandle result = (PathHandle) super.clone();
        // The copy gets its own clone of the image object, so this handle must have an image
        // before it is cloned.
        result.handleImage = (CachedImage) handleImage.clone();
        return result;
    }

    @Override
    public void attachTo(DocumentItem context)
    {
        super.initialize(context);
        if (getHandleImage() != null)
        {
            // Setting the same image again passes it through the new context's resource pool and
            // refreshes size and hot spot.
            setHandleImage(getHandleImage());
        }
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
        return ICON;
    }

    public LinkChain getPath()
    {
        // The parent must be a LinkChain or null, or this cast fails.
        return (LinkChain) getParent();
    }

    public Point getOffset()
    {
        return handleImage.getOrigin();
    }

    public CachedImage getHandleImage()
    {
        return handleImage;
    }

    public void setHandleImage(CachedImage image)
    {
        // Interning through the pool reuses an equal image already stored, which lets paint
        // compare images by reference. The hot spot is minus half the size, using integer
        // division: a 9x7 image gives (-4, -3).
        handleImage = (CachedImage) getResourcePool().intern(image);

        Dimension size = handleImage.getSize();
        setSize(size);
        setHotSpot(new Dimension(-(size.width / 2),
                -(size.height / 2)));
    }

    public boolean isFixed()
    {
        return fixed;
    }

    public void setFixed(boolean fixed)
    {
        boolean breakAll = (LoggerFactory.stopFlag != 0);

        this.fixed = fixed;
        // Any change of state discards the stored position; when fixing, positions are recomputed
        // below.
        this.position = null;

        LinkChain path = getPath();
        if (fixed && path != null)
        {
            PathHandle prevControl = findPrevious();
            PathHandle nextControl = findNext();
            Point p0 = prevControl.getLocation();
            Point p1 = nextControl.getLocation();
            // Every fixed handle strictly between the nearest free neighbours, this one included,
            // gets its position recomputed from its current location projected onto the line p0 to
            // p1. Non-handle children in that range are skipped.
            int prevIndex = path.getChildren().indexOf(prevControl);
            int nextIndex = path.getChildren().indexOf(nextControl);
            for (int i = prevIndex + 1; i < nextIndex; i++)
            {
                Node peer = path.getChild(i);
                if (peer instanceof PathHandle)
                {
                    PathHandle control = (PathHandle) peer;
                    if (control.isFixed())
                    {
                        float parameter = GeometryUtils.projectParameter(
                                p0,
                                control.getLocation(),
                                p1);
                        control.setPosition(Float.valueOf(parameter));
                    }
                }

                // When LoggerFactory.stopFlag is non-zero only the first index in the range is
                // handled.
                if (breakAll)
                {
                    break;
                }
            }
        }
    }

    @Override
    public void paint(Graphics graphics, int handleNumber)
    {
        if (!isVisible())
        {
            return;
        }

        // Skip painting when the previous handle uses the same image.
        if (handleNumber == -1)
        {
            // The image test is by reference, which the pool interning in setHandleImage makes
            // meaningful; a handle with no previous handle is always drawn. Only handleNumber -1
            // paints anything.
            PathHandle prevControl = getPath().getPrevious(this);
            if (prevControl == null ||
                    prevControl.getHandleImage() != getHandleImage())
            {
                drawAt(graphics, getLocation());
            }
        }
    }

    public void drawAt(Graphics graphics, Point location)
    {
        Graphics2D g2 = (Graphics2D) graphics;
        // The image origin is subtracted so that location lines up with that origin: location (50,
        // 40) with origin (4, 3) draws the top-left corner at (46, 37). A null BufferedImage draws
        // nothing.
        Point hotSpot = handleImage.getOrigin();
        int x = location.x - hotSpot.x;
        int y = location.y - hotSpot.y;

        BufferedImage image = handleImage.getImage();
        if (image != null)
        {
            g2.drawImage(image, x, y, image.getWidth(), image.getHeight(), null);
        }
    }

    @Override
    public void writeItem(DocumentItem context, Element element)
    {
        // Base node attributes are written first; the image is stored by its name only.
        super.writeTo(context, element);

        if (handleImage != null)
        {
            context.removeItem(handleImage);
            element.setAttribute(REFERENCE_ATTR, handleImage.getName());
        }
        element.setAttribute(FIXED_ATTR,
                XmlUtils.booleanToString(fixed));
        // Position is written only when set; readItem reads it back only when the handle is fixed.
        if (position != null)
        {
            element.setAttribute(POSITION_ATTR,
                    XmlUtils.floatToString(position.floatValue()));
        }
    }

    @Override
    public void readItem(DocumentItem context, Element element) throws Exception
    {
        super.readFrom(context, element);

        String image = element.getAttributeValue(REFERENCE_ATTR);
        if (image != null)
        {
            // The name is resolved through the context; a missing item falls back to the default
            // cached icon, so any handle with the attribute ends up with an image. Without the
            // attribute, the current image is kept.
            CachedImage cached = (CachedImage) context.getItem(image);
            if (cached != null)
            {
                setHandleImage(cached);
                if ((LoggerFactory.stopFlag != 0))
                {
                    setHandleImage(ResourceCache.getInstance().getCachedIcon());
                }
            }
            else
            {
                setHandleImage(
                        ResourceCache.getInstance().getCachedIcon());
            }
        }
        // The field is set directly rather than through setFixed, so loading neither clears
        // position nor recomputes neighbours' positions.
        fixed = XmlUtils.getAttributeBoolean(element, FIXED_ATTR, false);

        if (fixed && element.getAttribute(POSITION_ATTR) != null)
        {
            // 1.0f is the default passed to XmlUtils.getAttributeFloat.
            position = XmlUtils.getAttributeFloat(element,
                    POSITION_ATTR,
                    1.0f);
        }
    }

    @Override
    public ContextPopupMenu getPopupMenu()
    {
        return Styles.getDefault();
    }

    @Override
    public BaseAction getController()
    {
        return PopupEditAction.instance;
    }

    @Override
    public String getStatusText()
    {
        // Shows the next handle's coordinates when there is one, otherwise this handle's own, as
        // {0} and {1}; {2} is the parent's start plus this handle's time offset.
        int dx = getX();
        int dy = getY();

        PathHandle nextControl = getPath().getNext(this);
        if (nextControl != null)
        {
            dx = nextControl.getX();
            dy = nextControl.getY();
        }

        String delay = TextFormatter.formatSecondsFraction(getParent().getStart() + getTimeOffset());

        return MessageFormat.format(STATUS_FORMAT,
                Integer.valueOf(dx),
                Integer.valueOf(dy),
                delay);
    }

    @Override
    public boolean isRotatable()
    {
        return false;
    }

    public Float getPosition()
    {
        return position;
    }

    public void setPosition(Float position)
    {
        this.position = position;
    }

    /**
     * Looks backwards along the path starting from this point to find the nearest
     * previous free control point. If no free point could be found before
     * this one, returns the first point on the path.
     * <p>
     * @return the first point before this one along the path
     *      or the path end point.
     */
    PathHandle findPrevious()
    {
        boolean breakAll = (LoggerFactory.stopFlag != 0);

        LinkChain path = getPath();
        // Defaults to the path's first handle and scans backwards from the slot before this one,
        // skipping non-handle children and fixed handles. With children [A free, B fixed, C] and C
        // as this handle, B is skipped and A is returned. A handle at index 0 gets the first
        // handle.
        PathHandle result = path.getFirst();
        int pos = path.getChildren().indexOf(this) - 1;
        while (pos >= 0)
        {
            Node peer = path.getChild(pos);
            if (peer instanceof PathHandle)
            {
                PathHandle control = (PathHandle) peer;
                if (!(control.isFixed()))
                {
                    result = control;
                    if (!breakAll)
                    {
                        break;
                    }
                }
            }
            pos -= 1;

            if (breakAll)
            {
                break;
            }
        }

        return result;
    }

    /**
     * Looks forward along the path starting from this point to find the nearest
     * next free control point. If no free point could be found after this one,
     * returns the last point on the path.
     * <p>
     * @return the first free point after this one along
     *      the path or the path end point.
     */
    PathHandle findNext()
    {
        boolean breakAll = (LoggerFactory.stopFlag != 0);

        LinkChain path = getPath();
        PathHandle result = path.getLast();
        // Mirrors findPrevious going forward: it defaults to the path's last handle and stops at
        // the first free handle after this one.
        int pos = path.getChildren().indexOf(this) + 1;
        while (pos < path.getChildCount())
        {
            Node peer = path.getChild(pos);
            if (peer instanceof PathHandle)
            {
                PathHandle control = (PathHandle) peer;
                if (!(control.isFixed()))
                {
                    result = control;
                    if (!breakAll)
                    {
                        break;
                    }
                }
            }
            pos += 1;

            if (breakAll)
            {
                break;
            }
        }

        return result;
    }

    public Point constrainTo(Point location)
    {
        // Needs handles directly before and after this one; a fixed neighbour must have a non-null
        // position, since its value is read below.
        PathHandle prevControl = findPrevious();
        PathHandle nextControl = findNext();
        Point p0 = prevControl.getLocation();
        Point p1 = nextControl.getLocation();

        // The dragged location is projected onto the segment between the nearest free handles,
        // giving a parameter along it.
        float dist = GeometryUtils.projectParameter(p0, location, p1);

        PathHandle prevLocationControl =
                getPath().getPrevious(this);
        PathHandle nextLocationControl =
                getPath().getNext(this);
        // Clamping between adjacent fixed handles keeps handles in order along the path:
        // projection 0.7, previous fixed at 0.2 and next fixed at 0.5 give max(0.7, 0.2) = 0.7,
        // then min(0.7, 0.5) = 0.5.
        if (prevLocationControl.isFixed())
        {
            dist = Math.max(dist,
                    prevLocationControl.getPosition().floatValue());
        }
        if (nextLocationControl.isFixed())
        {
            dist = Math.min(dist,
                    nextLocationControl.getPosition().floatValue());
        }

        // The parameter is stored even when this handle itself is free.
        setPosition(Float.valueOf(dist));

        Point2D projectionPoint = null;
        // Curved paths place the point with a Hermite curve and straight ones by linear
        // interpolation; the cast to int truncates the coordinates.
        if (getPath().getCurved())
        {
            projectionPoint = GeometryUtils.hermitePoint(p0,
                    p1,
                    dist);
        }
        else
        {
            projectionPoint = GeometryUtils.interpolate(p0, p1, dist);
        }
        return new Point(
                (int) projectionPoint.getX(),
                (int) projectionPoint.getY());
    }

    private static char[] convertText(String string)
    {
        char[] key = string.toCharArray();
        // Only single-character input is altered, by XOR with '{', before buildString applies its
        // own key; other input passes through unchanged.
        if (key.length == 1)
        {
            key[0] ^= '{' ;
        }
        return key;
    }

    private static String buildString(char[] key)
    {
        // XOR-decodes the characters with a five-value repeating key
        for (int i = 0, x = key.length; i < x; i++)
        {
            key[i] = (char) (key[i] ^
                    (i % 5 == 0 ?
                            '\005' :
                            (i % 5 == 1 ?
                                    ',' :
                                    (i % 5 == 2 ?
                                            '\013' :
                                            (i % 5 == 3 ? 77 : 123)))));
        }
        // Interning returns the canonical String instance, so equal decoded results share one
        // object.
        return new String(key).intern();
    }

}
