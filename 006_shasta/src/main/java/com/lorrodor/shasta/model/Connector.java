/*
 * Models a non-movable point on a ConnectorPath that is drawn with a CachedImage and can be marked
 * curved. A curved connector carries a weight, which is the parameter of its position along the
 * span between the nearest non-curved connectors on either side. setCurved recomputes the weights
 * of the curved connectors in that span. snapToPath turns a dragged point into a weight clamped
 * between its neighbours' weights, then maps that weight back to a point. The image name, curved
 * flag and weight are written to and read from attributes of the item's XML element.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.layout2.DistanceScaler;
import com.lorrodor.shasta.category.Cursors;
import com.lorrodor.shasta.actions.CommandAction;
import com.lorrodor.shasta.actions3.OptionsPopupAction;
import com.lorrodor.shasta.skin.CachedImage;
import com.lorrodor.shasta.skin.ContentStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.TextFormat;
import com.lorrodor.shasta.util.XmlValueConverter;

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

public class Connector extends Node
  {
    private static final Logger logger;
    public static final String typeName;
    public static final String displayName;
    public static final String nodeAttribute;
    public static final String flagAttribute;
    public static final String weightAttribute;
    private static final Icon handleIcon;
    private static final String labelFormat;
    public static final int defaultLength = 500;
    /**
     * Null until setImage runs; getOrigin, paintImage and clone all dereference it, so they need
     * an image set first.
     */
    private CachedImage nodeImage;
    private boolean curved;
    /**
     * Null means no weight is known: setCurved clears it, and it is filled by the weight loop in
     * setCurved, by snapToPath, or by readItem when curved is true and the attribute exists.
     */
    private Float weight;

    static
      {
        typeName = xorDecode( toXorChars( "" ) );
        flagAttribute = xorDecode( toXorChars( "" ) );
        nodeAttribute = xorDecode( toXorChars( "" ) );
        weightAttribute = xorDecode( toXorChars( "" ) );
        logger = DebugLog.getLogger( xorDecode( toXorChars( "" ) ) );
        QResourceManager resources = QResourceManager.getInstance();
        displayName = resources.getString( xorDecode( toXorChars( "" ) ) );
        resources = QResourceManager.getInstance();
        handleIcon = resources.getImage( xorDecode( toXorChars( "" ) ) );
        resources = QResourceManager.getInstance();
        labelFormat = resources.getString( xorDecode( toXorChars( "" ) ) );
      }

    public Connector()
      {
        this.nodeImage = null;
        setMovable( false );
        setCurved( false );
        this.weight = null;
        addBehavior( new DistanceScaler() );
      }

    @Override
    public Object clone()
      {
        Connector clone = (Connector) super.clone();
        // The clone receives the result of nodeImage.clone() instead of this connector's own
        // reference.
        clone.nodeImage = ((CachedImage) this.nodeImage.clone());
        return clone;
      }

    @Override
    public void attach( Document2 context )
      {
        super.attach( context );
        // After attaching, setImage runs again so the image goes through
        // getResourcePool().register in the new context and the size and anchor are recomputed.
        if ( getImage() != null )
          {
            setImage( getImage() );
          }
      }

    @Override
    public String getName()
      {
        return typeName;
      }

    @Override
    public String getDescription()
      {
        return displayName;
      }

    @Override
    public Icon getNormalIcon()
      {
        return handleIcon;
      }

    /**
     * The parent must be a ConnectorPath, since any other parent type makes this cast throw
     * ClassCastException; a detached connector gets null.
     */
    public ConnectorPath getDiagram()
      {
        return (ConnectorPath) getParent();
      }

    /**
     * The image hot spot, not the node location, is what setCurved, snapToPath and paint use as
     * this connector's point.
     */
    public Point getOrigin()
      {
        return this.nodeImage.getHotSpot();
      }

    public CachedImage getImage()
      {
        return this.nodeImage;
      }

    public void setImage( CachedImage image )
      {
        // Stores the instance the resource pool returns rather than the argument; paint compares
        // images by reference, so that returned object is the one it sees.
        this.nodeImage = ((CachedImage) getResourcePool().register( image ));
        Dimension size = this.nodeImage.getSize();
        setSize( size );
        // Centres the node on its position: a 16x10 image gives an anchor offset of (-8, -5), and
        // odd sizes round toward zero, so 15 wide gives -7.
        setAnchorOffset( new Dimension( -(size.width / 2), -(size.height / 2) ) );
      }

    public boolean isCurved()
      {
        return this.curved;
      }

    public void setCurved( boolean curved )
      {
        int mode = LoggerFactory.stopFlag;
        this.curved = curved;
        // Any stored weight is dropped on every change; for a curved connector inside a path, the
        // loop below assigns a fresh one.
        this.weight = null;
        ConnectorPath dgram = getDiagram();
        if ((curved) && (dgram != null))
          {
            // The span runs between the nearest non-curved connectors on each side, falling back
            // to the path's first or last node.
            Connector startNode = findPreviousConnector();
            Connector endNode = findNextConnector();
            Point p1 = startNode.getOrigin();
            Point p2 = endNode.getOrigin();
            int startIndex = dgram.getChildren().indexOf( startNode );
            int endIndex = dgram.getChildren().indexOf( endNode );
            // Walks the children strictly between the two bounds, skipping non-connectors and
            // straight connectors. Because this.curved is already set, this connector gets its own
            // weight here too, namely the parameter projectParameter returns for its origin
            // against p1 and p2.
            int k = startIndex + 1;
            do
              {
                if ( k >= endIndex )
                  {
                    return;
                  }
                Node node = dgram.getChildAt( k );
                if ((node instanceof Connector))
                  {
                    Connector connector = (Connector) node;
                    if (connector.isCurved())
                      {
                        Point pj = connector.getOrigin();
                        float w = GeometryUtils.projectParameter( p1, pj, p2 );
                        connector.setWeight( Float.valueOf( w ) );
                      }
                  }
                ++k;
              }
            while ( mode == 0 );
          }
      }

    @Override
    public void paint( Graphics g, int depth )
      {
        if ( !isVisible() )
          {
            return;
          }
        if ( depth == -1 )
          {
            Connector previous = getDiagram().previousNode( this );
            // A connector whose previous node holds the very same image object is not drawn; the
            // first connector, or one with a different image, draws at its origin.
            if ((previous == null) || (previous.getImage() != getImage()))
              {
                Point position = getOrigin();
                paintImage( g, position );
              }
          }
      }

    public void paintImage( Graphics g, Point position )
      {
        Graphics2D g2 = (Graphics2D) g;
        // Offsets by the hot spot so it lands on position: hot spot (8, 5) at position (100, 40)
        // puts the image's top-left corner at (92, 35).
        Point origin = this.nodeImage.getHotSpot();
        int dx = position.x - origin.x;
        int dy = position.y - origin.y;
        BufferedImage image = this.nodeImage.getImage();
        if ( image != null )
          {
            g2.drawImage( image, dx, dy, image.getWidth(), image.getHeight(), null );
          }
      }

    @Override
    public void writeItem(DocumentItem context, Element parentTag )
      {
        super.writeItem( context, parentTag );
        if ( this.nodeImage != null )
          {
            // The image is referenced by name in nodeAttribute rather than written inline;
            // context.removeItem is called on it first.
            context.removeItem( this.nodeImage );
            parentTag.setAttribute( nodeAttribute, this.nodeImage.getName() );
          }
        parentTag.setAttribute( flagAttribute, XmlValueConverter.booleanToString( this.curved ) );
        if ( this.weight != null )
          {
            parentTag.setAttribute( weightAttribute, XmlValueConverter.floatToString( this.weight.floatValue() ) );
          }
      }

    @Override
    public void readItem(DocumentItem context, Element parentTag ) throws Exception
      {
        super.readItem( context, parentTag );
        String id = parentTag.getAttributeValue( nodeAttribute );
        if ( id != null )
          {
            // The id is resolved through the document context; when no item matches, the
            // ContentStore archive cache image takes its place.
            CachedImage image = (CachedImage) context.getItem( id );
            if ( image != null )
              {
                setImage( image );
                if ( LoggerFactory.stopFlag != 0 )
                  {
                    setImage( ContentStore.getInstance().getArchiveCache() );
                  }
              }
            else
              {
                setImage( ContentStore.getInstance().getArchiveCache() );
              }
          }
        this.curved = XmlValueConverter.getAttributeBoolean( parentTag, flagAttribute, false );
        // A weight is read only for curved connectors that have the attribute, with 1.0 as the
        // converter's default; otherwise the field keeps its prior value, which is null for a
        // fresh connector.
        if ((this.curved) && (parentTag.getAttribute( weightAttribute ) != null))
          {
            this.weight = XmlValueConverter.getAttributeFloat( parentTag, weightAttribute, 1.0F );
          }
      }

    @Override
    public ContextPopupMenu getCategory()
      {
        return Cursors.getInstance();
      }

    @Override
    public CommandAction getInsertAction()
      {
        return OptionsPopupAction.instance;
      }

    @Override
    public String getTooltip()
      {
        // Uses the next node's coordinates when there is one and this connector's own otherwise,
        // plus the parent's start added to this node's time offset, formatted by
        // formatMillisDecimal.
        int x = getX();
        int y = getY();
        Connector nextNode = getDiagram().nextNode( this );
        if ( nextNode != null )
          {
            x = nextNode.getX();
            y = nextNode.getY();
          }
        return MessageFormat.format( labelFormat, new Object[] {
                Integer.valueOf( x ), Integer.valueOf( y ), TextFormat.formatMillisDecimal( getParent().getStart() + getTimeOffset() ) } );
      }

    public Float getWeight()
      {
        return this.weight;
      }

    public void setWeight( Float weight )
      {
        this.weight = weight;
      }

    /**
     * Scans backward from the child just before this one and returns the first Connector that is
     * not curved, skipping other node types; with none found it returns the path's first node.
     */
    Connector findPreviousConnector()
      {
        int mode = LoggerFactory.stopFlag;
        ConnectorPath dgram = getDiagram();
        Connector result = dgram.getFirstNode();
        int index = dgram.getChildren().indexOf( this ) - 1;
        while ( index >= 0 )
          {
            Node node = dgram.getChildAt( index );
            if ((node instanceof Connector))
              {
                Connector candidate = (Connector) node;
                if (!candidate.isCurved())
                  {
                    result = candidate;
                    if ( mode == 0 )
                      {
                        return result;
                      }
                  }
              }
            --index;
            if ( mode != 0 )
              {
                break;
              }
          }
        return result;
      }

    /**
     * Mirror of findPreviousConnector: scans forward from the next child for the first non-curved
     * Connector and falls back to the path's last node.
     */
    Connector findNextConnector()
      {
        int mode = LoggerFactory.stopFlag;
        ConnectorPath dgram = getDiagram();
        Connector result = dgram.getLastNode();
        int i = dgram.getChildren().indexOf( this ) + 1;
        while ( i < dgram.getChildCount() )
          {
            Node node = dgram.getChildAt( i );
            if ((node instanceof Connector))
              {
                Connector connector = (Connector) node;
                if (!connector.isCurved())
                  {
                    result = connector;
                    if ( mode == 0 )
                      {
                        return result;
                      }
                  }
              }
            ++i;
            if ( mode != 0 )
              {
                break;
              }
          }
        return result;
      }

    /**
     * Converts a dragged position into this connector's weight and returns the matching point on
     * the path. It needs previousNode and nextNode to exist, and any curved neighbour must already
     * have a weight.
     */
    public Point snapToPath( Point pos )
      {
        Connector p1 = findPreviousConnector();
        Connector p4 = findNextConnector();
        Point p1pos = p1.getOrigin();
        Point p4pos = p4.getOrigin();
        float w = GeometryUtils.projectParameter( p1pos, pos, p4pos );
        Connector prevConnector = getDiagram().previousNode( this );
        Connector nextConnector = getDiagram().nextNode( this );
        // Clamping keeps curved connectors in order along the span: a projection of 0.7 with a
        // previous weight of 0.2 and a next weight of 0.6 becomes max(0.7, 0.2) = 0.7, then
        // min(0.7, 0.6) = 0.6.
        if ( prevConnector.isCurved() )
          {
            w = Math.max( w, prevConnector.getWeight().floatValue() );
          }
        if ( nextConnector.isCurved() )
          {
            w = Math.min( w, nextConnector.getWeight().floatValue() );
          }
        setWeight( Float.valueOf( w ) );
        Point2D pw;
        // With arrows shown, the weight is placed on the Hermite curve through the two bounding
        // origins; otherwise it is placed on the straight line between them, and the int casts
        // below truncate toward zero.
        if ( getDiagram().isShowArrows() )
          {
            pw = GeometryUtils.hermitePoint( p1pos, p4pos, w );
          }
        else
          {
            pw = GeometryUtils.interpolate( p1pos, p4pos, w );
          }
        Point point = new Point( (int) pw.getX(), (int) pw.getY() );
        return point;
      }

    @Override
    public boolean isResizable()
      {
        return false;
      }

    // First stage of the constant decoding: adjusts single-character strings only
    private static char[] toXorChars( String encoded )
      {
        char[] chars = encoded.toCharArray();
        if ( chars.length == 1 )
          {
            chars[0] ^= 'c';
          }
        return chars;
      }

    /**
     * XORs each character in place with a key picked by its index modulo 5; indexes 4, 9 and so on
     * match no case and keep the initial key. The result is interned, so each constant shares one
     * String instance.
     */
    private static String xorDecode( char[] chars )
      {
        int i = 0;
        for ( int len = chars.length; i < len; ++i )
          {
            int keyInt = 99;
            switch ( i % 5 )
              {
                case 0 :
                  keyInt = 81;
                  break;
                case 1 :
                  keyInt = 10;
                  break;
                case 2 :
                  keyInt = 23;
                  break;
                case 3 :
                  keyInt = 72;
              }
            chars[i] = (char)( chars[i] ^ keyInt );
          }
        return new String( chars ).intern();
      }
  }
