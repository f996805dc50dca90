package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.action.nodes.PathActions;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.images.CacheStorage;
import com.lorrodor.shasta.images.CachedImage;
import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.menu.BoldHeaderFileMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.layout.DistanceRule;
import com.lorrodor.shasta.util.FormatUtils;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.LogUtils;
import com.lorrodor.shasta.util.XmlUtils;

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

@SuppressWarnings("boxing")
public final class CurvePoint
    extends ItemNode {

  // --------------------------------------------------------------------------
  // Class members.
  // --------------------------------------------------------------------------

  /** The log4j logger. */
  private final static Logger logger = logger();

  /** The node type. */
  public final static String typeId = typeId();

  /** The human readable name. */
  public final static String displayName = displayName();

  /** The XML shape attribute name. */
  public final static String shapeAttribute = shapeAttribute();

  /** The XML manual attribute. */
  public final static String manualAttribute = manualAttribute();

  /** THe XML ratio attribute. */
  public final static String ratioAttribute = ratioAttribute();

  /** The icon used to represent this node */
  private final static Icon icon = icon();

  /** The info output format. */
  private final static String infoFormat = infoFormat();

  public static final int DEFAULT_LIMIT = 500;

  /** The shape image. */
  private CachedImage shape = null;

  /** If the point is manually positioned. */
  private boolean manual;

  /** The interpolated ratio. */
  private Float ratio;

  // Prefix string.
  private final static String prefix = fromXorChars(toXorChars(""));

  public CurvePoint() {

    setFocusable(false);
    setManual(false);

    // Initialize instance members.
    this.ratio = null;

    // Add a task.
    addTask(new DistanceRule());
  }

  /** {@inheritDoc} */
  @Override
  public Object clone() {
    final CurvePoint clone = (CurvePoint) super.clone();
    if (this.shape != null)
      clone.shape = (CachedImage) this.shape.clone();
    return clone;
  }

  /** {@inheritDoc} */
  @Override
  public void onAttached(final Node parent) {
    super.onAttached(parent);
    if (getShape() != null) {
      setShape(getShape());
    }
  }

  /** {@inheritDoc} */
  @Override
  public String getTypeId() {
    return typeId;
  }

  /** {@inheritDoc} */
  @Override
  public String getDefaultName() {
    return displayName;
  }

  /** {@inheritDoc} */
  @Override
  public Icon getIcon() {
    return icon;
  }

  // --------------------------------------------------------------------------
  // Instance methods.
  // --------------------------------------------------------------------------

  /**
   * Get the center offset of the shape.
   * @return the center offset of the shape
   */
  public Point getCenter() {
    return this.shape.getOffset();
  }

  /**
   * Get the shape image.
   * @return the shape image
   */
  public CachedImage getShape() {
    return this.shape;
  }

  /**
   * Set the shape image.
   * @param shape the shape image to set
   */
  public void setShape(final CachedImage shape) {

    // Set the shape image.
    this.shape = (CachedImage) getModelAs().intern(shape);

    // Create a new size.
    final Dimension size = this.shape.getSize();
    setSize(size);

    // Center the point on location.
    setPreferredSize(new Dimension(-(size.width / 2), -(size.height / 2)));
  }

  /**
   * Check if the point is manually positioned.
   * @return true, if the point is manually positioned
   */
  public boolean getManual() {
    return this.manual;
  }

  /**
   * Set if the point is manually positioned.
   * @param manual if the point is manually positioned
   */
  public void setManual(final boolean manual) {
    final boolean flag = DO_NOTHING;

    this.manual = manual;
    this.ratio = null;

    final MotionPath path = getPath();
    if (manual && path != null) {

      // Recompute the ratios of the manual points between the two anchors.
      final ItemNode p1 = findPrevAnchor();
      final ItemNode p2 = findNextAnchor();
      final Point start = p1.getLocation2();
      final Point end = p2.getLocation2();

      final int idx1 = path.getChildren().indexOf(p1);
      final int idx2 = path.getChildren().indexOf(p2);

      // Loop through the points and adjust the ratio.
      int i = idx1 + 1;
      do {
        if (i >= idx2) {
          return;
        }
        final ViewNode node = path.getChildAt(i);
        if (node instanceof CurvePoint) {
          final CurvePoint point = (CurvePoint) node;
          if (point.getManual()) {
            final Point location = point.getLocation2();
            final float result = GeometryUtils.projectOntoSegment(start, location, end);
            point.setRatio(result);
          }
        }
        i++;
      } while (!flag);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void paintOverlay(final Graphics graphics, final int pass) {
    if (!isVisible()) {
      return;
    }

    if (pass == -1) {

      final CurvePoint prev = getPath().findPreviousNode(this);
      if (prev == null || prev.getShape() != getShape()) {
        drawAt(graphics, getLocation2());
      }
    }
  }

  /**
   * Draw the shape image centered at the specified location.
   * @param graphics the graphics to paint
   * @param location the location
   */
  public void drawAt(final Graphics graphics, final Point location) {

    // Get the shape center.
    final Graphics2D g2 = (Graphics2D) graphics;
    final Point center = this.shape.getOffset();

    // Measure the location.
    final int x = location.x - center.x;
    final int y = location.y - center.y;

    // Draw the shape.
    final BufferedImage image = this.shape.getImage();
    if (image != null) {
      g2.drawImage(image, x, y, image.getWidth(), image.getHeight(), null);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void writeXml(final Node document, final Element wrapper) {
    super.writeXml(document, wrapper);

    if (this.shape != null) {
      document.removeChild(this.shape);
      wrapper.setAttribute(shapeAttribute, this.shape.getKey());
    }

    wrapper.setAttribute(manualAttribute, XmlUtils.booleanToString(this.manual));

    if (this.ratio != null) {
      wrapper.setAttribute(ratioAttribute, XmlUtils.floatToString(this.ratio));
    }

  }

  /** {@inheritDoc} */
  @Override
  public void readXml(final Node document, final Element wrapper) throws Exception {
    super.readXml(document, wrapper);

    String name = wrapper.getAttributeValue(shapeAttribute);
    if (name != null) {
      final CachedImage image = (CachedImage) document.getChild(name);
      if (image != null) {
        setShape(image);
        if (DO_NOTHING) {
          setShape(CacheStorage.getInstance().getItemEntry());
        }
      } else {
        setShape(CacheStorage.getInstance().getItemEntry());
      }
    }

    this.manual = XmlUtils.getBooleanAttribute(wrapper, manualAttribute, false);
    if (this.manual && wrapper.getAttribute(ratioAttribute) != null) {
      this.ratio = XmlUtils.getFloatAttribute(wrapper, ratioAttribute, 1.0f);
    }
  }

  /** {@inheritDoc} */
  @Override
  public ContextPopupMenu getPaintStyle() {
    return BoldHeaderFileMenu.getInstance();
  }

  /** {@inheritDoc} */
  @Override
  public BaseAction getController() {
    return PathActions.CURVE_POINT;
  }

  /** {@inheritDoc} */
  @Override
  public String describe() {

    int x = getX();
    int y = getY();
    final ItemNode other = getPath().findNextNode(this);
    if (other != null) {
      x = other.getX();
      y = other.getY();
    }

    String result = MessageFormat.format(infoFormat, x, y, FormatUtils.formatSeconds(getParent().getLeftMargin() + getTotalMargin()));
    if (BaseApplication.getInstance().hasSystemFlag()) {
      result = prefix + getTag() + " " + result;
    }
    return result;
  }

  /**
   * Get the ratio.
   * @return the ratio
   */
  public Float getRatio() {
    return this.ratio;
  }

  /**
   * Set the ratio.
   * @param ratio the ratio to set
   */
  public void setRatio(final Float ratio) {
    this.ratio = ratio;
  }

  /**
   * Finds the nearest previous point that is not manually positioned, or the
   * first node of the path.
   * @return the anchor
   */
  ItemNode findPrevAnchor() {

    final MotionPath path = getPath();
    ItemNode result = (ItemNode) path.getFirstNode();
    int i = path.getChildren().indexOf(this) - 1;
    while (i >= 0) {
      final ViewNode other = path.getChildAt(i);
      if (other instanceof CurvePoint) {
        final CurvePoint point = (CurvePoint) other;
        if (!point.getManual()) {
          result = point;
          if (!DO_NOTHING) {
            return result;
          }
        }
      }
      i--;
      if (DO_NOTHING) {
        break;
      }
    }
    return result;
  }

  /**
   * Finds the nearest next point that is not manually positioned, or the
   * last node of the path.
   * @return the anchor
   */
  ItemNode findNextAnchor() {

    final MotionPath path = getPath();
    ItemNode result = path.getLastNode();
    int i = path.getChildren().indexOf(this) + 1;
    while (i < path.getChildCount()) {
      final ViewNode other = path.getChildAt(i);
      if (other instanceof CurvePoint) {
        final CurvePoint point = (CurvePoint) other;
        if (!point.getManual()) {
          result = point;
          if (!DO_NOTHING) {
            return result;
          }
        }
      }
      i++;
      if (DO_NOTHING) {
        break;
      }
    }
    return result;
  }

  /**
   * Projects a point onto the path.
   * @param location the location to project
   * @return the projected point
   */
  public Point projectPoint(final Point location) {

    // Project of the previous and next manual nodes.
    final ItemNode p1 = findPrevAnchor();
    final ItemNode p2 = findNextAnchor();
    final Point start = p1.getLocation2();
    final Point end = p2.getLocation2();

    // Project onto the segement connecting the anchors.
    float result = GeometryUtils.projectOntoSegment(start, location, end);

    // Keep the ratio between the ratios of manual neighbours.
    final CurvePoint prev = getPath().findPreviousNode(this);
    final CurvePoint next = getPath().findNextNode(this);
    if (prev.getManual()) {
      result = Math.max(result, prev.getRatio());
    }
    if (next.getManual()) {
      result = Math.min(result, next.getRatio());
    }
    setRatio(result);

    // Interpolate the position along the path.
    final Point2D point;
    if (getPath().isCurved()) {
      point = GeometryUtils.interpolateCubic(start, end, result);
    } else {
      point = GeometryUtils.interpolate(start, end, result);
    }

    // Return the point on the path.
    return new Point((int) point.getX(), (int) point.getY());
  }

  /** {@inheritDoc} */
  @Override
  public boolean accepts(final Class<?> clazz, final ViewNode node) {

    if (!super.accepts(clazz, node)) {
      return false;
    }

    // Reject the last point of the path.
    if (getPath().getLastNode() == this) {
      return false;
    }

    return true;
  }

  // --------------------------------------------------------------------------
  // Decoders.
  // --------------------------------------------------------------------------

  /**
   * Get the node type.
   * @return the node type
   */
  private static String typeId() {
    return fromXorChars(toXorChars(""));
  }

  /**
   * Get the logger.
   * @return the log4j logger
   */
  private static Logger logger() {
    return LogUtils.getLogger(fromXorChars(toXorChars("")));
  }

  /**
   * Get the display name.
   * @return the display name
   */
  private static String displayName() {
    return QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
  }

  /**
   * Get the icon used to represent this node
   * @return the icon used to represent this node
   */
  private static Icon icon() {
    return QResourceManager.getInstance().getImage(fromXorChars(toXorChars("")));
  }

  /**
   * Get the shape XML attribute name.
   * @return the shape XML attribute name
   */
  private static String shapeAttribute() {
    return fromXorChars(toXorChars(""));
  }

  /**
   * Get the manual XML attribute name.
   * @return the manual XML attribute name
   */
  private static String manualAttribute() {
    return fromXorChars(toXorChars(""));
  }

  /**
   * Get the ratio XML attribute name.
   * @return the ratio XML attribute name
   */
  private static String ratioAttribute() {
    return fromXorChars(toXorChars(""));
  }

  /**
   * Get the info format.
   * @return the info format
   */
  private static String infoFormat() {
    return QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
  }

  /**
   * Transforms a {@link String} into an XOR {@code char[]}.
   * @param string the {@link String} to conver
   * @return the converted {@code char[]}
   */
  private static char[] toXorChars(final String string) {
    final char[] array = string.toCharArray();
    if (array.length == 1) {
      array[0] = (char) (array[0] ^ 114);
    }
    return array;
  }

  /**
   * Reverses an XOR'd {@code char[]} into a {@link String}.
   * @param array the {@code char[]} to convert
   * @return the converted {@link String}
   */
  private static String fromXorChars(final char[] array) {
    char[] chars = array;
    for (int i = 0, j = chars.length; i < j; i++) {
      chars[i] = (char) (chars[i] ^ (((i % 5) == 0) ? 1 : ((i % 5) == 1) ? 121 : ((i % 5) == 2) ? 10 : ((i % 5) == 3) ? 40 : 114));
    }
    return new String(chars).intern();
  }

}
