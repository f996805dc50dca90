/*
 * Holds an ordered chain of child blocks and lays it out and paints it, with the first and last
 * child acting as the chain's endpoints. At paint level -1 it draws a bullet for each block and,
 * when the application's paths flag is on, a colour-graded dotted path between shown blocks with
 * an arrowhead at the last block. At any other level it paints the block whose offset range covers
 * that level, placed along its path by pointAlong. layoutChildren places pinned blocks along the
 * path between the unpinned blocks around them, using each block's ratio. The curved flag chooses
 * Hermite or straight-line interpolation for painting, layout and pointAlong, and it is written to
 * and read from an XML attribute.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.ChainLayoutRule;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.Renderers;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.XmlValueConverter;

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

/**
 * A TimelineGroup holds an ordered path of blocks, running from its
 * first to its last child block.
 */
public class TimelineGroup extends CompositeView {
    /**
     * Returned by getClassName; filled once at class load through decodeString.
     */
    public static final String typeId =
                                    decodeString( "" );
    /**
     * Returned by getDefaultName; the key is decoded first and then looked up through the resource
     * manager.
     */
    public static final String displayName =
                                    QResourceManager.getInstance().getString(
                                    decodeString( "" ) );

    /**
     * Attribute name under which writeItem stores the curved flag and readItem looks it up.
     */
    public static final String stateAttribute =
                                    decodeString( "" );
    /**
     * Shared instance returned by getDefaultBehavior; the constructor installs a separate new
     * ChainLayoutRule on each group.
     */
    private static final Behavior style =
                                new ChainLayoutRule();
    /**
     * The four bullets below are chosen in the level -1 paint loop: the first child block gets
     * startIcon and the last gets endIcon. An inner block gets plainIcon when there is no previous
     * block or its group key differs from the previous block's, and siblingIcon otherwise.
     */
    private static final ImageIcon startIcon =
                    QResourceManager.getInstance().getImage(
                    decodeString( "" ) );
    private static final ImageIcon plainIcon =
                    QResourceManager.getInstance().getImage(
                    decodeString( "" ) );
    private static final ImageIcon endIcon =
                    QResourceManager.getInstance().getImage(
                    decodeString( "" ) );
    private static final ImageIcon siblingIcon =
                    QResourceManager.getInstance().getImage(
                    decodeString( "" ) );
    /**
     * Start colour of the dots on the segment leaving the first block; every other segment starts
     * at inactiveColor, and all segments fade toward inactiveColor.
     */
    private static final Color activeColor = new Color(  0, 255,   0 );
    private static final Color inactiveColor = new Color( 255,   0,   0 );
    /**
     * Width and height of each path dot, passed straight to the dot's ellipse frame.
     */
    private static final double dotSize = 1.5;
    /**
     * Distance along the rotated axis, from the last block's position, at which the arrow icons
     * are drawn.
     */
    private static final float arrowOffset = 18f;
    private static final ImageIcon arrowIcon =
                    QResourceManager.getInstance().getImage(
                    decodeString( "" ) );
    private static final ImageIcon arrowTailIcon =
                    QResourceManager.getInstance().getImage(
                    decodeString( "" ) );
    /**
     * Offset added to the arrow's origin for the tail pass of paintArrowHead.
     */
    private static final Dimension arrowShift =
                                        new Dimension( 2, 2 );
    private static final Icon icon =
                    QResourceManager.getInstance().getImage(
                    decodeString( "" ) );

    /**
     * Chooses GeometryUtils.hermitePoint when true and GeometryUtils.interpolate when false. It is
     * also the fallback readItem uses when the attribute is absent.
     */
    private boolean curved = true;
    /**
     * When set to <code>true</code>, this group is painted;
     * when set to <code>false</code>, it is hidden.
     */
    private boolean visible2 = true;

    /**
     * Create a default TimelineGroup.
     */
    public TimelineGroup() {
        // Sets a fixed z-order and a fresh layout rule; getDefaultBehavior still reports the
        // shared static rule.
        setZOrder( 1000 );
        setBehavior( new ChainLayoutRule() );
    }

