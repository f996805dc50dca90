package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.document.XmlSerializer;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Base class for rules that can be applied to a Node to adjust it, usually
 * based on the current state of other elements in the hierarchy.
 *
 * @see Node
 */
public abstract class Constraint implements XmlSerializer, Cloneable {

  /** Error message logger. */
  private static final Logger LOG;
  public static int abortFlag;
  private static final String[] lookupNames;
  /** Flag, true to have some effect.  Constraints may be muted programmatically. */
  private boolean enabled = true;

  /**
   * Create a constraint for the given type name. Unknown names are logged;
   * unknown and null names give a {@link NoOpBehavior}.
   *
   * @param constraintName the type name of the constraint
   * @return the matching constraint, or a default one
   */

  public static Constraint forName(String constraintName) {
    if (constraintName != null) {
      if (constraintName.equals(lookupNames[17])) {
        return new NoOpBehavior();
      }

      if (constraintName.equals(lookupNames[12])) {
        return new ResetOriginBehavior();
      }

      if (constraintName.equals(lookupNames[8])) {
        return new MinDurationRule();
      }

      if (constraintName.equals(lookupNames[5])) {
        return new DistanceScaleBehavior();
      }

      if (constraintName.equals(lookupNames[19])) {
        return new ChildLayoutBehavior();
      }

      if (constraintName.equals(lookupNames[14])) {
        return new DurationRule();
      }

      if (constraintName.equals(lookupNames[13])) {
        return new ResetRule();
      }

      if (constraintName.equals(lookupNames[11])) {
        return new StackAfterBehavior();
      }

      if (constraintName.equals(lookupNames[9])) {
        return new FitToParentBehavior();
      }

      if (constraintName.equals(lookupNames[7])) {
        return new CopyParentBehavior();
      }

      if (constraintName.equals(lookupNames[15])) {
        return new PeakStartRule();
      }

      if (constraintName.equals(lookupNames[2])) {
        return new OffsetStartRule();
      }

      if (constraintName.equals(lookupNames[16])) {
        return new OffsetEndRule();
      }

      if (constraintName.equals(lookupNames[1])) {
        return new ContainerConstraint();
      }

      if (constraintName.equals(lookupNames[4])) {
        return new ChainConstraint();
      }

      if (constraintName.equals(lookupNames[3])) {
        return new RelativeCopyBehavior();
      }

      if (constraintName.equals(lookupNames[18])) {
        return new ZeroSizeBehavior();
      }

      if (constraintName.equals(lookupNames[6])) {
        return new ZeroExtentBehavior();
      } else {
        LOG.warn(lookupNames[0] + constraintName + lookupNames[10]);
      }
    }

    return new NoOpBehavior();
  }

  /**
   * Get an appropriate default constraint to use if something needs it.
   *
   * @return a constraint to apply to an object that needs one
   */
  public Constraint createDefault() {
    return new NoOpBehavior();
  }

  /**
   * Get the unique name used to describe this type of constraint.
   *
   * @return the unique name for this type of constraint
   */
  public abstract String getTypeName();

  public abstract String getDescription();

  /*
 *  (non-Javadoc)
 * @see java.lang.Object#clone()
 */
  @Override
  public Object clone() {
    Constraint copy = null;

    try {
      copy = (Constraint) super.clone();
    } catch (CloneNotSupportedException ex) {
      ExceptionHandler.getInstance().reportException(ex);
    }

    return copy;
  }

  /**
   * Find out if this constraint is active right now, whether it is being applied
   * to objects.
   *
   * @return true if this constraint is active, will adjust other nodes.
   */
  public boolean isEnabled() {
    return this.enabled;
  }

  /**
   * Set the enable flag for this constraint.  If false, the constraint 
   * has no effect when applied.
   *
   * @param new_state the new enable state 
   * @see #isEnabled()
   */

  public void setEnabled(boolean new_state) {
    this.enabled = new_state;
  }

  public boolean isGrouping() {
    return true;
  }

  public boolean isTrailing() {
    return true;
  }

  /**
   * Define whether this constraint expects to do a grow or shrink.
   *
   * @return true by default
   */
  public boolean isFixed() {
    return true;
  }

  /**
   * Define whether this constraint, when applied, modifies original size of
   * node, or its starting offset.
   *
   * @return true by default
   */
  public boolean hasFixedBounds() {
    return true;
  }

  /**
   * Apply the rules of this constraint to the given node.
   *
   * @param circuit the node to adjust
   */
  public void apply(Node circuit) {
  }

  /*
 *  (non-Javadoc)
 * @see com.lorrodor.shasta.document.XmlSerializer#readItem(DocumentItem, org.jdom.Element)
 */
  @Override
  public void readItem(DocumentItem context, Element xml) throws Exception {
  }

  /*
 *  (non-Javadoc)
 * @see com.lorrodor.shasta.document.XmlSerializer#writeItem(DocumentItem, org.jdom.Element)
 */
  @Override
  public void writeItem(DocumentItem context, Element xml) {
  }

  private static char[] xorToChars(String raw) {
    char[] cc = raw.toCharArray();

    if (cc.length == 1) {
      cc[0] ^= 0x12;
    }

    return cc;
  }

  private static String xorToString(char[] cc) {
    for (int i = 0; i < cc.length; i++) {
      char c = cc[i];
      int sh = 0x12;

      switch (i % 5) {
        case 0:
          sh = 0x79;
          break;

        case 1:
          sh = 0x9;
          break;

        case 2:
          sh = 0x5d;
          break;

        case 3:
          sh = 0x25;
          break;
      }

      cc[i] = (char) (c ^ sh);
    }

    return (new String(cc)).intern();
  }

  static {
    String[] names = new String[20];
    String raw;

    raw = "";
    names[0] = xorToString(xorToChars(raw));

    raw = "";
    names[1] = xorToString(xorToChars(raw));

    raw = "";
    names[2] = xorToString(xorToChars(raw));

    raw = "";
    names[3] = xorToString(xorToChars(raw));

    raw = "";
    names[4] = xorToString(xorToChars(raw));

    raw = "";
    names[5] = xorToString(xorToChars(raw));

    raw = "";
    names[6] = xorToString(xorToChars(raw));

    raw = "";
    names[7] = xorToString(xorToChars(raw));

    raw = "";
    names[8] = xorToString(xorToChars(raw));

    raw = "";
    names[9] = xorToString(xorToChars(raw));

    raw = "";
    names[10] = xorToString(xorToChars(raw));

    raw = "";
    names[11] = xorToString(xorToChars(raw));

    raw = "";
    names[12] = xorToString(xorToChars(raw));

    raw = "";
    names[13] = xorToString(xorToChars(raw));

    raw = "";
    names[14] = xorToString(xorToChars(raw));

    raw = "";
    names[15] = xorToString(xorToChars(raw));

    raw = "";
    names[16] = xorToString(xorToChars(raw));

    raw = "";
    names[17] = xorToString(xorToChars(raw));

    raw = "";
    names[18] = xorToString(xorToChars(raw));

    raw = "";
    names[19] = xorToString(xorToChars(raw));
    lookupNames = names;

    LOG = DebugLog.getLogger(xorToString(xorToChars("")));
  }
}
