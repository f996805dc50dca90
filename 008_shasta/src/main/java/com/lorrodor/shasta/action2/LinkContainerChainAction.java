/*
 * Holds the single LinkContainerChainAction instance, whose alignItems sets each node's start
 * offset to the end offset of the node before it, then refreshes the decoration. canAlign,
 * applyAlignment and needsConfirm use the same tests on the nodes' SpacingRule as the link-all
 * action. They also treat a container link, a node whose rule is a BasicTool and whose parent is a
 * Page, as if its rule lacked join support.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.LoggerFactory;
import java.util.List;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

//chains each item's leading space to the total space of the item before it
public class LinkContainerChainAction extends AlignAction {

  public final static LinkContainerChainAction instance;

  private LinkContainerChainAction() {
    super(strings21[2], strings21[0], strings21[1]);
  }

  @Override
  protected void alignItems(List<Node> widgets) {
    Node firstItem = null;
    for (Node nextItem : widgets) {
      if ((LoggerFactory.stopFlag != 0)) {
        return;
      }

      if (firstItem != null) {
        // The previous node has already been laid out again, so its new end offset is used; for
        // example, if the first node ends at 40, the second starts at 40, and the second's
        // relaid-out end then sets the third's start.
        nextItem.setStartOffset(firstItem.getEndOffset());
        nextItem.layoutTree();
      }
      firstItem = nextItem;
      if ((LoggerFactory.stopFlag != 0)) {
        break;
      }
    }

    // The decoration is refreshed once, after the whole chain is set; an early return for stopFlag
    // at the top of the loop skips this refresh.
    refreshDecoration();
  }


  @Override
  protected boolean canAlign(List<Node> list) {
    for (int i = 1; i < list.size(); i++) {
      Node item = list.get(i);
      boolean found = item.getBehavior().supportsJoin();

      if ((LoggerFactory.stopFlag != 0)) {
        return found; //force
      }

      // A node counts as linkable at once either when its rule lacks join support or when it is a
      // container link, even if its rule supports join.
      if (!found
          || isContainerLink(item)) {
          return true; //non-compressor - can do immediately
      }
    }

    return false;
  }

  @Override
  protected void applyAlignment(List<Node> list) {
    for (Node item : list) {
      SpacingRule constraint = item.getBehavior();

      // A container link with a maximum also has its rule reset to ValueOnlyAction, so its
      // BasicTool rule is replaced.
      if ((!constraint.supportsJoin()
           || isContainerLink(item))
          && constraint.hasMaximum()) {
        item.setBehavior(new ValueOnlyAction()); //clear
      }

      if ((LoggerFactory.stopFlag != 0)) {
        break; //force
      }

    }
  }

  /**
   * This is true only when both tests hold, and it rereads getBehavior, so it reflects any rule
   * replaced earlier in the same loop.
   */
  private boolean isContainerLink(Node item) {
    return (item.getBehavior() instanceof BasicTool
            && item.getParent() instanceof Page);
  }

  @Override
  protected boolean needsConfirm(List<Node> list) {
    for (Node item : list) {
      SpacingRule constraint = item.getBehavior();

      boolean found = constraint.supportsJoin();

      if ((LoggerFactory.stopFlag != 0)) {
        return found; //force
      }

      if ((!found
           || isContainerLink(item))
          && !constraint.hasMaximum()) {
        return false; //not all yet
      }
    }

    return true; //all compressor
  }

  private static final String[] strings21;

  //decode the resource strings
  static {
    String[] dcrptn2;
    int dcrptnr, dcrptns, dcrptc;
    dcrptnr = -1;
    String dcrptx = "";
    dcrptn2 = new String[3];
    dcrptns = 0;
    while(true) {
    dcrptnr++; // next string
    dcrptc = 0; // dchar index
    char[] dchar = dcrptx.toCharArray();
    while (dchar.length > dcrptc) dchar[dcrptc] =
      (char) (dchar[dcrptc] ^ "}%~#y".charAt(dcrptc++ % 5));
    dcrptn2[dcrptns++] = new String(dchar).intern();
    if (dcrptnr == 2) break; }

    strings21 = dcrptn2;
    instance = new LinkContainerChainAction();
  }
}
