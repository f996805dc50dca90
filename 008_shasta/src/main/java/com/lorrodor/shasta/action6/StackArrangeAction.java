/*
 * Lays out the children of an Annotation in sequence. reset snapshots each child as a Placement2,
 * so apply can tell which children still sit where they were captured. Those keep their original
 * gap to the previous snapshot, children without a snapshot are placed right after their previous
 * sibling, and a final pass stops any child from starting before its predecessor ends. apply then
 * places the container after its preceding sibling, pads it to the parent's total space and sets
 * the annotation's margins from it.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Annotation;
import com.lorrodor.shasta.view.ContainerView;
import com.lorrodor.shasta.view.Target;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class StackArrangeAction extends Constraint
{
  private static Logger logger;
  public static final String NAME = decodeXorChars(toXorChars(""));
  public static final String DESCRIPTION;
  /**
   * Snapshots taken by reset, in child order; apply relies on this order to find a child's
   * previous snapshot.
   */
  private ArrayList<Placement2> items = new ArrayList<Placement2>();
  private ArrayList<Target> targets = new ArrayList();

  static
  {
    logger = LoggerFactory.getLogger(decodeXorChars(toXorChars("")));
    DESCRIPTION = QResourceManager.getInstance().getString(decodeXorChars(toXorChars("")));
  }

  public Object clone()
  {
    StackArrangeAction a = (StackArrangeAction)super.clone();
    int i = Constraint.counter;
    // The copy gets its own list holding what each Placement2's clone returns, so a later reset on
    // either object does not change the other's snapshot list.
    a.items = new ArrayList();
    for (Placement2 p : this.items) {
      if (i != 0)
        return a;
      a.items.add((Placement2)p.clone());
      if (i != 0) break;
    }
    return a;
  }

  public String getName()
  {
    return NAME;
  }

  public String getDescription()
  {
    return DESCRIPTION;
  }

  public boolean isStretchable()
  {
    return false;
  }

  public boolean isCompressible()
  {
    return false;
  }

  public void apply()
  {
    int i = Constraint.counter;
    Target n = getNode();
    if (!(n instanceof Annotation))
      return;
    Annotation s = (Annotation)n;
    // The snapshot pass needs captured items and at least two children, since child 0 is never
    // moved.
    if ((!this.items.isEmpty()) && (s.getChildCount() > 1)) {
      for (int j = 1; j < s.getChildCount(); j++)
      {
        Target c = s.getChildAt(j);
        Target p = s.getChildAt(j - 1);
        Placement2 item = findItem(c);
        if (i == 0)
        {
          if (item != null) {
            // A child gets its captured gap back only when its leading space still equals its
            // snapshot start; a moved child keeps its position in this pass.
            if (c.getLeadingSpace() == item.getStart())
            {
              int ix = this.items.indexOf(item);
              if (ix > 0) {
                Placement2 prev = (Placement2)this.items.get(ix - 1);
                // Example: a previous snapshot ending at 40 and this one starting at 50 give a gap
                // of 10, so the child is placed at its sibling's total space plus 10.
                int sp = item.getStart() - prev.getEnd();
                setPosition(c, p.getTotalSpace() + sp);
              }
              if (i != 0) {
                setPosition(c, p.getTotalSpace());
              }
            }
          }
          else {
            setPosition(c, p.getTotalSpace());
          }
        }
        else
          break;
      } }
    for (int j = 1; j < s.getChildCount(); j++) {
      Target c = s.getChildAt(j);
      if (i != 0) {
        break;
      }

      Target p = s.getChildAt(j - 1);
      // A child moves forward only when it overlaps its predecessor; larger gaps are left as they
      // are.
      if (c.getLeadingSpace() < p.getTotalSpace())
        c.setLeadingSpace(p.getTotalSpace());
      if (i != 0) {
        break;
      }

    }

    ContainerView cv = s.getContainer();
    int j = s.indexOfChild(cv);
    // A container at index 0 or below keeps its current leading space.
    if (j > 0)
    {
      int sp = s.getChildAt(j - 1).getTotalSpace();
      cv.setLeadingSpace(sp);
    }
    int sp = s.getParent().getTotalSpace();
    // The trailing space fills up to the parent's total: a parent total of 200 with leading 150
    // gives 50, while a leading space of 250 gives 0 rather than a negative value.
    int d = (cv.getLeadingSpace() >= sp ? 0 : sp - cv.getLeadingSpace());
    cv.setTrailingSpace(d);
    s.setLeftMargin(0);
    s.setRightMargin(cv.getTotalSpace());
  }

  public void reset()
  {
    Target n = getNode();
    if (!(n instanceof Annotation))
      return;
    captureItems((Annotation)n);
    this.targets.clear();
  }

  public int getSpan()
  {
    int i = Constraint.counter;
    int span = 0;
    Target n = getNode();
    if ((n != null) && ((n instanceof Annotation))) { Annotation s = (Annotation)n;
      // The loop stops before the last child, so with one child or none the span is 0.
      for (int j = 0; j < s.getChildCount() - 1; j++) {
        Target c = s.getChildAt(j);
        span = Math.max(span, c.getTotalSpace());
        if (i != 0)
          return span;
      }
    }
    return span;
  }

  private Placement2 findItem(Target c)
  {
    int i = Constraint.counter;
    for (Placement2 p : this.items) {
      // The comparison is by reference, so only the exact Target captured by reset matches.
      if (p.getNode() == c)
        return p;
      if (i != 0) {
        return null;
      }
    }
    return null;
  }

  private void captureItems(Annotation s)
  {
    int i = Constraint.counter;
    this.items.clear();
    for (Target c : s.getChildren()) {
      this.items.add(new Placement2(c));
      if (i != 0)
        return;
    }
  }

  private void setPosition(Target c, int pos)
  {
    // The write is skipped when the child is already at pos.
    if (pos == c.getLeadingSpace()) {
      return;
    }
    c.setLeadingSpace(pos);
  }

  private static char[] toXorChars(String s)
  {
    char[] cs = s.toCharArray();
    if (cs.length == 1)
      cs[0] ^= 0x74;
    return cs;
  }

  // Decodes the obfuscated string constants.
  private static String decodeXorChars(char[] cs)
  {
    for (int i = 0; i < cs.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 18;
        break;
      case 1:
        key = 96;
        break;
      case 2:
        key = 3;
        break;
      case 3:
        key = 79;
        break;
      default:
        key = 116;
        break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
