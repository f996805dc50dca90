package com.lorrodor.shasta.view;

import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.menu.BoldHeaderFileMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.arrange.DistributeAction;
import com.lorrodor.shasta.arrange.SpacingRule;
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

/**
 * Encapsulates a list of Items in an Animation sequence.
 */
public final class MotionPath extends GroupElement
{
  private boolean curved = true;
  public static final String typeName = decodeChars(decodeString(""));
  public static final String curvedAttr = decodeChars(decodeString(""));
  public static final String displayName = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
  private static final SpacingRule model2 = new DistributeAction();
  private static final ImageIcon startIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
  private static final ImageIcon nodeIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
  private static final ImageIcon endIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
  private static final ImageIcon sameGroupIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
  private static final Color activeColor = new Color(0, 255, 0);
  private static final Color inactiveColor = new Color(255, 0, 0);
  private boolean showLine = true;
  private static final double dotSize = 1.5;
  private static final float arrowOffset = 18.0f;
  private static final ImageIcon tailIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
  private static final ImageIcon headIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
  private static final Dimension arrowInset = new Dimension(2, 2);
  private static final Icon smallIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
  private static final Icon largeIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
  private static final Icon cursorIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
  
  /** Text pieces used by toString(). */
  private static final String[] labels = new String[] { decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")) };

  /** Class constructor. */
  public MotionPath() {
    super();
    setZOrder(1000);
    setBehavior(new DistributeAction());
  }

  @Override
  public Object clone() {
    return (MotionPath)super.clone();
  }

  /**
   * Instantiate this object to represent a motion path.
   * @param parent the node this path is attached to
   * @param firstNode the start of the motion path
   * @param lastNode the end of the motion path
   */
  public void setup(DocumentItem parent, AbstractGroupItem firstNode, AbstractGroupItem lastNode) {
    super.initFromContext(parent);
    removeAllChildren();
    addChild(firstNode);
    addChild(lastNode);
  }

  /** @return the type name of this element. */
  @Override
  public String getClassName() {
    return typeName;
  }

  @Override
  public String getDefaultName() {
    return displayName;
  }

  @Override
  public Icon getIcon() {
    return smallIcon;
  }

  @Override
  public Icon getDisabledIcon() {
    return largeIcon;
  }

  @Override
  public Icon getSelectedIcon() {
    return cursorIcon;
  }

  @Override
  public SpacingRule getDefaultBehavior() {
    return model2;
  }

  @Override
  public void removeChild(com.lorrodor.shasta.view.Node widget) {
    if (widget == getFirstNode() || widget == getLastNode()) {
      com.lorrodor.shasta.view.Node parent = getParent();
      if (parent != null) {
        parent.removeChild(this);
      }
      if (!stopFlag) {
        return;
      }
    }
    super.removeChild(widget);
  }

  /** @return true if the animation moves in curves between dots. */
  public boolean isCurved() {
    return curved;
  }

  /**
   * @param curved if true, the animation travels curved, not straight lines.
   */
  public void setCurved(boolean curved) {
    this.curved = curved;
  }

  /** Always returns true. */
  @Override
  public boolean isActiveAt(int index) {
    return true;
  }

  /** Get the origin node for this group. */
  public CurvePoint getFirstNode() {
    return (CurvePoint)getChildAt(0);
  }

  /**
   * Set the origin node for this group.
   * @param newNode the new origin node.
   */
  public void prependNode(AbstractGroupItem newNode) {
    removeChildAt(0);
    insertChild(newNode, 0);
  }

  /** Get the end node for this group. */
  public CurvePoint getLastNode() {
    return (CurvePoint)getChildAt(getChildCount() - 1);
  }

  /**
   * Set the end node of this group.
   * @param newNode the new end node.
   */
  public void appendNode(AbstractGroupItem newNode) {
    removeChildAt(getChildCount() - 1);
    addChild(newNode);
  }

  /**
   * Find the dot before the one you point to.
   * @param node a node in the path
   * @return the CurvePoint before the parameter node, or null if it was the
   *  first one.
   */
  public CurvePoint findPreviousNode(AbstractGroupItem node) {
    boolean debug = stopFlag;
    for (int i = indexOfChild(node) - 1; i >= 0; i--) {
      com.lorrodor.shasta.view.Node previousNode = getChildAt(i);
      if (previousNode instanceof CurvePoint) {
        return (CurvePoint)previousNode;
      }
      if (debug) break;
    }
    return null;
  }

  /**
   * Find the dot following the one you point to.
   * @param node a node in the path
   * @return the CurvePoint after the parameter node, or null if it was the
   *  last one.
   */
  public CurvePoint findNextNode(AbstractGroupItem node) {
    boolean debug = stopFlag;
    for(int i = indexOfChild(node) + 1; i < getChildCount(); i++ ) {
      com.lorrodor.shasta.view.Node nextNode = getChildAt(i);
      if(nextNode instanceof CurvePoint) {
        return (CurvePoint)nextNode;
      }
      if (debug) break;
    }
    return null;
  }

  public void insertAfter(com.lorrodor.shasta.view.Node newChild, AbstractGroupItem node) {
    int i = indexOfChild(node);
    if (i < getChildCount() - 1) {
      insertChild(newChild, i + 1);
      if (!stopFlag) {
        return;
      }
    }
    addChild(newChild);
  }

  /** @return true if I'm smooth. */
  public boolean isSmooth() {
    return showLine;
  }

  /** Make me smooth/jagged. If false, the path is not painted. */
  public void setSmooth(boolean dont) {
    showLine = dont;
  }

  @Override
  public boolean canAdopt(Class<?> product, com.lorrodor.shasta.view.Node currentSelection) {
    return false;
  }

  /**
   * Paint the motion path at the given animation position.
   * @param graphics the graphics to draw on.
   * @param position the current position of the animation, or -1 to paint
   *  the whole path.
   */
  @Override
  public void paintIfVisible(Graphics graphics, int position) {
    boolean debug = stopFlag;
    int index;
    if (!isVisible()) {
      return;
    } else if (!showLine) {
      return;
    }
    if (position == -1) {
      Graphics2D g2 = (Graphics2D)graphics;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
      CurvePoint firstNode = getFirstNode();
      CurvePoint lastNode = getLastNode();
      AbstractGroupItem lastDot = null;
      Icon lastDotGraphic = null;
      Icon nextDotGraphic;
      int duration = 0;
      CurvePoint nextNode;
      CurvePoint currentNode = null;
      for (index = 0; index < getChildren().size(); index++) {
        com.lorrodor.shasta.view.Node node = (com.lorrodor.shasta.view.Node)getChildAt(index);
        if (debug) break;
        if (node instanceof CurvePoint) {
          nextNode = (CurvePoint)node;
          nextDotGraphic = null;
          if (nextNode == firstNode) {
            nextDotGraphic = startIcon;
          } else if (nextNode == lastNode) {
            nextDotGraphic = endIcon;
          } else if (currentNode != null &&
              currentNode.getHandle() == nextNode.getHandle()) {
            nextDotGraphic = sameGroupIcon;
          } else {
            nextDotGraphic = nodeIcon;
          }
          nextDotGraphic.paintIcon(null, graphics,
              nextNode.getPosX() - nextDotGraphic.getIconWidth() / 2,
              nextNode.getPosY() - nextDotGraphic.getIconHeight() / 2);
          if (currentNode != null && QViewletBuilderApp.getInstance().isShowConnectors()) {
            Color startColor = null;
            if (currentNode == firstNode) {
              startColor = activeColor;
            } else {
              startColor = inactiveColor;
            }
            Color endColor = inactiveColor;
            boolean finish = false;
            if (nextNode == lastNode) {
              finish = true;
            }
            duration += currentNode.getSpan();
            if (!nextNode.isSmooth()) {
              drawConnector(graphics, lastDot.getLocation(),
                  nextNode.getLocation(), startColor, endColor,
                  lastDotGraphic.getIconWidth(), nextDotGraphic.getIconWidth(),
                  duration, finish);
              duration = 0;
            }
          }
          currentNode = nextNode;
          if (!nextNode.isSmooth()) lastDot = nextNode;
          lastDotGraphic = nextDotGraphic;
        }
        if (debug) break;
      }
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
      if (!debug) {
        super.paintIfVisible(graphics, position);
        return;
      }
    }
    CurvePoint firstNode = getFirstNode();
    CurvePoint lastNode = getLastNode();
    if (position < firstNode.getStartOffset()) {
      firstNode.paintAt(graphics, firstNode.getLocation());
      if (!debug) {
        super.paintIfVisible(graphics, position);
        return;
      }
    }
    if (position >= lastNode.getStartOffset()) {
      lastNode.paintAt(graphics, lastNode.getLocation());
      if (!debug) {
        super.paintIfVisible(graphics, position);
        return;
      }
    }
    CurvePoint targetDot = null;
    for (index = getChildCount() - 1; index >= 0; index--) {
      com.lorrodor.shasta.view.Node node = getChildAt(index);
      if (debug) return;
      if (node instanceof CurvePoint) {
        CurvePoint currentDot = (CurvePoint)node;
        if (currentDot.getStartOffset() <= position) {
          targetDot = currentDot;
          break;
        }
      }
    }
    if (targetDot != null) {
      AbstractGroupItem nextDot = findNextNode(targetDot);
      if (nextDot != null) {
        if (position < targetDot.getEnd()) {
          Point2D p = pointOnCurve(targetDot,
                                   (double)(position - targetDot.getStartOffset()) / targetDot.getSpan());
          targetDot.paintAt(graphics,
                           new java.awt.Point((int)p.getX(), (int)p.getY()));
          if (!debug) {
            super.paintIfVisible(graphics, position);
            return;
          }
        }
        targetDot.paintAt(graphics, nextDot.getLocation());
      }
    }
    super.paintIfVisible(graphics, position);
  }

  /** Draw a dotted line between two dots, fading from one color to the other. */
  private void drawConnector(Graphics graphics, Point startPoint, Point endPoint,
                             Color startColor,  Color endColor,
                             int startWidth, int endWidth, int iterations, boolean arrow) {
    boolean debug = stopFlag;
    Graphics2D g2 = (Graphics2D)graphics;
    int startOffset = startWidth / 2;
    int endOffset = endWidth / 2;
// Define start and end dots to not draw.
    Ellipse2D startDot = new Ellipse2D.Double();
    startDot.setFrame(new java.awt.Point(startPoint.x - startOffset,
                                         startPoint.y - startOffset),
                                         new Dimension(startWidth, startWidth));
    Ellipse2D endDot = new Ellipse2D.Double();
    endDot.setFrame(new java.awt.Point(endPoint.x - endOffset,
                                       endPoint.y - endOffset),
                                       new Dimension(endWidth, endWidth));
    Ellipse2D arrowDot = null;
    if (arrow) {
      arrowDot = new Ellipse2D.Double();
      arrowDot.setFrame(new java.awt.Point(endPoint.x - (endOffset + 5),
                                           endPoint.y - (endOffset + 5)),
                                           new Dimension(endWidth + 10, endWidth + 10));
    }
    double spacing = 1000.0 / getHostPanel().getSizeOnly().isSelectable() / 4.0;
    Ellipse2D dot = new Ellipse2D.Double();
    Point2D lastPoint = null;
    for (double i = 0; i < iterations; i += spacing) {
      double weight = (double)i / (double)iterations;
      if (debug) break;
      Point2D nextPoint;
      if (isCurved()) {
        nextPoint = GeometryUtils.hermitePoint(startPoint, endPoint, weight);
        if (debug) nextPoint = GeometryUtils.interpolate(startPoint, endPoint, weight);
      } else
        nextPoint = GeometryUtils.interpolate(startPoint, endPoint,
                                              weight);
      if (!startDot.contains(nextPoint) && !endDot.contains(nextPoint)) {
        lastPoint = nextPoint;
        if (!arrow || (arrow && !arrowDot.contains(nextPoint))) {
          double ratio = (double)i / (double)iterations;
          int red = (int)(startColor.getRed() * (1.0 - ratio) + (endColor.getRed() * ratio));
          int green = (int)(startColor.getGreen() * (1.0 - ratio) + (endColor.getGreen() * ratio));
          int blue = (int)(startColor.getBlue() * (1.0 - ratio) + (endColor.getBlue() * ratio));
          Color combinedColor = new Color(red, green, blue);
          dot.setFrame(nextPoint.getX(), nextPoint.getY(), dotSize, dotSize);
          g2.setColor(combinedColor);
          g2.fill(dot);
        }
      }
    }
    if (arrow && lastPoint != null) {
      drawArrow(g2, lastPoint, true);
      drawArrow(g2, lastPoint, false);
    }
  }

  /**
   * Draw a directional arrow at the end of the motion path.
   * @param g2 the graphics to draw on
   * @param rawPoint the last point drawn on the connector; sets the arrow's
   *  direction
   * @param active if true, draw the head icon slightly offset
   */
  private void drawArrow(Graphics2D g2, Point2D rawPoint, boolean active) {
    Point2D converted = getLastNode().getLocation();
    double[] array = new double[9];
    if (active) {
// Add a slight offset for the active arrow.
      converted.setLocation(converted.getX() + arrowInset.getWidth(), converted.getY() + arrowInset.getHeight());
    }
    double newX = rawPoint.getX() - converted.getX();
    double newY = rawPoint.getY() - converted.getY();
    double d = Math.sqrt(newX * newX + newY * newY);
    double cosine = newX / d;
    double sine = newY / d;
// Transformation matrix.
    array[0] = cosine;
    array[1] = -sine;
    array[2] = converted.getX();
    array[3] = sine;
    array[4] = cosine;
    array[5] = converted.getY();
    array[6] = 0.0d;
    array[7] = 0.0d;
    array[8] = 1.0d;
/* Draw arrow according to matrix. */
    AffineTransform beforeTransform = g2.getTransform();
    AffineTransform arrowTransform = new AffineTransform(array[0], array[3],
        array[1], array[4], array[2], array[5]);
    AffineTransform afterTransform = new AffineTransform(beforeTransform);
    afterTransform.concatenate(arrowTransform);
    g2.setTransform(afterTransform);
    if (active) {
      headIcon.paintIcon(null, g2, (int)arrowOffset,
                         -tailIcon.getIconHeight() / 2);
      if (stopFlag) tailIcon.paintIcon(null, g2, (int)arrowOffset, -tailIcon.getIconHeight() / 2);
    } else
      tailIcon.paintIcon(null, g2, (int)arrowOffset,
                         -tailIcon.getIconHeight() / 2);
    g2.setTransform(beforeTransform);
  }

  /**
   * Write the XML representation of this node.
   */
  @Override
  public void writeItem(DocumentItem parentNode, Element element) {
    super.writeItem(parentNode, element);
    element.setAttribute(curvedAttr, Boolean.toString(curved));
  }

  /** Read my state from XML. */
  @Override
  public void readItem(DocumentItem parentNode, Element element) throws Exception{
    super.readItem(parentNode, element);
    curved = XmlUtils.getAttributeBoolean(element, curvedAttr, true);
  }

  /** Get the toolbar that edits me. */
  @Override
  public ToolBarPanel getEditor() {
    return MainCardPanel.getInstance().getWindowPanel();
  }

  /** Get the popup menu that I use. */
  @Override
  public ContextPopupMenu getSelectionModel() {
    return BoldHeaderFileMenu.getInstance();
  }

  /**
   * Recompute my x, y and rectangular area.
   */
  @Override
  protected void refreshLayout() {
    boolean debug = stopFlag;
    CurvePoint inflowNode;
    inflowNode = getFirstNode();
    AbstractGroupItem anchorA = getFirstNode();
    AbstractGroupItem anchorB = getLastNode();
    int index = 0;
    while (index < getChildCount()) {
      com.lorrodor.shasta.view.Node child = getChildAt(index);
      index++;
      if (child instanceof CurvePoint) {
        if (!((CurvePoint)child).isSmooth()) {
          // A fixed dot starts the next segment.
          anchorA = (AbstractGroupItem)child;
          continue;
        }
        // Find the next fixed dot; the manual dots before it lie on the segment.
        while (index < getChildCount()) {
          child = getChildAt(index);
          index++;
          if (child instanceof CurvePoint && !((CurvePoint)child).isSmooth()) {
            anchorB = (CurvePoint)child;
            break;
          }
        }
        int startIndex = getChildren().indexOf(anchorA);
        int endIndex = getChildren().indexOf(anchorB);
        for (int i = startIndex + 1; i < endIndex; i++) {
          child = getChildAt(i);
          boolean isCurvePoint = child instanceof CurvePoint;
          if (debug) break;
          if (isCurvePoint) {
            CurvePoint item = (CurvePoint)child;
            Point startPoint = anchorA.getLocation();
            Point endPoint = anchorB.getLocation();
            float ratio = item.getRatio();
            Point2D position = null;
            if (isCurved())
              position = GeometryUtils.hermitePoint(startPoint, endPoint,
                  ratio);
            else
              position = GeometryUtils.interpolate(startPoint, endPoint, ratio);
            item.setPosX((int)position.getX());
            item.setPosY((int)position.getY());
          }
        }
        anchorA = anchorB;
      } else if (child instanceof MessageLimit) {
        child.setPosX(inflowNode.getPosX());
        child.setPosY(inflowNode.getPosY());
        if (debug) return;
      }
    }
    super.refreshLayout();
  }

  @Override
  public String toString() {
    boolean debug = stopFlag;
    StringBuffer s = new StringBuffer();
    s.append(labels[4]);
    Iterator i = getChildren().iterator();
    while (i.hasNext()) {
      com.lorrodor.shasta.view.Node child = (com.lorrodor.shasta.view.Node)i.next();
      s.append(child.getClassName() + labels[3] + child.getStartOffset() + labels[2] + child.getSpan() + labels[1] + child.getEndOffset() + "\n");
      if (debug) {
        return s.toString();
      }
    }
    s.append(labels[0]);
    return s.toString();
  }

  /**
   * Compute the point on the path between a dot and the next one.
   * @param f the current dot
   * @param ratio fraction of the way from the dot to the next one
   * @return the point on the path
   */
  public static Point2D pointOnCurve(CurvePoint f, double ratio) {
    CurvePoint terminatingDot = f.getPath().findNextNode(f);
    Point startPoint = f.isSmooth() ? f.findPreviousAnchor().getLocation() : f.getLocation();
    Point terminator = f.findNextAnchor().getLocation();
    double baseWeight = f.isSmooth() ? f.getRatio().floatValue() : 0;
    baseWeight += ((terminatingDot.isSmooth() ?
        terminatingDot.getRatio().floatValue() : 1) - baseWeight) * ratio;
    Point2D curvePoint = null;
    if (f.getPath().isCurved())
      curvePoint = GeometryUtils.hermitePoint(startPoint, terminator,
          baseWeight);
    else
      curvePoint = GeometryUtils.interpolate(startPoint, terminator,
          baseWeight);
    return curvePoint;
  }

  private static char[] decodeString(String a) {
    char[] chars = a.toCharArray();
    if (chars. length == 1) {
        chars[0] ^= 0x38;
    }
    return chars;
  }

  private static String decodeChars(char[] a) {
    int count = a. length;
    char[] chars = a;
    for (int i = 0; i < count; i++) {
        char ch = chars[i];
        char ch1 = 0;
        switch (i % 5) {
        case 0:
            ch1 = '\u0075';
            break;
        case 1:
            ch1 = 0x1E;
            break;
        case 2:
            ch1 = '\u0061';
            break;
        case 3:
            ch1 = 0x20;
            break;
        default:
            ch1 = 0x38;
        }
        chars[i] = (char)(ch ^ ch1);
    }
    return new String(chars).intern();
  }
}