    @Override
    public Object clone() {
        return(TimelineGroup)super.clone();
    }

    /**
     * Attach this group to the document and make the given blocks its only
     * children, the first argument being the first and the second argument
     * the last block within the group.
     */
    public void setEndpoints
        ( Document2 document, Block first, Block last ) {
        // Context is set up before the children are replaced; afterwards the group has exactly two
        // children, so getFirst returns first and getLast returns last.
        super.initFromContext(document);
        removeAllChildren();
        addChild((Node)first);
        addChild((Node)last);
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
    public Icon getIcon() { return icon; }

    @Override
    public Behavior getDefaultBehavior() { return style; }

    @Override
    public void removeChild( Node childNode ) {
        // Endpoints are matched by identity; removing either one takes the whole group out of its
        // parent rather than leaving a chain without that end.
        if ( childNode == getFirst() || childNode == getLast() ) {
            // Removing an endpoint removes the whole group from its parent
            Node parentNode = getParent();
            // When the group has no parent, nothing is removed and the endpoint stays in place.
            if ( parentNode != null ) {
                parentNode.removeChild( this );
            }
        }
        else {
            super.removeChild( childNode );
        }
    }

    public boolean isCurved() { return curved; }

    public void setCurved( boolean curved ) { this.curved = curved; }

    /**
     * All TimelineGroup elements are always visible.
     */
    @Override
    public boolean isActiveAt( int frameNo ) { return true; }

    /**
     * Retrieve the first element within this structure.
     */
    public Block getFirst() { return (Block) getChildAt( 0 ); }

    /**
     * Set the first element within this group, replacing the current
     * endpoint.
     */
    public void setFirst( Block block ) {
        // Removing index 0 and then inserting at index 0 keeps the child count the same and leaves
        // the other children in their order.
        removeChildAt( 0 );
        insertChild( block, 0 );
    }

    /**
     * Retrieve the last element within this structure.
     */
    public Block getLast() {
        // Takes the child at the highest index, so the group must have at least one child, and
        // that child must be a Block.
        return (Block)getChildAt( getChildCount() - 1 );
    }

    /**
     * Set the last element within this group, replacing the current
     * endpoint.
     */
    public void setLast( Block block ) {
        // The new block is appended after the old last child has been removed, so it takes the
        // same final index.
        removeChildAt( getChildCount() - 1 );
        addChild( (Node)block );
    }

    /**
     * Scans backward from the block's index and skips children that are not blocks, such as
     * panels; returns null when no block lies before it.
     */
    public Block previousNode( Block block ) {
        int index = indexOfChild( block );
        for ( --index; index >= 0; --index ) {
            Node child = getChildAt( index );
            if ( child instanceof Block )
                return (Block) child;
        }
        // Tried to get the previous node and failed
        return null;
    }

    /**
     * Forward counterpart of previousNode; returns null when the block is the last Block child.
     */
    public Block nextNode( Block block ) {
        int index = indexOfChild( block );
        for ( ++index; index < getChildCount(); ++index ) {
            Node child = getChildAt( index );
            if ( child instanceof Block )
                return (Block) child;
        }
        // Tried to get the next node and failed
        return null;
    }

    /**
     * Example with three children: an item at index 1 puts the node at index 2, while an item at
     * index 2 is the last child and the node is appended.
     */
    public void insertAfter( Node node, Block item ) {
        final int itemIndex = indexOfChild( item );
        if ( itemIndex < getChildCount() - 1 ) {
            insertChild( node, itemIndex + 1 );
        }
        else {
            addChild( node );
        }
    }

    public boolean isVisible2() { return visible2; }

    public void setVisible2( boolean visible2 ) { this.visible2 = visible2; }

    // Overridden Node methods

    /**
     * Paint the current level of this TimelineGroup element.
     */
    @Override
    public void paintIfVisible( Graphics g, int level ) {
        // Only paint if this element is visible and its visible2 flag
        // is set
        if ( isVisible() == false ) return;
        // visible2 is a second hide switch, checked independently of isVisible.
        if ( visible2 == false ) return;

        // Level -1 draws the static path overview; any other level is treated as a frame number
        // and draws the moving blocks.
        if ( level == -1 ) {
            // Draw each block's bullet and the dotted paths between them
            Graphics2D g2 = (Graphics2D) g;
            // Antialiasing is switched on only for the bullets and dots and is set back to off at
            // the end of this branch.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
            final Block first = getFirst();
            final Block last = getLast();
            // prev is the previous block and lastShown the last unpinned block; totalMargin sums
            // the spans of the blocks passed since the last drawn segment.
            Block prev = null;
            Icon prevIcon = null;
            Block lastShown = null;
            int totalMargin = 0;
            for ( int i = 0; i < getChildren().size(); ++i ) {
                Node child = getChildAt(i);
                if ( child instanceof Block ) {

                    Block block = (Block) child;
                    ImageIcon bullet = null;
                    if ( block == first ) {
                        bullet = startIcon;
                    }
                    else if ( block == last ) {
                        bullet = endIcon;
                    }
                    else if ( prev == null ||
                              prev.getGroupKey() != block.getGroupKey() ) {
                        bullet = plainIcon;
                    }
                    else {
                        bullet = siblingIcon;
                    }

                    // Centres the bullet on the block's position by subtracting half the icon's
                    // width and height.
                    bullet.paintIcon
                        ( null,
                          g,
                          block.getPosX() - bullet.getIconWidth() / 2,
                          block.getPosY() - bullet.getIconHeight() / 2 );

                    // Segments need a previous block and the application-wide paths flag; bullets
                    // are drawn regardless.
                    if ( prev != null &&
                         QViewletBuilderApp.getInstance().isPathsVisible() ) {
                        Color fg = null;
                        if ( prev == first ) {
                            fg = activeColor;
                        }
                        else {
                            fg = inactiveColor;
                        }
                        Color bg = inactiveColor;
                        boolean highlight = (block == last);
                        // Pinned blocks draw no segment, so their spans carry over into one
                        // segment from lastShown to the next unpinned block. Example: A (unpinned,
                        // span 10), B (pinned, span 5), C (unpinned): at B the total is 10 and
                        // nothing is drawn; at C the total is 15 and a segment A to C is drawn.
                        totalMargin += prev.getSpan();
                        if ( block.isPinned() == false ) {
                        paintDots
                        ( g,
                          lastShown.getLocation(),
                          block.getLocation(),
                          fg, bg,
                          prevIcon.getIconWidth(), bullet.getIconWidth(),
                          totalMargin, highlight );
                        totalMargin = 0;
                        }
                    }

                    prev = block;
                    if ( block.isPinned() == false ) {
                        // Only unpinned blocks become segment start points; prev and prevIcon
                        // follow every block.
                        lastShown = block;
                    }
                    prevIcon = bullet;
                }
            }
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        else {

            Block first = getFirst();
            Block last = getLast();
            // Before the first block's start offset, only the first block is shown, at its own
            // location.
            if ( level < first.getStartOffset() ) {
                first.paintImage( g, first.getLocation() );
                super.paintIfVisible( g, level );
                return;
            }
            // From the last block's start offset onward, only the last block is shown, at its
            // location.
            if ( level >= last.getStartOffset() ) {
                last.paintImage( g, last.getLocation() );
                super.paintIfVisible( g, level );
                return;
            }

            Block block = null;
            // Scans from the end for the latest block whose start offset is at or below the level;
            // that block is the one in motion.
            for ( int i = getChildCount() - 1; i >= 0; --i ) {
                Node child = getChildAt(i);
                if ( child instanceof Block ) {
                    Block candidate = (Block) child;
                    if ( candidate.getStartOffset() <= level ) {
                        block = candidate;
                        break;
                    }
                }
            }
            if ( block != null ) {
                Block next = nextNode(block);
                if ( next != null ) {
                    // Inside the block's own range, v is its progress. Example: start 20, span 10,
                    // level 25 gives v = 0.5, and pointAlong maps that onto the path.
                    if ( level < block.getEndOffset() ) {
                        final double v =
                            (double)(level - block.getStartOffset()) /
                            block.getSpan();
                        Point2D point = pointAlong( block, v );
                        block.paintImage
                            ( g, new Point(
                              (int)point.getX(), (int)point.getY() ) );
                        super.paintIfVisible( g, level );
                        return;
                    }
                    else {
                        // Past the end of its motion the block sits at
                        // the next block's location
                        block.paintImage( g, next.getLocation() );
                    }
                }
            }
        }
        super.paintIfVisible( g, level );
    }

    /**
     * Draws dots from point1 to point2, sampled in totalMargin units. Circles the size of the two
     * bullets keep dots off the bullets, and when highlight is set a ring 10 units wider around
     * point2 keeps room for the arrowhead.
     */
    private void paintDots
        ( Graphics g,
          Point point1, Point point2, Color color1, Color color2,
          int shift1, int shift2, int totalMargin, boolean highlight ) {
        Graphics2D g2 = (Graphics2D) g;
        final int r1 = shift1 / 2;
        final int r2 = shift2 / 2;
        Ellipse2D ellipse1 = new Ellipse2D.Double();
        Point p1 = new Point( point1.x - r1, point1.y - r1 );
        Dimension d1 = new Dimension( shift1, shift1 );
        ellipse1.setFrame( p1, d1 );
        Ellipse2D ellipse2 = new Ellipse2D.Double();
        Point p2 = new Point( point2.x - r2, point2.y - r2 );
        Dimension d2 = new Dimension( shift2, shift2 );
        ellipse2.setFrame( p2, d2 );
        Ellipse2D arrowHead = null;
        if ( highlight == true ) {
            arrowHead = new Ellipse2D.Double();
            Point mp = new Point( point2.x - (r2 + 5), point2.y - (r2 + 5) );
            Dimension md = new Dimension( shift2 + 10, shift2 + 10 );
            arrowHead.setFrame( mp, md );
        }

        // Figure out how many dots to paint between point1 and point2
        final double frameRate =
            1000.0 / getHostPanel().getHeight().getFrameRate();
        final double delta = frameRate / 4.0;
        Ellipse2D dot = new Ellipse2D.Double();
        Point2D lastPoint = null;
        for ( double j = 0; j < totalMargin; j += delta ) {
            final double v = j / totalMargin;
            Point2D p = null;
            if ( isCurved() == true ) {
                p = GeometryUtils.hermitePoint( point1, point2, v );
            }
            else {
                p = GeometryUtils.interpolate( point1, point2, v );
            }
            if ( ellipse1.contains( p ) == false &&
                 ellipse2.contains( p ) == false ) {
                // lastPoint is updated even inside the arrowhead ring, so the arrow aims at the
                // last sample outside the bullets.
                lastPoint = p;
                if ( highlight == false || ( highlight == true &&
                     arrowHead.contains( p ) == false ) ) {
                    // Linear blend from color1 to color2. Example: green to red at u = 0.25 gives
                    // (63, 191, 0) after truncation.
                    final double u = j / totalMargin;
                    final float red2 = color2.getRed();
                    final float green2 = color2.getGreen();
                    final float blue2 = color2.getBlue();
                    final float red1 = color1.getRed();
                    final float green1 = color1.getGreen();
                    final float blue1 = color1.getBlue();
                    final int red = (int)( red1 * (1.0 - u) + red2 * u );
                    final int green = (int)( green1 * (1.0 - u) + green2 * u );
                    final int blue = (int)( blue1 * (1.0 - u) + blue2 * u );
                    Color c = new Color( red, green, blue );
                    // The sample point becomes the dot's top-left corner, not its centre.
                    dot.setFrame( p.getX(), p.getY(), dotSize, dotSize );
                    g2.setColor( c );
                    g2.fill( dot );
                }
            }
        }
        // The tail is drawn from the shifted origin first, then the arrow from the unshifted one,
        // so the arrow is painted over the tail.
        if ( highlight && lastPoint != null ) {
            paintArrowHead( g2, lastPoint, true );
            paintArrowHead( g2, lastPoint, false );
        }
        return;
    }

    /**
     * Rotates the drawing space so its x axis points from the last block's location toward point,
     * then paints one arrow icon at arrowOffset along that axis, centred vertically on it.
     */
    private void paintArrowHead
        ( Graphics2D g2, Point2D point, boolean shift ) {
        Point2D startPoint = getLast().getLocation();
        double[] matrixPairs = new double[9];
        if ( shift ) {
            // With shift set, the origin moves by arrowShift (2, 2) before the direction is
            // computed.
            startPoint.setLocation
                ( startPoint.getX() + arrowShift.getWidth(),
                  startPoint.getY() + arrowShift.getHeight() );
        }
        final double difx = point.getX() - startPoint.getX();
        final double dify = point.getY() - startPoint.getY();
        final double distance = Math.sqrt( difx * difx + dify * dify );
        final double scale = 1;
        // Unit direction from the origin to the target point; scale stays 1, so the matrix below
        // is a pure rotation plus translation.
        final double cos = difx / distance;
        final double sin = dify / distance;
        matrixPairs[0] = scale * cos;
        matrixPairs[1] = scale * -sin;
        matrixPairs[2] = startPoint.getX();
        matrixPairs[3] = -scale * -sin;
        matrixPairs[4] = scale * cos;
        matrixPairs[5] = startPoint.getY();
        matrixPairs[6] = 0;
        matrixPairs[7] = 0;
        matrixPairs[8] = 1;
        AffineTransform old = g2.getTransform();
        // The constructor takes m00, m10, m01, m11, m02, m12, so it receives cos, sin, -sin, cos
        // and the origin: a rotation by the direction's angle, moved to startPoint.
        AffineTransform arrow = new AffineTransform( matrixPairs[0],
                                                     matrixPairs[3],
                                                     matrixPairs[1],
                                                     matrixPairs[4],
                                                     matrixPairs[2],
                                                     matrixPairs[5] );
        // Concatenating onto the current transform keeps the arrow in the caller's view
        // coordinates; the old transform is put back after painting.
        AffineTransform combination = new AffineTransform( old );
        combination.concatenate( arrow );
        g2.setTransform( combination );
        if ( shift ) {
            arrowTailIcon.paintIcon
                ( null, g2, (int)arrowOffset,
                  -arrowIcon.getIconHeight() / 2 );
        }
        else {
            arrowIcon.paintIcon
                ( null, g2, (int)arrowOffset,
                  -arrowIcon.getIconHeight() / 2 );
        }
        g2.setTransform( old );
    }

    @Override
    public void writeItem( DocumentItem doc, Element e ) {
        super.writeItem( doc, e );
        // Stores the curved flag as the literal text of Boolean.toString, next to whatever the
        // superclass writes.
        e.setAttribute( stateAttribute, Boolean.toString( curved ) );
    }

    @Override
    public void readItem( DocumentItem doc, Element e ) throws Exception {
        super.readItem( doc, e );
        // The superclass reads its part first; the curved flag then uses true as the fallback.
        curved = XmlValueConverter.getAttributeBoolean( e, stateAttribute, true );
    }

    @Override
    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getWindowPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return Renderers.getDefault();
    }

    @Override
    public void layoutChildren() {
        // Place collapsed blocks along the path between the shown blocks
        // around them; panels go to the first block's position
        Block first = getFirst();
        // segmentEnd starts at the last block, which serves as the end when no unpinned block
        // follows a pinned run.
        Block segmentStart = getFirst();
        Block segmentEnd = getLast();
        // i is advanced inside the body and shared with the inner scan, so children consumed there
        // are not visited again by this loop.
        for ( int i = 0; i < getChildCount(); ) {
            Node child = getChildAt( i++ );
            if ( child instanceof Block ) {
                Block block = (Block) child;
                if ( block.isPinned() == false ) {
                    segmentStart = block;
                }
                else {
                    for ( ; i < getChildCount(); ) {
                        child = getChildAt( i++ );
                        if ( child instanceof Block ) {
                            block = (Block) child;
                            if ( block.isPinned() == false ) {
                                segmentEnd = block;
                                break;
                            }
                        }
                    }
                    // Every block strictly between the two unpinned ends is placed at its ratio
                    // along the path. Example: ends (0,0) and (100,0), straight line, ratio 0.25
                    // gives (25,0).
                    int segStartIndex = getChildren().indexOf( segmentStart );
                    int segEndIndex = getChildren().indexOf( segmentEnd );
                    for ( int j = segStartIndex + 1; j < segEndIndex; ++j ) {
                        child = getChildAt( j );
                        if ( child instanceof Block ) {
                            block = (Block) child;
                            Point p1 = segmentStart.getLocation();
                            Point p2 = segmentEnd.getLocation();
                            final float v = block.getRatio();
                            Point2D p = null;
                            if ( isCurved() == true ) {
                                p = GeometryUtils.hermitePoint( p1, p2, v );
                            }
                            else {
                                p = GeometryUtils.interpolate( p1, p2, v );
                            }
                            block.setPosX( (int) p.getX() );
                            block.setPosY( (int) p.getY() );
                        }
                    }
                    // The run's end block becomes the start of any following run.
                    segmentStart = segmentEnd;
                }
            }
            else if ( child instanceof PanelView ) {
                // Panel children are moved onto the first block's position.
                child.setPosX( first.getPosX() );
                child.setPosY( first.getPosY() );
            }
        }
        // Children are positioned before the superclass layout runs.
        super.layoutChildren();
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // formatStrings supplies the header (index 4), the footer (index 1) and the separators
        // between class name, start offset, span and end offset (indices 3, 2, 0), with one line
        // per child.
        buf.append( formatStrings[4] );
        Iterator iterator = getChildren().iterator();
        for ( ; iterator.hasNext(); ) {
            Node child = (Node) iterator.next();
            buf.append(
                  child.getClassName() +
                  formatStrings[3] +
                  child.getStartOffset() + formatStrings[2] +
                  child.getSpan() + formatStrings[0] +
                  child.getEndOffset() + "\n" );
        }
        buf.append( formatStrings[1] );
        return buf.toString();
    }

    /**
     * Compute the point along a given Block's motion path where the Block
     * will be, given a value between 0.0 and 1.0.
     */
    public static Point2D pointAlong( Block block, double value ) {
        // The path runs from the block's own location when it is unpinned, or else from its start
        // block's location2, to its end block's location2. value is mapped from 0..1 onto
        // startValue..endValue, using the ratios of pinned blocks in place of 0 or 1. Example: own
        // ratio 0.2, next block's ratio 0.6, value 0.5 gives 0.2 + 0.5 × 0.4 = 0.4.
        final Block next = block.getGroup().nextNode( block );
        final Point point1 =
            ( block.isPinned() == false ) ?
            block.getLocation() :
            block.getStartBlock().getLocation2();
        final Point point2 = block.getEndBlock().getLocation2();
        final double startValue =
            ( block.isPinned() == false )
            ? 0 : block.getRatio().floatValue();
        final double usedValue = startValue + ( value *
                ((( next.isPinned() == false ) ? 1 :
                next.getRatio().floatValue())  - startValue)  );
        Point2D point = null;
        if ( block.getGroup().isCurved() == true ) {
            point = GeometryUtils.hermitePoint( point1, point2, usedValue );
        }
        else {
            point = GeometryUtils.interpolate( point1, point2, usedValue );
        }
        return point;
    }

    /**
     * Decode a string stored in scrambled form.
     */
    private static String decodeString( String encoded ) {
        // Each character is XORed with a key that cycles by index mod 5; for example, index 7 uses
        // the key for case 2. A one-character input gets one extra XOR before the loop.
        char[] chars = encoded.toCharArray();
        if ( chars.length == 1 ) {
            chars[0] ^= 0x2e;
        }
        for ( int i = 0; i < chars.length; ++i ) {
            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );
        }
        // The result is interned, so equal decoded texts share one String instance.
        return new String( chars ).intern();
    }

    private static final String[] formatStrings;
    static {
        // Filled at class load; toString reads all five entries by index.
        String[] sw = new String[5];
        sw[0] = decodeString( "" );
        sw[1] = decodeString( "" );
        sw[2] = decodeString( "" );
        sw[3] = decodeString( "" );
        sw[4] = decodeString( "" );
        formatStrings = sw;
    }
}
