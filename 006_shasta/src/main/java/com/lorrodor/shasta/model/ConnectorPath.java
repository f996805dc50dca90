/*
 * Models a path as an ordered list of Connector children: the first and last are fixed endpoints,
 * and curved connectors in between are placed by a weight along the span between the fixed
 * connectors around them. layoutNodes recomputes those in-between positions and moves
 * DocumentStatus children onto the first connector, then calls the superclass layout. paint either
 * draws the whole route (state -1) as icons plus colour-blended dotted segments ending in an
 * arrow, or, for a time value, draws one connector's image at its position via pointAlong. The
 * showArrows flag picks Hermite or straight interpolation throughout and is stored as an XML
 * attribute.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.cursor.Cursors;
import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.ChainLayout;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.toolbar.EditorContext;
import com.lorrodor.shasta.toolbar.BaseToolBar;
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

public class ConnectorPath extends CompositeBounds
{
    // ==========================================================
    
    private static final String[] strings = new String[] { decode(unmask("")), 
            decode(unmask("")), 
            decode(unmask("")), 
            decode(unmask("")), 
            decode(unmask("")) };
    /**
     * A string of exactly one character gets an extra XOR before decode; strings of any other
     * length come back as a plain char array.
     */
    private static char[] unmask(String z)
    {
 char[] z1 = z.toCharArray();
 
 if (z1.length == 1)
 {
     z1[0] ^= 0x71;
 }
 return z1;
    }
    /**
     * XORs every character in place with a key that repeats every five positions, then interns the
     * result so equal decoded texts share one String instance.
     */
    private static String decode(char[] z)
    {
 int i;
 char[] z1;
 i = (z1 = z).length;
 for (short pos = 0; pos < i; pos++)
 {
     char[] _tmp = z1;
     int _tmp1 = pos;
     char c = _tmp[_tmp1];
     short key;
     switch (pos % 5)
     {
     default:
  key = 113;
  break;

     case 0:
  key = 17;
  break;

     case 1:
  key = 22;
  break;

     case 2:
  key = 90;
  break;

     case 3:
  key = 83;
  break;
     }
     _tmp[_tmp1] = (char)(c ^ key);
 }

 return (new String(z1)).intern();
    }
    
    // ==========================================================

    public ConnectorPath()
    {
 // Fixes the type id at 1000 and hands a fresh ChainLayout to setNodeKind.
 setTypeId(1000);
 setNodeKind(new ChainLayout());
    }
    
    // ==========================================================
    
    public static final String label = decode(unmask(""));
    /**
     * Looked up through the resource manager when the class loads, so it holds the text available
     * at that moment.
     */
    public static final String description = QResourceManager.getInstance().getString(decode(unmask("")));
    public static final String showArrowsAttribute = decode(unmask(""));
    
    // ==========================================================
    
    /**
     * @algorithm The pipeline layout algorithm.
     */
    private static final Behavior nodeKind = new ChainLayout();
    /**
     * Connector icons chosen in paint: start for the first connector, end for the last, shared
     * when a connector has the same image as the one before it, and default otherwise.
     */
    private static final ImageIcon startIcon;
    private static final ImageIcon defaultIcon;
    private static final ImageIcon endIcon;
    private static final ImageIcon sharedIcon;
    /**
     * Preview gradient colours: green at a segment that leaves the first connector, red elsewhere.
     */
    private static final Color activeColor;
    private static final Color inactiveColor;
    /**
     * Width and height of the ellipse frame for each preview dot.
     */
    private static final double dotSize = 1.5D;
    /**
     * Distance from the last connector, along the arrow direction, at which the arrow icons are
     * painted.
     */
    private static final float arrowOffset = 18F;
    private static final ImageIcon arrowIcon;
    private static final ImageIcon arrowHeadIcon;
    /**
     * Shift of the arrow origin for the glow pass, so the head icon lands 2 pixels right of and
     * below the main arrow.
     */
    private static final Dimension shadowOffset;
    private static final Icon icon;

    /**
     * When true, positions come from GeometryUtils.hermitePoint, otherwise from
     * GeometryUtils.interpolate; this holds in layoutNodes, pointAlong and the preview dots, and
     * writeAttributes saves the flag.
     */
    private boolean showArrows = true;
    
    /**
     * When false, paint returns at once and skips the superclass paint as well.
     */
    private boolean showPath = true;

    static
    {
 startIcon = QResourceManager.getInstance().getImage(decode(unmask("")));

 defaultIcon = QResourceManager.getInstance().getImage(decode(unmask("")));

 endIcon 
  = QResourceManager.getInstance().getImage(decode(unmask("")));

 sharedIcon 
  = QResourceManager.getInstance().getImage(decode(unmask("")));
 
 activeColor = new Color(0, 255, 0);
 
 inactiveColor = new Color(255, 0, 0);
 
 arrowIcon = QResourceManager.getInstance().getImage(decode(unmask("")));
 
 arrowHeadIcon = QResourceManager.getInstance().getImage(decode(unmask("")));

 shadowOffset = new Dimension(2, 2);
 
 icon = QResourceManager.getInstance().getImage(decode(unmask("")));
    }

    // ==========================================================
    
    /**
     * Clones this Connector path.
     * @return The clone.
     */
    @Override
    public Object clone()
    {
 return (ConnectorPath)super.clone();
    }
    
    /**
     * Connects two nodes to the pipeline.
     * @param parent The parent of the connection. 
     * @param node1 The first node.
     * @param node2 The second node.
     */
    public void connect(Node parent, Connector node1, Connector node2)
    {
 // Resets the path to exactly two children: node1 becomes the first connector and node2 the last,
 // and any earlier children are dropped.
 super.setOwner(parent);
 removeAllChildren();
 addChild((SceneItem)node1);
 addChild((SceneItem)node2);
    }
    
    // ==========================================================
    
    @Override
    public String getName()
    {
 return label;
    }
    
    @Override
    public String getDescription()
    {
 return description;
    }
    
    @Override
    public Icon getIcon()
    {
 return icon;
    }
    
    @Override
    public Behavior getNodeKind()
    {
 return nodeKind;
    }
    
    /**
     * Removing the first or last node removes the whole path from its parent.
     */
    @Override
    public void detachChild(SceneItem node)
    {
 // Removing an endpoint detaches the whole path from its parent; when stopFlag is zero the method
 // returns there without detaching the endpoint itself.
 if (node == getFirstNode() || node == getLastNode())
 {
     SceneItem parent = getParent();
     if (parent != null)
  parent.detachChild(this);
     if (LoggerFactory.stopFlag == 0)
  return;
 }
 super.detachChild(node);
    }
    
    /**
     * @return true if the path is drawn as a curve.
     */
    public boolean isShowArrows()
    {
 return showArrows;
    }
    
    /**
     * Sets whether the path is drawn as a curve.
     * @param b True to draw the path as a curve.
     */
    public void setShowArrows(boolean b)
    {
 showArrows = b;
    }
    
    /**
     * @return Always returns true.
     */
    @Override
    public boolean canRemoveAt(int index)
    {
 return true;
    }
    
    /**
     * @return The first node in the chain.
     */
    public Connector getFirstNode()
    {
 // Needs at least one child; the start connector is always kept at index 0.
 return (Connector)getChildAt(0);
    }
    
    /**
     * Replaces the first node of the Connector Path.
     */
    public void prependNode(Connector node)
    {
 // Removing and then inserting at 0 leaves the rest of the chain in place; the path needs at least
 // one child beforehand.
 removeChildAt(0);
 addChild(node, 0);
    }
    
    /**
     * @return The last node in the chain.
     */
    public Connector getLastNode()
    {
 return (Connector)getChildAt(getChildCount() - 1);
    }
    
    /**
     * Replaces the last node of the Connector Path.
     */
    public void appendNode(Connector node)
    {
 // Same swap at the tail: the new node takes the removed last child's place at the end of the
 // list.
 removeChildAt(getChildCount() - 1);
 addChild((SceneItem)node);
    }
    
    /**
     * Gets the previous node in the chain.
     */
    public Connector previousNode(Connector node)
    {
 int i = LoggerFactory.stopFlag;
 int index;
 
 // Walks backwards past non-Connector children such as status items, and returns null when no
 // connector comes before the node.
 for (index = indexOf(node) - 1; index >= 0; index--)
 {
     SceneItem node2 = getChildAt(index);
     
     if (node2 instanceof Connector)
     {
  return (Connector)node2;
     }
     if (i != 0)
  break;
 }
 
 return null;
    }
    
    /**
     * Gets the next node in the chain.
     */
    public Connector nextNode(Connector node)
    {
 int i = LoggerFactory.stopFlag;
 int index;
 
 // Walks forwards past non-Connector children, and returns null when the node is the last
 // connector.
 for (index = indexOf(node) + 1; index < getChildCount(); index++)
 {
     SceneItem node2 = getChildAt(index);
     
     if (node2 instanceof Connector)
     {
  return (Connector)node2;
     }
     if (i != 0)
  break;
 }
 return null;
    }
    
    /**
     * Inserts a node after a connector.
     */
    public void insertAfter(SceneItem node, Connector connector)
    {
 int i = indexOf(connector);
 
 // When the connector is the last child, appending gives the same place as inserting at i + 1.
 if (i < getChildCount() - 1)
 {
     insertChild(node, i + 1);
     if (LoggerFactory.stopFlag == 0)
  return;
 }
 
 addChild(node);
    }
    
    /**
     * @return True if should shows line segments.
     */
    public boolean isShowPath()
    {
 return showPath;
    }
    
    /**
     * Sets the path visibility.
     * @param b True to show the path line segements.
     */
    public void setShowPath(boolean b)
    {
 showPath = b;
    }
    
    /**
     * Places the relative connectors between their surrounding fixed
     * connectors and moves status items to the first node.
     */
    @Override
    public void layoutNodes()
    {
 int i = LoggerFactory.stopFlag;
 // connector1 stays the first connector, the target for status items; connector2 is the fixed
 // connector that opens the current span, and connector3 the one that closes it, starting as the
 // last connector.
 Connector connector1 = getFirstNode();
 Connector connector2 = getFirstNode();
 Connector connector3 = getLastNode();
 int index = 0;
 
 // Each outer pass reads the child at index and advances index; the inner loop repeats only when
 // stopFlag is nonzero.
 outer:
 while (true)
 {
     int index2 = index;
     
     inner:
     while (true)
     {
  // Once every child has been read, the superclass layout runs and the method returns.
  if (index2 < getChildCount())
  {
      SceneItem node = getChildAt(index);
      index++;
      
      if (node instanceof Connector)
      {
   Connector connector4 = (Connector)node;
   
   // A fixed connector just becomes the new span start.
   if (!connector4.isCurved())
   {
       connector2 = connector4;
       if (i == 0)
    break;
   }
   
   // On a curved connector, scan forward for the next fixed connector; index keeps advancing, so
   // the next outer pass resumes just after that connector.
   while (true)
   {
       int index3;
       
       if (index < getChildCount())
       {
    node = getChildAt(index);
    index++;
    
    if (!(node instanceof Connector))
        continue;
    
    Connector connector5 = (Connector)node;
    index3 = connector5.isCurved() ? 1 : 0;
    
    // Curved connectors are skipped here; the first fixed one found closes the span.
    if (i == 0)
    {
        if (index3 != 0)
     continue;
        connector3 = connector5;
        index3 = getChildren().indexOf(connector2);
    }
       }
       else
    index3 = getChildren().indexOf(connector2);
       
       int index4 = getChildren().indexOf(connector3);
       
       // Every connector strictly between the two fixed ones gets its position from its weight
       // along the line between them.
       for (int index5 = index3 + 1; index5 < index4; index5++)
       {
    node = getChildAt(index5);
    
    boolean flag = node instanceof Connector;
    if (i != 0)
        continue inner;
    
    if (flag)
    {
        Connector connector = (Connector)node;
        
        Point point1 = connector2.getLocation();
        
        Point point2 = connector3.getLocation();
        
        float f = connector.getWeight();
        Point2D point = null;
        
        if (isShowArrows())
     point = GeometryUtils.hermitePoint(point1, point2, f);
        else
     point = GeometryUtils.interpolate(point1, point2, f);
        
        // Casting truncates the coordinates toward zero.
        connector.setX((int)point.getX());
        connector.setY((int)point.getY());
    }
    if (i != 0)
        break;
       }
       
       // The closing fixed connector opens the next span.
       connector2 = connector3;
       if (i != 0)
    break;
       continue outer;
   }
      }
      
      // Children that are neither connectors nor DocumentStatus are left alone; status items are
      // pinned to the first connector's position.
      if (!(node instanceof DocumentStatus))
   break;
      node.setX(connector1.getX());
      node.setY(connector1.getY());
      if (i != 0)
   return;
      if (i == 0)
   break;
  }
  super.layoutNodes();
  return;
     }
 }
    }
    
    
    @Override
    public void paint(Graphics g, int state)
    {
 int i = LoggerFactory.stopFlag;
 
 if (!isVisible())
     return;

 if (!showPath)
     return;
 
 // -1 paints the whole path, any other value the path at that time
 if (state == -1)
 {
     // Antialiasing is on while the icons and dots are drawn and is switched off again once every
     // child has been visited.
     Graphics2D g2 = (Graphics2D)g;
     
     g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
     RenderingHints.VALUE_ANTIALIAS_ON);
     
     
     Connector first = getFirstNode();
     Connector last = getLastNode();
     
     // lastNodeConnector is the latest fixed connector (the segment start), lastConnector the
     // previous connector of any kind and icon1 its icon; length sums connector lengths since the
     // last fixed one.
     Connector lastNodeConnector = null, lastConnector = null;
     Icon icon1 = null;
     int length = 0;
     
     for (int j = 0; ; j++)
     {
  if (j >= getChildren().size())
  {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
       RenderingHints.VALUE_ANTIALIAS_OFF);
      break;
  }
  
  SceneItem node = getChildAt(j);
  
  if (i != 0)
      break;
  
  if (!(node instanceof Connector))
      continue;
  
  Connector connector = (Connector)node;
  
  Icon icon2;
  
  // First and last are checked before the shared test, so an endpoint never gets the shared icon.
  if (connector == first)
  {
      icon2 = startIcon;
  }

  else if (connector == last)
  {
      icon2 = endIcon;
  }
  
  else if (lastConnector != null &&
    lastConnector.getImage() == connector.getImage())
  {
      icon2 = sharedIcon;
  }
  
  else
      icon2 = defaultIcon;
  
  // Centres the icon on the connector by subtracting half its size; for example, a 16-pixel icon
  // at (40,40) is drawn from (32,32).
  icon2.paintIcon(null, g, connector.getX() - 
      icon2.getIconWidth() / 2, connector.getY() - 
      icon2.getIconHeight() / 2);
  
  // The dotted preview runs only when the application enables it, and only once there is a
  // previous connector.
  if (lastConnector != null && QViewletBuilderApp.getInstance().isPathPreviewEnabled())
  {
      Color startColor = null, endColor = null;
      
      if (lastConnector == first)
   startColor = activeColor;
      else
   startColor = inactiveColor;
      
      if (connector == last)
   endColor = inactiveColor;
      else
   endColor = inactiveColor;
      
      boolean lastNode2 = connector == last;
      
      // Curved connectors only add their predecessor's length; a fixed connector draws one dotted
      // run from lastNodeConnector through all the curved ones, and then length resets.
      length += lastConnector.getLength();
      
      if (!connector.isCurved())
      {
   // Icon widths size the circles around both ends where no dots are drawn; icon1 is the previous
   // connector's icon.
   drawGradientSegment(g, lastNodeConnector.getLocation(), 
       connector.getLocation(), startColor, endColor, 
       icon1.getIconWidth(), icon2.getIconWidth(), 
       length, lastNode2);
   
   
   length = 0;
      }
  }
  
  lastConnector = connector;
  
  if (!connector.isCurved())
      lastNodeConnector = connector;
         
  icon1 = icon2;
     }
     
     if (i == 0)
     {
  super.paint(g, state);
  return;
     }
 }
 
 // Any other state is a time: only one connector's image is drawn, at the place it holds at that
 // time.
 Connector first = getFirstNode(), last = getLastNode();
 
 // Before the first connector starts, its image waits at its own location.
 if (state < first.getStart())
 {
     first.paintImage(g, first.getLocation());
     if (i == 0)
     {
  super.paint(g, state);
  return;
     }
 }
 
 // From the last connector's start onward, the image sits on the last connector.
 if (state >= last.getStart())
 {
     last.paintImage(g, last.getLocation());
     if (i == 0)
     {
  super.paint(g, state);
  return;
     }
 }
 
 Connector startConnector = null;
 
 // Scans backwards for the latest connector whose start time has passed, skipping non-Connector
 // children.
 for (int index = getChildCount() - 1; index >= 0; index--)
 {
     SceneItem node = getChildAt(index);
     
     if (i != 0)
  return;
     
     if (!(node instanceof Connector))
  continue;
     
     Connector connector1 = (Connector)node;
     
     if (connector1.getStart() <= state)
     {
  startConnector = connector1;
  break;
     }
 }
 
 if (startConnector != null)
 {
     Connector endConnector = nextNode(startConnector);
     
     if (endConnector != null)
     {
  // While the segment is running, the elapsed fraction picks the point; for example, start 100,
  // length 50 and state 125 give 0.5.
  if (state < startConnector.getEnd())
  {
      Point2D point2D = ConnectorPath.pointAlong(startConnector, 
             (state -
    startConnector.getStart()) / (double)startConnector.getLength());
      
      startConnector.paintImage(g, new Point((int)point2D.getX(), 
   (int)point2D.getY()));
      
      if (i == 0)
      {
   super.paint(g, state);
   return;
      }
  }
  
  // After the segment ends, the image waits at the next connector until that connector starts.
  startConnector.paintImage(g, endConnector.getLocation());
     }
 }
 super.paint(g, state);
    }
    
    private void drawGradientSegment(Graphics g, Point startPt, Point endPt, 
     Color startColor, Color endColor, 
     int startSize, int endSize,
     int len, boolean lastNode)
    {
 int i = LoggerFactory.stopFlag;
 Graphics2D g2 = (Graphics2D)g;
 
 int startSize2 = startSize / 2;
 int endSize2 = endSize / 2;
 
 Ellipse2D startRect = new Ellipse2D.Double();
 
 startRect.setFrame(new Point(startPt.x - startSize2,
       startPt.y - startSize2), 
      new Dimension(startSize, startSize));
 
 
 Ellipse2D endRect = new Ellipse2D.Double();
 
 endRect.setFrame(new Point(endPt.x - endSize2,
       endPt.y - endSize2), 
      new Dimension(endSize, endSize));
 
 Ellipse2D lastRect = null;
 
 
 if (lastNode)
 {
     lastRect = new Ellipse2D.Double();
     // The last connector gets an extra 5-pixel margin so the dots stop short of the arrow.
     lastRect.setFrame(new Point(endPt.x - (endSize2 + 5), 
     endPt.y - (endSize2 + 5)), 
     new Dimension(endSize + 10, 
     endSize + 10));
 }
 
 // Sampling step in len units is a quarter of 1000 over the frame rate; 25 gives 10, so len 100
 // samples pos 0, 10, …, 90. A frame rate of zero makes the step infinite, so only pos 0 is
 // sampled, and len 0 samples nothing.
 double increment = 1000.0 / getDocument().getSettings().getFrameRate() / 4.0;
 Ellipse2D dotRect =  new Ellipse2D.Double();
 Point2D lastPoint = null;
 double pos = 0;
 boolean drawArrows;
 
 while (true)
 {
     if (pos < len)
     {
  double val = pos / len;
  drawArrows = isShowArrows();
  if (i != 0)
      break;
  
  Point2D point;
  
  if (drawArrows)
  {
      point = GeometryUtils.hermitePoint(startPt, endPt, val);
      if (i != 0)
   point = GeometryUtils.interpolate(startPt, endPt, val);
  }
  else
      point = GeometryUtils.interpolate(startPt, endPt, val);
  
  // Dots inside either end circle are skipped; lastPoint records the last sample outside both
  // circles, and the arrow is aimed at it.
  if (!startRect.contains(point) && !endRect.contains(point))
  {
      lastPoint = point;
      
      if (!lastNode || lastNode && !lastRect.contains(point))
      {
   // A linear blend per channel, truncated; at val2 0.25 from green to red the colour is
   // (63,191,0).
   double val2 = pos / len;
   
   Color c = new Color((int)(startColor.getRed() * (1 - val2) + 
     endColor.getRed() * val2), 
           (int)(startColor.getGreen() * (1 - val2) + 
     endColor.getGreen() * val2), 
           (int)(startColor.getBlue() * (1 - val2) + 
     endColor.getBlue() * val2));
   
   dotRect.setFrame(point.getX(), point.getY(), dotSize, dotSize);
   
   g2.setColor(c);
   g2.fill(dotRect);
      }
  }
  
  pos += increment;
  if (i == 0)
      continue;
     }
     // After the last sample, drawArrows becomes lastNode, so only the final segment gets an
     // arrow, and only if some sample fell outside the end circles.
     drawArrows = lastNode;
     break;
 }
 
 if (drawArrows && lastPoint != null)
 {
     // The glow pass runs first so the main arrow is painted over it.
     drawArrow(g2, lastPoint, true);
     drawArrow(g2, lastPoint, false);
 }
    }
    
    private void drawArrow(Graphics2D g2, Point2D point, boolean drawGlow)
    {
 // Builds a local frame at the last connector whose x axis is the unit vector toward point, back
 // along the path, so icons drawn at +x lie on the incoming line.
 Point2D startPt = getLastNode().getLocation();
 double m[] = new double[9];
 
 if (drawGlow)
     startPt.setLocation(startPt.getX() + shadowOffset.getWidth(), 
    startPt.getY() + shadowOffset.getHeight());
 
 double deltaX = point.getX() - startPt.getX();
 double deltaY = point.getY() - startPt.getY();
 
 double len = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
 
 deltaX /= len;
 deltaY /= len;
 
 // The rotation has columns (dx,dy) and (-dy,dx), with translation to startPt; a point straight to
 // the left gives dx = -1, dy = 0, which is a half-turn.
 m[0] = deltaX;
 m[1] = -deltaY;
 m[2] = startPt.getX();
 m[3] = deltaY;
 m[4] = deltaX;
 m[5] = startPt.getY();
 m[6] = 0;
 m[7] = 0;
 m[8] = 1;
 
 AffineTransform saveTx = g2.getTransform();
 AffineTransform newTx = 
 new AffineTransform(m[0], m[3], m[1], m[4], m[2], m[5]);
 // Concatenating onto a copy of the current transform keeps whatever transform is already set; the
 // saved one is restored at the end.
 AffineTransform txNew = new AffineTransform(saveTx);
 txNew.concatenate(newTx);
 
 g2.setTransform(txNew);
 
 if (drawGlow)
 {
     // The head icon is centred vertically using the main arrow's height.
     arrowHeadIcon.paintIcon(null, g2, (int)arrowOffset, 
        -arrowIcon.getIconHeight() / 2);

     if (LoggerFactory.stopFlag != 0)
   arrowIcon.paintIcon(null, g2, (int)arrowOffset, 
        -arrowIcon.getIconHeight() / 2);
 }
 
 else
     arrowIcon.paintIcon(null, g2, (int)arrowOffset, 
    -arrowIcon.getIconHeight() / 2);
 
 g2.setTransform(saveTx);
    }
    
    @Override
    public void writeAttributes(Node parent, Element node)
    {
 super.writeAttributes(parent, node);
 
 // Stored as the text true or false.
 node.setAttribute(showArrowsAttribute, Boolean.toString(showArrows));
    }
    
    @Override
    public void readAttributes(Node parent, Element node) throws Exception
    {
 super.readAttributes(parent, node);
 
 // A missing attribute falls back to true, the same as the field default.
 showArrows = XmlValueConverter.getAttributeBoolean(node, showArrowsAttribute, 
       true);
    }
    
    @Override
    public BaseToolBar getInspector()
    {
 return EditorContext.getInstance().getConnectorPathStyles();
    }  
    
    @Override
    public ContextPopupMenu getCategory()
    {
        return Cursors.getConnectorPathCursor();
    }
    
    @Override
    public String toString()
    {
 // Each child becomes one line with its type name and its start, duration and end times between
 // the separator strings.
 int i = LoggerFactory.stopFlag;
 StringBuffer buffer = new StringBuffer();
 buffer.append(strings[1]);
 Iterator iterator = getChildren().iterator();
 
 while (true)
 {
     if (iterator.hasNext())
     {
  SceneItem node = (SceneItem)iterator.next();
  buffer.append(node.getTypeName() + strings[0] + node.getStartTime() + strings[2] 
   + node.getDuration() + strings[3] + node.getEndTime() + "\n");
  if (i != 0)
      break;
  continue;
     }
     buffer.append(strings[4]);
     break;
 }
 return buffer.toString();
    }
    
    // ==========================================================
    
    /**
     * Gets the point at a specific location along the path
     * segment that starts at a connector.
     * @param nodeA The connector starting the segment.
     * @param pos The relative position within the segment.
     * @return The location.
     */ 
    public static Point2D pointAlong(Connector nodeA, double pos)
    {
 // Needs a connector after nodeA in its path, since nodeB's weight is read below.
 ConnectorPath path = nodeA.getDiagram();
 Connector nodeB = path.nextNode(nodeA);

 // A curved connector's span runs from its previous anchor to its next; a fixed one starts the
 // span at itself.
 Point p1 = nodeA.isCurved() ? nodeA.getPreviousAnchor().getLocation() : nodeA.getLocation();
 Point p2 = nodeA.getNextAnchor().getLocation();

 // Maps pos within the segment onto the anchor span: t runs from nodeA's weight (0 if fixed) to
 // nodeB's weight (1 if fixed), so weights 0.25 and 0.75 with pos 0.5 give t = 0.5.
 double w1 = nodeA.isCurved() ? nodeA.getWeight().floatValue() : 0.0;
 double t = w1 + ((nodeB.isCurved() ? nodeB.getWeight().floatValue() : 1.0) - w1) * pos;

 Point2D bezierPoint = null;
 if (nodeA.getDiagram().isShowArrows())
     bezierPoint = GeometryUtils.hermitePoint(p1, p2, t);
 else
     bezierPoint = GeometryUtils.interpolate(p1, p2, t);
 
 return bezierPoint;
    }
    
    // ==========================================================
}
