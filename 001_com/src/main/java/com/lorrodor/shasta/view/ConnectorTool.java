/*
 * Models a connector whose children form an ordered chain of CurvePoint nodes from a first to a
 * last endpoint, with any MessageLimit children pinned to the first node. refreshLayout places
 * each smooth node between the non-smooth nodes around it, on a hermite curve when showArrows is
 * set and on a straight interpolation otherwise. pointAt applies the same rule inside a single
 * span. paintIfVisible reads those positions: with offset -1 it draws node icons, colored dotted
 * paths and an arrow at the last node, and with a document offset it paints one marker at the
 * matching place on the chain. showArrows is saved by writeItem and restored by readItem.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.arrange.DistributeAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.menu2.FullMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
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

public final class ConnectorTool extends CompositeView
{
	static public final String				typeName			= decode( prepare( "" ) );

	/**
	 * Resource string looked up once at class load and returned by getDefaultName.
	 */
	static public final String				displayName			= QResourceManager.getInstance().getString( decode( prepare( "" ) ) );

	/**
	 * Name of the XML attribute that writeItem sets and readItem reads for showArrows.
	 */
	static public final String				showArrowsAttr		= decode( prepare( "" ) );

	/**
	 * One shared instance returned by getDefaultBehavior, separate from the new DistributeAction
	 * the constructor installs on each connector.
	 */
	final static private SpacingRule		defaultStyle		= new DistributeAction();

	/**
	 * paintIfVisible draws this on the first child, lastNodeIcon on the last, selectedNodeIcon on
	 * a node whose handle equals the previous node's handle, and nodeIcon on the rest.
	 */
	static final private ImageIcon	        firstNodeIcon		= QResourceManager.getInstance().getImage( decode( prepare( "" ) ) );

	static final private ImageIcon	        nodeIcon			= QResourceManager.getInstance().getImage( decode( prepare( "" ) ) );

	static final private ImageIcon	        lastNodeIcon		= QResourceManager.getInstance().getImage( decode( prepare( "" ) ) );

	static final private ImageIcon	        selectedNodeIcon	= QResourceManager.getInstance().getImage( decode( prepare( "" ) ) );

	/**
	 * Used as the start color of a dotted run only when the run begins at the first node; every
	 * other run uses errorColor at both ends.
	 */
	static final private Color				okColor				= new Color( 0x00, 0xff, 0x00 );

	static final private Color				errorColor			= new Color( 0xff, 0x00, 0x00 );

	/**
	 * Width and height in pixels of each dot that drawDots fills.
	 */
	static final private double				dotSize				= 1.5;

	/**
	 * Distance along the rotated x axis, from the last node's center toward the curve, at which
	 * drawArrowHead paints its icons.
	 */
	static final private float				arrowOffset			= 18.0F;

	static final private ImageIcon	        arrowTailIcon		= QResourceManager.getInstance().getImage( decode( prepare( "" ) ) );

	static final private ImageIcon			arrowHeadIcon		= QResourceManager.getInstance().getImage( decode( prepare( "" ) ) );

	/**
	 * Shift of the last node's location in the shadow pass of drawArrowHead, 2 pixels right and 2
	 * down.
	 */
	static final private Dimension			shadowOffset		= new Dimension( 2, 2 );

	/**
	 * Returned by getIcon; largeIcon is returned by getDisabledIcon and cursorIcon by
	 * getSelectedIcon.
	 */
	static final private Icon				smallIcon			= QResourceManager.getInstance().getImage( decode( prepare( "" ) ) );

	static final private Icon				largeIcon			= QResourceManager.getInstance().getImage( decode( prepare( "" ) ) );

	static final private Icon				cursorIcon			= QResourceManager.getInstance().getImage( decode( prepare( "" ) ) );

	/**
	 * Selects hermitePoint over straight interpolate in drawDots, refreshLayout and pointAt; true
	 * both here and as the readItem default.
	 */
	private boolean	                        showArrows			= true;

	/**
	 * When false, paintIfVisible returns before drawing anything, including what the superclass
	 * would paint.
	 */
	private boolean	                        enabled				= true;

	/**
	 * Pieces joined by toString: index 1 opens the text, indexes 3, 4 and 2 separate class name,
	 * start offset, span and end offset on each child line, and index 0 closes it.
	 */
	private static final String[]	        strings	= { decode( prepare( "" ) ), decode( prepare( "" ) ),
			decode( prepare( "" ) ), decode( prepare( "" ) ), decode( prepare( "" ) ) };

	public ConnectorTool()
	{
		super();
		setZOrder( 1000 );
		// Each connector gets its own behavior object rather than the shared defaultStyle.
		setBehavior( new DistributeAction() );
	}

	@Override
	public Object clone()
	{
		return (ConnectorTool) super.clone();
	}

	/**
	 * Context setup runs first, then old children are dropped so child1 lands at index 0 and
	 * child2 at the end, where getFirstNode and getLastNode read them; both must be CurvePoint for
	 * those casts to succeed.
	 */
	public void connect( DocumentItem ctx, AbstractGroupItem child1, AbstractGroupItem child2 )
	{
		super.initFromContext( ctx );
		removeAllChildren();
		addChild( child1 );
		addChild( child2 );
	}

	@Override
	public String getClassName()
	{
		return ConnectorTool.typeName;
	}

	@Override
	public String getDefaultName()
	{
		return ConnectorTool.displayName;
	}

	@Override
	public Icon getIcon()
	{
		return ConnectorTool.smallIcon;
	}

	@Override
	public Icon getDisabledIcon()
	{
		return ConnectorTool.largeIcon;
	}

	@Override
	public Icon getSelectedIcon()
	{
		return ConnectorTool.cursorIcon;
	}

	@Override
	public SpacingRule getDefaultBehavior()
	{
		return ConnectorTool.defaultStyle;
	}

	@Override
	public void removeChild( Node child )
	{
		// Cascade delete instead of lone delete
		if ( ( child == this.getFirstNode() ) || ( child == this.getLastNode() ) )
		{
			Node parent = this.getParent();
			if ( parent != null )
				parent.removeChild( this );
			if ( !Node.stopFlag )
				return;
		}
		super.removeChild( child );
	}

	public boolean getShowArrows()
	{
		return this.showArrows;
	}

	public void setShowArrows( boolean arrows )
	{
		this.showArrows = arrows;
	}

	@Override
	public boolean isActiveAt( int offset )
	{
		return true;
	}

	public CurvePoint getFirstNode()
	{
		// A child at index 0 that is not a CurvePoint makes this cast throw ClassCastException.
		return (CurvePoint) this.getChildAt( 0 );
	}

	public void prepend( AbstractGroupItem child )
	{
		// Replaces rather than adds: the old first node is removed before child takes index 0, so
		// the child count is unchanged.
		this.removeChildAt( 0 );
		this.insertChild( child, 0 );
		return;
	}

	public CurvePoint getLastNode()
	{
		return (CurvePoint) this.getChildAt( this.getChildCount() - 1 );
	}

	public void append( AbstractGroupItem child )
	{
		// Swaps out the last node the same way prepend swaps the first.
		this.removeChildAt( this.getChildCount() - 1 );
		this.addChild( child );
		return;
	}

	/**
	 * Walks backward from the child's index, skips children of other types and returns the nearest
	 * CurvePoint, or null when none precedes it, as for the first node.
	 */
	public CurvePoint findPrevNode( AbstractGroupItem child )
	{
		boolean stop = Node.stopFlag;
		CurvePoint prevNode = null;
		int childIndex = this.indexOfChild( child );
		for ( int i = childIndex - 1; i >= 0; --i )
		{
			Node candidate = this.getChildAt( i );
			if ( candidate instanceof CurvePoint )
			{
				prevNode = (CurvePoint) candidate;
				break;
			}
			if ( stop )
				break;
		}
		return prevNode;
	}

	/**
	 * Forward counterpart of findPrevNode; pointAt and paintIfVisible use it to find the far end
	 * of a span, and it returns null at the end of the chain.
	 */
	public CurvePoint findNextNode( AbstractGroupItem child )
	{
		boolean stop = Node.stopFlag;
		CurvePoint nextNode = null;
		int childIndex = this.indexOfChild( child );
		for ( int i = childIndex + 1; i < this.getChildCount(); ++i )
		{
			Node candidate = this.getChildAt( i );
			if ( candidate instanceof CurvePoint )
			{
				nextNode = (CurvePoint) candidate;
				break;
			}
			if ( stop )
				break;
		}
		return nextNode;
	}

	public void insertAfter( Node node, AbstractGroupItem child )
	{
		// Example: with four children and child at index 1, node goes to index 2; with child at
		// index 3, the last, node is appended instead.
		int childIndex = this.indexOfChild( child );
		if ( childIndex < ( this.getChildCount() - 1 ) )
		{
			this.insertChild( node, childIndex + 1 );
			if ( !Node.stopFlag )
				return;
		}
		this.addChild( node );
		return;
	}

	public boolean getEnabled()
	{
		return this.enabled;
	}

	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
		return;
	}

	@Override
	public boolean canAdopt( Class<?> childClass, Node insertBefore )
	{
		// Rejects every child class here; this class adds its children itself through connect,
		// prepend, append and insertAfter.
		return false;
	}

	@Override
	public void paintIfVisible( Graphics g, int documentOffset )
	{
		boolean active = Node.stopFlag;
		if ( this.isVisible() == false )
			return;
		else if ( this.getEnabled() == false )
			return;
		// An offset of -1 selects the editing view, which draws icons and dotted paths for the
		// whole chain; any other offset paints one marker where that offset falls.
		if ( documentOffset == -1 )
		{
			( (Graphics2D) g ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			CurvePoint firstNode = this.getFirstNode();
			CurvePoint lastNode = this.getLastNode();
			// prevNode, normalListLastNode (the latest non-smooth node), prevIcon and pixelSpan
			// carry state from one CurvePoint to the next.
			CurvePoint prevNode = null;
			CurvePoint normalListLastNode = null;
			Icon prevIcon = null;
			int pixelSpan = 0;
			int i = 0;
			while ( true )
			{
				// Antialiasing is switched off again once all children have been visited.
				if ( i >= this.getChildren().size() )
				{
					( (Graphics2D) g ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF );
					break;
				}
				Node nodeChild = this.getChildAt( i );
				if ( active )
					break;
				if ( nodeChild instanceof CurvePoint )
				{
					CurvePoint nodeDraw = (CurvePoint) nodeChild;
					Icon nodeIcon = null;
					if ( nodeDraw == firstNode )
						nodeIcon = ConnectorTool.firstNodeIcon;
					else if ( nodeDraw == lastNode )
						nodeIcon = ConnectorTool.lastNodeIcon;
					else if ( ( prevNode != null )
							&& ( prevNode.getHandle() == nodeDraw.getHandle() ) )
						nodeIcon = ConnectorTool.selectedNodeIcon;
					else
						nodeIcon = ConnectorTool.nodeIcon;
					// Icons are centered on the node: a 16 pixel icon at (100, 50) is painted from
					// (92, 42).
					nodeIcon.paintIcon( null, g, nodeDraw.getPosX() - ( nodeIcon.getIconWidth() / 2 ),
							nodeDraw.getPosY() - ( nodeIcon.getIconHeight() / 2 ) );
					// Dotted runs are drawn only when the application's stored flag is set and a
					// previous node exists.
					if ( ( prevNode != null )
							&& QViewletBuilderApp.getInstance().getStoredFlag() )
					{
						Color prevColor = null;
						if ( prevNode == firstNode )
							prevColor = ConnectorTool.okColor;
						else
							prevColor = ConnectorTool.errorColor;
						Color curColor = ConnectorTool.errorColor;
						// Arrows are requested only for the run that ends at the last node.
						boolean reachedLast = nodeDraw == lastNode;
						// Spans add up across smooth nodes, and at the next non-smooth node one
						// run is drawn from the last non-smooth node across the sum, which then
						// resets. Example: spans 40 and 60 through one smooth node give a 100
						// pixel run.
						pixelSpan += prevNode.getSpan();
						if ( nodeDraw.isSmooth() == false )
						{
							this.drawDots( g, normalListLastNode.getLocation(), nodeDraw.getLocation(), prevColor,
									curColor, prevIcon.getIconWidth(), nodeIcon.getIconWidth(), pixelSpan,
									reachedLast );
							pixelSpan = 0;
						}
					}
					prevNode = nodeDraw;
					// Only non-smooth nodes can start the next dotted run.
					if ( nodeDraw.isSmooth() == false )
						normalListLastNode = nodeDraw;
					prevIcon = nodeIcon;
				}
				++i;
			}
			if ( !active )
			{
				super.paintIfVisible( g, documentOffset );
				return;
			}
		}
		// Before the first node's start the marker sits on the first node, and from the last
		// node's start onward it sits on the last node.
		CurvePoint firstNode = this.getFirstNode();
		CurvePoint lastNode = this.getLastNode();
		if ( documentOffset < firstNode.getStartOffset() )
		{
			firstNode.paintAt( g, firstNode.getLocation() );
			if ( !active )
			{
				super.paintIfVisible( g, documentOffset );
				return;
			}
		}
		if ( documentOffset >= lastNode.getStartOffset() )
		{
			lastNode.paintAt( g, lastNode.getLocation() );
			if ( !active )
			{
				super.paintIfVisible( g, documentOffset );
				return;
			}
		}
		CurvePoint findPrev = null;
		// Searches from the end for the last CurvePoint whose start offset is at or before
		// documentOffset, which is the node whose span holds the offset.
		for ( int i = this.getChildCount() - 1; i >= 0; --i )
		{
			Node nodeChild = this.getChildAt( i );
			if ( active )
				return;
			else if ( ( nodeChild instanceof CurvePoint ) == false )
				continue;
			CurvePoint nodeFind = (CurvePoint) nodeChild;
			if ( nodeFind.getStartOffset() <= documentOffset )
			{
				findPrev = nodeFind;
				break;
			}
		}
		if ( findPrev != null )
		{
			CurvePoint nodeDraw = this.findNextNode( findPrev );
			if ( nodeDraw != null )
			{
				if ( ( documentOffset ) < findPrev.getEndOffset() )
				{
					// Fraction of findPrev's span already passed: start 100, span 50 and offset
					// 125 give 0.5, which pointAt turns into a position.
					double ratio = (double) ( documentOffset - findPrev.getStartOffset() ) / findPrev.getSpan();
					Point2D location2 = ConnectorTool.pointAt( findPrev, ratio );
					Point paintAt = new Point( (int) location2.getX(), (int) location2.getY() );
					findPrev.paintAt( g, paintAt );
					if ( !active )
					{
						super.paintIfVisible( g, documentOffset );
						return;
					}
				}
				// At or past findPrev's end offset, the marker is painted at the next node's
				// location.
				findPrev.paintAt( g, nodeDraw.getLocation() );
			}
		}
		super.paintIfVisible( g, documentOffset );
	}

	/**
	 * Samples the path from node1 to node2 every increment pixels of pixelSpan and fills a dot at
	 * each sample outside the node icons. The step follows the host's frame rate: at 25 frames per
	 * second count is 40 and increment 10, so a span of 100 samples at 0, 10 and so on up to 90.
	 */
	private void drawDots( Graphics g, Point node1, Point node2, Color c1, Color c2,
			int sizeNode1, int sizeNode2, int pixelSpan, boolean needArrows )
	{
		boolean needDraw = Node.stopFlag;
		Graphics2D gg = (Graphics2D) g;
		int radiusNode1 = sizeNode1 / 2;
		int radiusNode2 = sizeNode2 / 2;
		Ellipse2D node1Found = new Ellipse2D.Double();
		// Circles matching each node icon: width 16 at (100, 50) gives frame (92, 42, 16, 16).
		node1Found.setFrame( new Point( node1.x - radiusNode1, node1.y - radiusNode1 ),
				new Dimension( sizeNode1, sizeNode1 ) );
		Ellipse2D node2Found = new Ellipse2D.Double();
		node2Found.setFrame( new Point( node2.x - radiusNode2, node2.y - radiusNode2 ),
				new Dimension( sizeNode2, sizeNode2 ) );
		Ellipse2D lastDot = null;
		if ( needArrows )
		{
			lastDot = new Ellipse2D.Double();
			// Radius is 5 pixels larger than node2's icon, keeping the space in front of the arrow
			// free of dots.
			lastDot.setFrame( new Point( node2.x - ( radiusNode2 + 5 ), node2.y - ( radiusNode2 + 5 ) ),
					new Dimension( sizeNode2 + 10, sizeNode2 + 10 ) );
		}
		double count = 1000.0d / (double) this.getHostPanel().getBounds().getFrameRate();
		double increment = count / 4.0d;
		Ellipse2D draw = new Ellipse2D.Double();
		Point2D classic = null;
		Point2D single = null;
		for ( double i = 0.0d; i < pixelSpan; i += increment )
		{
			// ratio moves from 0 toward 1 along the run; it picks the curve point and also blends
			// the color.
			double ratio = i / pixelSpan;
			if ( needDraw )
				break;
			if ( this.getShowArrows() )
				single = GeometryUtils.hermitePoint( node1, node2, ratio );
			else
				single = GeometryUtils.interpolate( node1, node2, ratio );
			// Don't draw under source/destination nodes
			if ( !node1Found.contains( single ) &&
					!node2Found.contains( single ) )
			{
				// classic keeps the last sample outside both node icons; drawArrowHead points the
				// arrow along it.
				classic = single;
				// Don't draw behind arrows
				if ( !needArrows ||
						( needArrows && !lastDot.contains( single ) ) )
				{
					// Channel-wise blend from c1 to c2: halfway between green (0, 255, 0) and red
					// (255, 0, 0) gives (127, 127, 0) after truncation.
					double r = c1.getRed() * ( 1 - ratio ) + c2.getRed() * ratio;
					double green = c1.getGreen() * ( 1 - ratio ) + c2.getGreen() * ratio;
					double blue = c1.getBlue() * ( 1 - ratio ) + c2.getBlue() * ratio;
					Color adjusted = new Color( (int) r, (int) green, (int) blue );
					draw.setFrame( single.getX(), single.getY(), ConnectorTool.dotSize, ConnectorTool.dotSize );
					gg.setColor( adjusted );
					gg.fill( draw );
				}
			}
		}
		// No arrow is drawn when no sample fell outside the icons, as when pixelSpan is 0 and the
		// loop never runs.
		if ( needArrows
				&& ( classic != null ) )
		{
			// The shadow pass runs first so the main icon paints over it.
			this.drawArrowHead( gg, classic, true );
			this.drawArrowHead( gg, classic, false );
		}
	}

	/**
	 * Rotates the graphics so that its x axis points from the last node's center toward last,
	 * paints an icon on that axis, then restores the earlier transform.
	 */
	private void drawArrowHead( Graphics2D gg, Point2D last, boolean shadow )
	{
		CurvePoint identifiedArrow = this.getLastNode();
		Point2D point2DArrow = identifiedArrow.getLocation();
		double[] arrowVectorMatrix = new double[ 9 ];
		if ( shadow )
			point2DArrow.setLocation( point2DArrow.getX() + ConnectorTool.shadowOffset.getWidth(),
					point2DArrow.getY() + ConnectorTool.shadowOffset.getHeight() );
		// Calculate unit vector of last connector tool line segment
		double arrowX = last.getX() - point2DArrow.getX();
		double arrowY = last.getY() - point2DArrow.getY();
		// u_x and u_y give the direction's cosine and sine: last at (90, 50) and the node at (100,
		// 50) give (-1, 0), a half turn, so the icon lands 18 pixels left of the node.
		double vectorMagnitude = Math.sqrt( arrowX * arrowX + arrowY * arrowY );
		double u_x = arrowX / vectorMagnitude; // cos
		double u_y = arrowY / vectorMagnitude; // sin
		// Prepare translation matrix
		// cos -sin | sin cos
		arrowVectorMatrix[ 0 ] = u_x;
		arrowVectorMatrix[ 1 ] = -u_y;
		arrowVectorMatrix[ 2 ] = point2DArrow.getX();
		arrowVectorMatrix[ 3 ] = u_y;
		arrowVectorMatrix[ 4 ] = u_x;
		arrowVectorMatrix[ 5 ] = point2DArrow.getY();
		arrowVectorMatrix[ 6 ] = 0.0d;
		arrowVectorMatrix[ 7 ] = 0.0d;
		arrowVectorMatrix[ 8 ] = 1.0d;
		AffineTransform oldTransform = gg.getTransform();
		// Apply rotation
		AffineTransform afTrans = new AffineTransform( arrowVectorMatrix[ 0 ],
				arrowVectorMatrix[ 3 ],
				arrowVectorMatrix[ 1 ],
				arrowVectorMatrix[ 4 ],
				arrowVectorMatrix[ 2 ],
				arrowVectorMatrix[ 5 ] );
		// Concatenating onto a copy of the current transform keeps any scaling or offset already
		// applied to the view.
		AffineTransform newTransform = new AffineTransform( oldTransform );
		newTransform.concatenate( afTrans );
		gg.setTransform( newTransform );
		// Paint arrow icon
		if ( shadow )
		{
			// The shadow pass paints arrowHeadIcon; both passes center their icon vertically on
			// the axis using arrowTailIcon's height.
			ConnectorTool.arrowHeadIcon.paintIcon( null,
					gg,
					(int) ConnectorTool.arrowOffset,
					-ConnectorTool.arrowTailIcon.getIconHeight() / 2 );
			if ( Node.stopFlag )
				ConnectorTool.arrowTailIcon.paintIcon( null,
						gg,
						(int) ConnectorTool.arrowOffset,
						-ConnectorTool.arrowTailIcon.getIconHeight() / 2 );
		}
		else
		{
			ConnectorTool.arrowTailIcon.paintIcon( null,
					gg,
					(int) ConnectorTool.arrowOffset,
					-ConnectorTool.arrowTailIcon.getIconHeight() / 2 );
		}
		// Restoring the saved transform keeps the rotation out of later painting.
		gg.setTransform( oldTransform );
	}

	@Override
	public void writeItem( DocumentItem ctx, Element xmlElement )
	{
		// Superclass attributes are written first, then showArrows as the text true or false.
		super.writeItem( ctx, xmlElement );
		xmlElement.setAttribute( ConnectorTool.showArrowsAttr, Boolean.toString( this.showArrows ) );
		return;
	}

	@Override
	public void readItem( DocumentItem ctx, Element xmlElement ) throws Exception
	{
		super.readItem( ctx, xmlElement );
		// true is passed as the default, matching the field's initial value.
		this.showArrows = XmlValueConverter.getAttributeBoolean( xmlElement, ConnectorTool.showArrowsAttr, true );
		return;
	}

	@Override
	public ToolBarPanel getEditor()
	{
		// The editor and the selection model come from shared singletons, not from objects owned
		// by each connector.
		return MainCardPanel.getInstance().getWindowPanel();
	}

	@Override
	public ContextPopupMenu getSelectionModel()
	{
		return FullMenu.getInstance();
	}

	@Override
	protected void refreshLayout()
	{
		// Each run of smooth CurvePoints gets positions interpolated between the non-smooth node
		// before it (prevSmooth) and the one after it (nextSmooth), each at its own ratio.
		AbstractGroupItem currentNode = this.getFirstNode();
		AbstractGroupItem prevSmooth = this.getFirstNode();
		AbstractGroupItem nextSmooth = this.getLastNode();
		Node nodeChild = null;
		int start = 0, end = 0;
		for ( int i = 0; i < this.getChildCount(); )
		{
			nodeChild = this.getChildAt( i );
			++i;
			if ( nodeChild instanceof CurvePoint )
			{
				CurvePoint nodeDraw = (CurvePoint) nodeChild;
				if ( nodeDraw.isSmooth() == false )
				{
					prevSmooth = nodeDraw;
					continue;
				}
				// Find the next non-smooth node after this run of smooth nodes
				while ( i < this.getChildCount() )
				{
					nodeChild = this.getChildAt( i );
					++i;
					if ( ( nodeChild instanceof CurvePoint ) == false )
						continue;
					CurvePoint candidate = (CurvePoint) nodeChild;
					if ( candidate.isSmooth() == false )
					{
						nextSmooth = candidate;
						break;
					}
				}
				// Moves every CurvePoint strictly between the two: prevSmooth at index 2 and
				// nextSmooth at index 6 reposition indexes 3 to 5. If no later non-smooth node
				// exists, nextSmooth keeps its previous value, which starts as the last node.
				start = this.getChildren().indexOf( prevSmooth );
				end = this.getChildren().indexOf( nextSmooth );
				for ( int j = start + 1; j < end; ++j )
				{
					nodeChild = this.getChildAt( j );
					if ( nodeChild instanceof CurvePoint )
					{
						CurvePoint middle = (CurvePoint) nodeChild;
						Point pntStart = prevSmooth.getLocation();
						Point pntEnd = nextSmooth.getLocation();
						final float ratio = middle.getRatio();
						Point2D interpolate = null;
						if ( this.getShowArrows() )
						{
							interpolate = GeometryUtils.hermitePoint( pntStart, pntEnd, ratio );
						}
						else
						{
							interpolate = GeometryUtils.interpolate( pntStart, pntEnd, ratio );
						}
						middle.setPosX( (int) interpolate.getX() );
						middle.setPosY( (int) interpolate.getY() );
					}
				}
				// The inner scan already moved i past nextSmooth, so the outer loop resumes after
				// it with nextSmooth as the new start.
				prevSmooth = nextSmooth;
			}
			else if ( nodeChild instanceof MessageLimit )
			{
				// currentNode is assigned once, to the first node, so every MessageLimit child is
				// placed on the first node.
				nodeChild.setPosX( currentNode.getPosX() );
				nodeChild.setPosY( currentNode.getPosY() );
			}
		}
		// Superclass layout runs after the positions above are set.
		super.refreshLayout();
		return;
	}

	@Override
	public String toString()
	{
		boolean needCheck = Node.stopFlag;
		StringBuffer result = new StringBuffer();
		result.append( ConnectorTool.strings[ 1 ] );
		// Lists every child, not only CurvePoints, one line each.
		Iterator iterator = this.getChildren().iterator();
		while ( iterator.hasNext() )
		{
			Node node = (Node) iterator.next();
			result.append( node.getClassName()
					+ ConnectorTool.strings[ 3 ]
					+ node.getStartOffset()
					+ ConnectorTool.strings[ 4 ]
					+ node.getSpan()
					+ ConnectorTool.strings[ 2 ]
					+ node.getEndOffset()
					+ "\n" );
			if ( needCheck )
				return result.toString();
		}
		result.append( ConnectorTool.strings[ 0 ] );
		return result.toString();
	}

	/**
	 * Maps a ratio within node's span onto the whole anchor-to-anchor curve: a smooth node starts
	 * at its previous anchor and its own ratio, a non-smooth one at itself with ratio 0, and the
	 * end ratio is the next node's ratio when smooth, else 1. Example: ratios 0.2 and 0.6 with a
	 * local 0.5 give 0.4. The group must have a CurvePoint after node.
	 */
	public static Point2D pointAt( CurvePoint node, double ratio )
	{
		CurvePoint pointFirst = node;
		Point start = pointFirst.isSmooth() ? pointFirst.findPreviousAnchor().getLocation() : pointFirst.getLocation();
		Point end = pointFirst.findNextAnchor().getLocation();
		double startRatio = pointFirst.isSmooth() ? pointFirst.getRatio() : 0.0f;
		CurvePoint pointSecond = node.getGroup().findNextNode( node );
		double endRatio = pointSecond.isSmooth() ? pointSecond.getRatio() : 1.0f;
		ratio = startRatio + ( ( endRatio - startRatio ) * ratio );
		Point2D localizedLocation = null;
		if ( node.getGroup().getShowArrows() )
			localizedLocation = GeometryUtils.hermitePoint( start, end, ratio );
		else
			localizedLocation = GeometryUtils.interpolate( start, end, ratio );
		return localizedLocation;
	}

	// Single-character strings get an extra mask before the keyed XOR pass
	private static char[] prepare( String masked )
	{
		char[] chars = masked.toCharArray();
		if ( chars.length == 1 )
			chars[ 0 ] ^= 0xc;
		return chars;
	}

	// Strings are stored XOR-masked with a repeating five-value key
	private static String decode( char[] chars )
	{
		for ( int i = 0; i < chars.length; ++i )
		{
			int key;
			// Index i takes the key for i % 5, so index 7 shares the case 2 value; the array is
			// changed in place, and intern lets equal results share one String.
			switch ( i % 5 )
			{
				case 0:
					key = 72;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 12;
					break;
			}
			chars[ i ] ^= key;
		}
		return new String( chars ).intern();
	}
}
